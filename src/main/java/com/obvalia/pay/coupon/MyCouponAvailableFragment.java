/*
 * Shows coupons of list type 0 in a refreshable list with an empty-state view, and offers an
 * exchange action and a share-for-reward action. initData must run before initViews, because it
 * creates the CouponList that initViews binds to the list view through a CouponAdapter and
 * registers with updateEmptyState as its update listener. When a coupon-exchange-success event
 * arrives, the same list is refreshed.
 */
package com.obvalia.pay.coupon;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.pay.R;
import com.obvalia.pay.coupon.model.CouponList;
import com.obvalia.pay.databinding.PayViewCouponAvailableFragmentBinding;
import com.obvalia.talk.baseservice.coupon.CouponEventType;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.Util;

@Route(path = "/pay/coupon/fragment/mycoupon/available")
public class MyCouponAvailableFragment extends BaseFragment<PayViewCouponAvailableFragmentBinding>
        implements View.OnClickListener {

    /**
     * Created in initData and shared by the update listener, the list view binding and the event
     * handler.
     */
    private CouponList couponList;

    /**
     * Called by couponList when it reports an update; the empty view is shown only when the list
     * holds zero items.
     */
    private void updateEmptyState() {
        if (couponList.itemCount() == 0) {
            dataBindingView.emptyView.setVisibility(View.VISIBLE);
        } else {
            dataBindingView.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the fragment transactor, falls back to the activity's back press, and does nothing
     * when neither exists.
     */
    private void onBackClick(View view) {
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().transactBack(-1, null);
        } else {
            if (null != getMActivity()) {
                getMActivity().onBackPressed();
            }
        }
    }

    @Override
    public NavigationBarNew getNavBar() {
        return dataBindingView.navigationBar;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pay_view_coupon_available_fragment;
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);

        couponList = new CouponList(0);

        return true;
    }

    @Override
    protected void initViews() {
        couponList.registerOnListUpdateListener(this::updateEmptyState);
        // Lets the list view itself take focus before any of its child views.
        dataBindingView.listView.getRefreshableView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Adapter type 0 matches the CouponList(0) created in initData.
        CouponAdapter adapter = new CouponAdapter(getActivity(), couponList, 0);
        dataBindingView.listView.bindQuery(couponList, adapter);
        dataBindingView.listView.scrollToTop();

        dataBindingView.exchangeButton.setOnClickListener(this);
        dataBindingView.shareButton.setOnClickListener(this);

        dataBindingView.navigationBar.setBackViewClickListener(this::onBackClick);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids other than R.id.f and R.id.i do nothing.
        if (R.id.f == view.getId()) {
            if (getMFragmentTransactor() != null) {
                // Without a transactor nothing is opened, but the analytics event below is still
                // sent.
                getMFragmentTransactor().transactActivity("/pay/coupon/activity/exchange", new Param());
            }

            UMAnalyticsHelper.onEvent(getActivity(), "MyCouponsPage", "兑换优惠券按钮点击");
        } else if (R.id.i == view.getId()) {

            String couponReferral;
            // The Singapore variant uses a fixed bonus URL. Otherwise a non-empty online config
            // value is treated as a path appended to the share base URL, so "/bonus" yields that
            // base followed by "/bonus". An empty or null value falls back to kBonusUrl_J.
            if (AppInstanceHelper.getInstance().isSingaporeMath()) {

                couponReferral = RendaVelAppUrlSuffix.kBonusUrl_Singapore.buildUrl();
            } else {
                couponReferral = OnlineConfig.getInstance().getString("mine_account_coupon_referral");
                if (TextUtils.isEmpty(couponReferral)) {
                    couponReferral = RendaVelAppUrlSuffix.kBonusUrl_J.buildUrl();
                } else {
                    couponReferral = RendaVelShareUrlSuffix.getShareBaseUrl(false) + couponReferral;
                }
            }

            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor().transactActivity(couponReferral, new Param());
            }

            UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
                    2, Util.toJsonString(),
                    "1.2_A514470_page.2_Default_area.2_A512742_ele");

            UMAnalyticsHelper.onEvent(getActivity(), "MyCouponsPage", "分享得奖励按钮点击");
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        if (CouponEventType.kCouponExchangeSuccess == event.getType()) {
            // Guards against a list that initData has not yet created; other event types are
            // ignored.
            if (null != couponList) {
                couponList.refresh();
            }
        }
    }
}
