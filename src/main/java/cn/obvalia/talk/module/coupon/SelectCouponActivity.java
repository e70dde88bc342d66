/*
 * Lets the user pick a coupon for a purchase. start passes the price, the coupon currently
 * applied, the course owner and the scene. initData builds a CouponList from these and a header
 * holding the current coupon. initViews puts the header above a selectable list and loads it. A
 * pick from either the list or the header ends in onCouponSelected. That method logs the choice,
 * sends kEventSelectCoupon carrying the coupon, or null for none, to b.a.a.c.a().d, and closes the
 * screen.
 */
package cn.obvalia.talk.module.coupon;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.coupon.model.Coupon;
import cn.obvalia.talk.module.coupon.model.CouponList;
import cn.obvalia.talk.module.course.model.CourseEvent2;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.obvalia.utils.EventMessage;

public class SelectCouponActivity extends BaseActivity implements CouponAdapter.CouponSelectListener {

    private QueryListView couponList;
    private CouponList selector;
    private Coupon selectedCoupon;
    private CouponHeader header;

    public static void start(Context context, float price, CouponList.CouponScene scene, Coupon coupon, long courseOwner) {
        Intent intent = new Intent(context, SelectCouponActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("coupon", coupon);
        intent.putExtra("course_owner", courseOwner);
        intent.putExtra("trade_type", scene.value());
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_select_coupon;
    }

    @Override
    protected boolean initData() {
        // The price is sent as whole hundredths, rounded to the nearest one.
        selector = new CouponList(CouponList.CouponScene.fromValue(getIntent().getIntExtra(
                "trade_type", CouponList.CouponScene.kBuyCourse.value())),
                Math.round(100 * getIntent().getFloatExtra("price", 0)),
                getIntent().getLongExtra("course_owner", 0));

        // Null when start was given no coupon; onCouponSelected compares against it to tell a
        // switch from picking the same coupon again.
        selectedCoupon = (Coupon) getIntent().getSerializableExtra("coupon");

        header = new CouponHeader(this, selectedCoupon);

        return true;
    }

    @Override
    protected void getViews() {
        couponList = (QueryListView) findViewById(AppResources.Id.qvCoupon);
    }

    @Override
    protected void initViews() {
        CouponAdapter couponAdapter = new CouponAdapter(this, selector, 0,
                (Coupon) getIntent().getSerializableExtra("coupon"));
        couponAdapter.setSelectable(true);
        couponAdapter.setCouponSelectListener(this);
        header.setCouponSelectListener(this);
        // The header goes into the inner ListView before setLoaderAdapter, because older ListView
        // versions reject headers added after an adapter is set.
        ListView lvContent = couponList.getRefreshableView();
        lvContent.addHeaderView(header.getView());
        couponList.setLoaderAdapter(selector, couponAdapter);
        // Unlike the combined detail screen, this list is loaded by refresh rather than filled
        // from the intent.
        couponList.refresh();
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onBackPressed() {
        AnalyticsHelper.EventTracker.trackEvent(this, "SelectCouponPage", "返回按钮点击");
        super.onBackPressed();
    }

    @Override
    public void onCouponSelected(Coupon item) {
        // A null item means no coupon. A coupon whose id differs from the incoming one logs a
        // switch. Picking the same coupon logs nothing but still sends the message.
        if (item == null) {
            AnalyticsHelper.EventTracker.trackEvent(this, "SelectCouponPage", "选择不使用优惠券");
        } else if (selectedCoupon == null || selectedCoupon.getCouponId() != item.getCouponId()) {
            AnalyticsHelper.EventTracker.trackEvent(this, "SelectCouponPage", "其他优惠券切换点击");
        }

        EventMessage eventMessage = new EventMessage(CourseEvent2.kEventSelectCoupon);
        // The data may be null, so receivers of kEventSelectCoupon must treat null as "no coupon";
        // finish closes the picker right after sending.
        eventMessage.setData(item);
        b.a.a.c.a().d(eventMessage);

        finish();
    }
}
