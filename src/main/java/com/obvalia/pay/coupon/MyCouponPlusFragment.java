/*
 * Shows a promotional coupon page with a shadowed card, a close button and a coupon button. The
 * close button routes to the coupon page with closeCouponPlus set. The coupon button either opens
 * a web code-key page or routes to the coupon page with the course fragment, depending on an
 * app-level flag.
 */
package com.obvalia.pay.coupon;

import android.view.View;

import cn.cydevex.ResourcesUtils;
import cn.wj.android.shadow.ShadowDrawable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.log.Param;
import com.obvalia.pay.R;
import com.obvalia.pay.databinding.FragmentMyCouponPlusBinding;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.AppInstanceHelper;

@Route(path = "/pay/coupon/fragment/mycoupon/plus")
public class MyCouponPlusFragment extends BaseFragment<FragmentMyCouponPlusBinding> {

    /**
     * When useWebCodeKeyPage is true, the web page is opened from the share base URL plus a fixed
     * path and configuration id. Otherwise the coupon route is opened with fragmentRoute naming
     * the course fragment.
     */
    private void onCouponClick(View view) {
        if (AppInstanceHelper.getInstance().useWebCodeKeyPage()) {
            RouterConstants.INSTANCE.openWebUrl(getMActivity(), RendaVelShareUrlSuffix.getShareBaseUrl(false) +
                    "/kid/app-enlish-landing/codekey/?configID=WELDALOR_WEB_CODEKEY_DEFAULT", new Param());
        } else {
            ARouter.getInstance().build("/pay/coupon/mycoupon")
                    .withString("fragmentRoute",
                            "/pay/coupon/fragment/mycoupon/course")
                    .navigation();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_coupon_plus;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navigationBar;
    }

    @Override
    protected void initViews() {
        // Draws a shadow behind shadowContainer, with colours, radius, corner radius and a
        // downward offset taken from resources and no horizontal offset. The int casts drop
        // fractions, so a 7.5 pixel dimension becomes 7.
        new ShadowDrawable.Builder(dataBindingView.shadowContainer)
                .setColor(ResourcesUtils.getColor(getContext(), R.color.l))
                .setShadowRadius((int) ResourcesUtils.getDimension(getContext(), R.dimen.c))
                .setShadowColor(ResourcesUtils.getColor(getContext(), R.color.a))
                .setCornerRadius((int) ResourcesUtils.getDimension(getContext(), R.dimen.a))
                .setShadowDx(0)
                .setShadowDy((int) ResourcesUtils.getDimension(getContext(), R.dimen.b))
                .apply();

        dataBindingView.navigationBar.setTitleTextColor(ResourcesUtils.getColor(getContext(), R.color.l));
        // Navigates with closeCouponPlus true rather than removing this fragment directly.
        dataBindingView.closeButton.setOnClickListener(v -> {
            ARouter.getInstance().build("/pay/coupon/mycoupon").withBoolean("closeCouponPlus", true)
                    .navigation();
        });

        dataBindingView.couponButton.setOnClickListener(this::onCouponClick);
    }
}
