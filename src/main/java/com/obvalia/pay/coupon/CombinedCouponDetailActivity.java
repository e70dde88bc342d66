/*
 * Shows a read-only list of the sub-coupons passed to it, for example the parts of a combined
 * coupon. launch packs the coupon list and the trade type code into the Intent. initData reads
 * them back, normalises the list through CouponExtraResolver and builds a TradeCouponList.
 * initViews binds that list to the couponList view with a CouponAdapter that cannot select.
 * initViews reads tradeCouponList, which only initData assigns.
 */
package com.obvalia.pay.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.pay.R;
import com.obvalia.pay.coupon.model.Coupon;
import com.obvalia.pay.coupon.model.TradeCouponList;
import com.obvalia.pay.databinding.ActivitySelectCouponBinding;
import com.obvalia.talk.baseservice.coupon.TradeCouponType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CombinedCouponDetailActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySelectCouponBinding> {

    /**
     * From API 33 the typed getSerializableExtra is used. Older versions use the untyped call and
     * accept only an ArrayList, returning null otherwise. Element types are not checked here.
     */
    private ArrayList<Coupon> getCouponsExtra() {
        if (Build.VERSION.SDK_INT >= 33) {
            return (ArrayList) getIntent().getSerializableExtra("coupons", ArrayList.class);
        }
        Serializable serializable = getIntent().getSerializableExtra("coupons");
        if (serializable instanceof ArrayList) {
            return (ArrayList) serializable;
        }
        return null;
    }

    private TradeCouponList tradeCouponList;

    /**
     * tradeType must be non-null because its code is read. The list travels as a Serializable
     * extra.
     */
    public static void launch(Context context, TradeCouponType tradeType, ArrayList<Coupon> coupons) {
        Intent intent = new Intent(context, CombinedCouponDetailActivity.class);
        intent.putExtra("coupons", coupons);
        intent.putExtra("trade_type", tradeType.getCode());
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected boolean initData() {
        // A missing or empty list returns false before tradeCouponList is assigned.
        ArrayList<Coupon> coupons = CouponExtraResolver.toCouponList(getCouponsExtra());
        if (coupons == null || coupons.isEmpty()) {
            return false;
        }

        // When no trade_type extra is present, the code of BUY_COURSE is used.
        TradeCouponType tradeType = TradeCouponType.Companion.fromCode(
                getIntent().getIntExtra("trade_type", TradeCouponType.BUY_COURSE.getCode())
        );
        tradeCouponList = new TradeCouponList(tradeType, 0, 0L);
        // Coupons are added one at a time in the order they came in the Intent.
        for (Coupon coupon : coupons) {
            tradeCouponList.addItemNotCombine(coupon);
        }
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(getString(R.string.z));

        // Type 0 gives the available-list styling, and a null selected coupon means no row is
        // marked. setSelectable must run before any row view is created, because the adapter reads
        // it only in onCreateItemView.
        CouponAdapter adapter = new CouponAdapter(this, tradeCouponList, 0, null);
        adapter.setSelectable(false);

        mBindingView.couponList.bindQuery(tradeCouponList, adapter);
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public void onBackPressed() {
        UMAnalyticsHelper.onEvent(this, "SelectCouponPage", "返回按钮点击");
        super.onBackPressed();
    }

    @Override
    protected void onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(this, "MyCouponsPage", "优惠券使用规则按钮点击");
        // Opens the web page built from kCouponUrl, with an empty Param.
        RouterConstants.INSTANCE.openWebUrl(
                this,
                RendaVelAppUrlSuffix.kCouponUrl.buildUrl(),
                new Param()
        );
    }
}
