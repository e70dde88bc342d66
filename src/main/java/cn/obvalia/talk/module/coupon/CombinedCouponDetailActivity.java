/*
 * Shows a read-only list of coupons handed in through the intent. start puts the serializable list
 * and the scene value into the intent. initData rebuilds a CouponList for that scene and adds each
 * coupon to it. initViews shows the list through a non-selectable CouponAdapter with pull refresh
 * turned off.
 */
package cn.obvalia.talk.module.coupon;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.coupon.model.Coupon;
import cn.obvalia.talk.module.coupon.model.CouponList;
import cn.obvalia.talk.utils.AnalyticsHelper;

import java.util.ArrayList;

public class CombinedCouponDetailActivity extends BaseActivity {

    private QueryListView couponList;
    private CouponList adapter;
    private ArrayList<Coupon> coupons;

    public static void start(Context context, CouponList.CouponScene scene, ArrayList<Coupon> couponList) {
        Intent intent = new Intent(context, CombinedCouponDetailActivity.class);
        intent.putExtra("coupons", couponList);
        intent.putExtra("trade_type", scene.value());
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_select_coupon;
    }

    @Override
    protected boolean initData() {
        // Unchecked cast of the serializable extra; a missing or empty list makes initData return
        // false.
        coupons = (ArrayList<Coupon>) getIntent().getSerializableExtra("coupons");
        if (null == coupons || coupons.isEmpty()) {
            return false;
        }

        // The scene falls back to kBuyCourse when no trade_type was passed. The two zeros sit
        // where SelectCouponActivity passes the price in hundredths and the course owner.
        adapter = new CouponList(CouponList.CouponScene.fromValue(getIntent().getIntExtra(
                "trade_type", CouponList.CouponScene.kBuyCourse.value())), 0, 0);
        for (Coupon coupon : coupons) {
            adapter.addItem(coupon);
        }

        return true;
    }

    @Override
    protected void getViews() {
        couponList = (QueryListView) findViewById(AppResources.Id.qvCoupon);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(AppResources.StringRes.coupon_select_available_list));

        CouponAdapter couponAdapter = new CouponAdapter(this, adapter, 0, null);
        couponAdapter.setSelectable(false);
        // Refresh is turned off, and nothing here calls refresh; the list shows the coupons added
        // in initData.
        couponList.disableRefresh();
        couponList.setLoaderAdapter(adapter, couponAdapter);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onBackPressed() {
        // Logs the back press under the same SelectCouponPage category that SelectCouponActivity
        // uses, then runs the normal back handling.
        AnalyticsHelper.EventTracker.trackEvent(this, "SelectCouponPage", "返回按钮点击");
        super.onBackPressed();
    }
}
