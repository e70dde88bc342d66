/*
 * Shows the coupons that can apply to one trade and reports the user's choice. ARouter fills the
 * trade type, price, owner and availability fields in initData, which builds the coupon list query
 * and parses any already chosen coupon from a JSON extra. initViews binds that list to a
 * selectable adapter under a header row for using no coupon. The adapter and the header both call
 * onCouponItemSelect, which posts the choice, or null, as a select-coupon event on the EventBus
 * and closes the page.
 */
package com.obvalia.pay.coupon;

import android.text.TextUtils;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.pay.R;
import com.obvalia.pay.coupon.model.Coupon;
import com.obvalia.pay.coupon.model.TradeCouponList;
import com.obvalia.talk.baseservice.coupon.CouponEventType;
import com.obvalia.talk.baseservice.coupon.TradeCouponType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

@Route(
        path = "/pay/coupon/select"
)
public class SelectCouponActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> implements CouponAdapter.OnCouponItemSelect{


    private QueryListView2 queryListView;

    @Override
    public void onCouponItemSelect(Coupon coupon) {
        // A null coupon means the header's no-coupon row was tapped. The switch event is logged
        // only when the id differs from the coupon passed in, so tapping the current coupon again
        // logs nothing.
        if (coupon == null) {
            UMAnalyticsHelper.onEvent(this, "SelectCouponPage", "选择不使用优惠券");
        } else if (selectedCoupon == null || selectedCoupon.getCouponId() != coupon.getCouponId()) {
            UMAnalyticsHelper.onEvent(this, "SelectCouponPage", "其他优惠券切换点击");
        }

        // Listeners such as the buy-course dialog receive this event, and its data may be null.
        Event event = new Event(CouponEventType.kEventSelectCoupon);
        event.setData(coupon);
        EventBus.getDefault().post(event);

        finish();
    }

    /**
     * Package-visible so the generated injector can assign these fields; each keeps its default of
     * zero when its extra is absent.
     */
    @Autowired(name = "trade_type")
    int tradeType;

    @Autowired(name = "price")
    float price;

    @Autowired(name = "course_owner")
    long courseOwnerId;

    @Autowired(name = "available")
    int availableType;

    /**
     * Coupon chosen before this page opened, parsed from the coupon extra; null means none was
     * chosen.
     */
    Coupon selectedCoupon;

    private TradeCouponList tradeCouponList;
    private SelectCouponHeaderView headerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void getViews() {
        queryListView = (QueryListView2) findViewById(R.id.I);
    }

    @Override
    protected boolean initData() {
        // Injection must run first, because every following line reads the autowired fields.
        ARouter.getInstance().inject(this);

        // The price extra is in yuan and the list takes cents. For example, 12.5 becomes 1250. It
        // is rounded to the nearest cent, so float error loses none.
        tradeCouponList = new TradeCouponList(TradeCouponType.Companion.fromCode(tradeType), Math.round(price * 100), courseOwnerId);
        tradeCouponList.setGType(availableType);
        // An empty or absent extra leaves selectedCoupon null, and so does malformed JSON, whose
        // exception is swallowed.
        String coupon = getIntent().getStringExtra("coupon");
        if (!TextUtils.isEmpty(coupon)) {
            try {
                selectedCoupon = new Coupon().parse(new JSONObject(coupon));
            } catch (JSONException ignored) {

            }
        }
        // The header gets the prior coupon so it can mark the no-coupon row as selected only when
        // none was chosen.
        headerView = new SelectCouponHeaderView(this, selectedCoupon);

        return true;
    }

    @Override
    protected void initViews() {
        CouponAdapter couponAdapter = new CouponAdapter(this, tradeCouponList,
                0, selectedCoupon);
        couponAdapter.setSelectable(true);
        couponAdapter.setOnCouponItemSelect(this);

        // Header and adapter share this activity as listener, so both paths end in
        // onCouponItemSelect.
        headerView.setItemSelectListener(this);

        // The header goes into the list view itself, above the coupon rows.
        queryListView.getRefreshableView().addHeaderView(headerView.getView());
        queryListView.bindQuery(tradeCouponList, couponAdapter);
        queryListView.scrollToTop();
    }

    @Override
    public void onBackPressed() {
        // Going back posts no event, so listeners keep whatever coupon they already had.
        UMAnalyticsHelper.onEvent(this, "SelectCouponPage", "返回按钮点击");
        super.onBackPressed();
    }

    @Override
    protected void onNavBarRightViewClick() {

        UMAnalyticsHelper.onEvent(this, "MyCouponsPage", "优惠券使用规则按钮点击");
        // Opens the coupon rules page, built from a URL suffix, through the router's web view
        // helper.
        RouterConstants.INSTANCE.openWebUrl(this, RendaVelAppUrlSuffix.kCouponUrl.buildUrl(), new Param());
    }
}
