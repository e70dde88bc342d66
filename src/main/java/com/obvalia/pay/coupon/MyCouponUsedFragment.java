/*
 * Shows coupons of type 1 in a list, with back handling through the fragment transactor or the
 * activity.
 */
package com.obvalia.pay.coupon;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.pay.R;
import com.obvalia.pay.coupon.model.CouponList;
import com.obvalia.pay.databinding.PayViewCouponUesdFragmentBinding;

@Route(path = "/pay/coupon/fragment/mycoupon/used")
public class MyCouponUsedFragment extends BaseFragment<PayViewCouponUesdFragmentBinding> {

    /**
     * Same fallback order as the sibling fragments: the transactor, then the activity, then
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
        return R.layout.pay_view_coupon_uesd_fragment;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navigationBar;
    }

    @Override
    protected boolean initData() {
        // Injects route arguments into this fragment's fields through ARouter before the views are
        // set up.
        ARouter.getInstance().inject(this);

        return true;
    }

    @Override
    protected void initViews() {

        dataBindingView.navigationBar.setBackViewClickListener(this::onBackClick);

        // The same type 1 is given to the list and the adapter; the list lives only in this
        // method.
        CouponList couponList = new CouponList(1);

        CouponAdapter adapter = new CouponAdapter(getActivity(), couponList, 1);
        dataBindingView.listView.bindQuery(couponList, adapter);

        dataBindingView.listView.scrollToTop();
    }
}
