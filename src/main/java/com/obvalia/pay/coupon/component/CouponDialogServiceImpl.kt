/*
 * Exposes the buy-course coupon dialog to other modules through an ARouter path, so callers can
 * open it without depending on this module directly. The service keeps no state and passes every
 * argument unchanged to BuyCourseDialog.show14.
 */
package com.obvalia.pay.coupon.component

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.pay.coupon.dialog.BuyCourseDialog
import com.obvalia.talk.baseservice.coupon.CouponDialogCallback
import com.obvalia.talk.baseservice.service.CouponDialogService

@Route(
    path = "/pay/sercive/coupon/dialog",
)
class CouponDialogServiceImpl : CouponDialogService {
    override fun init(context: Context?) {

    }

    override fun showCouponDialog(
        activity: Activity,
        title: String,
        isCoupon: Float,
        couponIdShow: Long,
        priceAfterShow: Boolean,
        mustPay: Boolean,
        cashShow: Boolean,
        callback: CouponDialogCallback
    ) {
        // The caller's callback goes straight to the dialog, so any result reaches the caller only
        // through that callback, since this method returns nothing itself.
        BuyCourseDialog.show14(
            activity,
            title,
            isCoupon,
            couponIdShow,
            priceAfterShow,
            mustPay,
            cashShow,
            callback
        )
    }
}
