/*
 * Shows coupons of type 2 in a list, with a back button that goes through the fragment transactor
 * or the activity.
 */
package com.obvalia.pay.coupon;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.pay.R;
import com.obvalia.pay.coupon.model.CouponList;
import com.obvalia.pay.databinding.PayViewCouponOverdueFragmentBinding;

/**
 * 我的优惠券-已过期
 **/

@Route(path = "/pay/coupon/fragment/mycoupon/overdue")
public class MyCouponOverdueFragment
        extends BaseFragment<PayViewCouponOverdueFragmentBinding> {

    /**
     * Uses the fragment transactor when present, else the activity's back press, else does
     * nothing.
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
    protected int getLayoutResId() {
        return R.layout.pay_view_coupon_overdue_fragment;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navigationBar;
    }

    @Override
    protected void initViews() {
        dataBindingView.navigationBar.setBackViewClickListener(this::onBackClick);

        // The same type 2 goes to both the list and the adapter. The list is local to this method,
        // so nothing else in this fragment can refresh it later.
        CouponList couponList = new CouponList(2);

        CouponAdapter adapter =
                new CouponAdapter(getActivity(), couponList, 2);
        dataBindingView.listView.bindQuery(couponList, adapter);

        dataBindingView.listView.scrollToTop();
    }
}
