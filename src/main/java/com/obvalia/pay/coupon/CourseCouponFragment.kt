/*
 * Screen where the user types an award number and a premium code to activate a redeem code.
 * initViews styles a shadow container and the nav bar from resources and wires the confirm button.
 * onSubmitClicked validates both fields, showing a toast and stopping at the first failure, then
 * passes them to the view model. The view model reports back with a success flag or an error
 * message, and on success the hosting activity is finished.
 */
package com.obvalia.pay.coupon

import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.pay.R
import com.obvalia.pay.coupon.viewmodel.CourseCouponViewModel
import com.obvalia.pay.databinding.FragmentCourseCouponBinding
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

@Route(path = "/pay/coupon/fragment/mycoupon/course")
class CourseCouponFragment: BaseFragment<FragmentCourseCouponBinding>() {

    override fun getLayoutResId(): Int {
        return R.layout.f
    }

    override fun getNavBar(): View {
        return dataBindingView.navBar
    }

    override fun initViews() {
        // The dimension resources are truncated to whole pixels by toInt(), and the shadow has no
        // horizontal offset.
        ShadowDrawable.Builder(dataBindingView.shadowContainer)
            .setColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.l
                )
            )
            .setShadowRadius(
                ResourcesUtils.getDimension(
                    context,
                    R.dimen.c
                ).toInt()
            )
            .setShadowColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.a
                )
            )
            .setCornerRadius(
                ResourcesUtils.getDimension(
                    context,
                    R.dimen.a
                ).toInt()
            )
            .setShadowDx(0)
            .setShadowDy(
                ResourcesUtils.getDimension(
                    context,
                    R.dimen.b
                ).toInt()
            )
            .apply()
        dataBindingView.navBar.setTitleTextColor(
            ResourcesUtils.getColor(
                context,
                R.color.l
            )
        )
        dataBindingView.btnConfirm.setOnClickListener {
            onSubmitClicked()
        }
    }

    /**
     * Resolved on first submit, with the hosting activity as owner when attached and the fragment
     * itself otherwise.
     */
    private val viewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity?: this,
            CourseCouponViewModel::class.java,
            activity?: this
        )
    }

    private fun onSubmitClicked() {
        val awardNumber = dataBindingView.etAwardNumber.text?.toString() ?: ""
        val premiumCode = dataBindingView.etPremiumCode.text?.toString() ?: ""
        // The award number must be exactly 9 digits: "123456789" passes, "12345678a" fails. At
        // most 999,999,999 fits in Int, so toInt() below cannot overflow.
        if (TextUtils.isEmpty(awardNumber) || awardNumber.length != 9 || !TextUtils.isDigitsOnly(awardNumber)) {
            RendavelToastUtils.showLongRes(R.string.p)
            return
        }
        // Only the length of the premium code is checked; any 20 characters pass.
        if (TextUtils.isEmpty(premiumCode) || premiumCode.length != 20) {
            RendavelToastUtils.showLongRes(R.string.x)
            return
        }
        viewModel.activateRedeemCode(premiumCode, awardNumber.toInt()) { isSuccess, err ->
            if (isSuccess) {
                RendavelToastUtils.showLongRes(R.string.A)
                // If the fragment is detached, mActivity is null and nothing is finished.
                mActivity?.finish()
            } else {
                RendavelToastUtils.showLongToast(err)
            }
        }
    }
}
