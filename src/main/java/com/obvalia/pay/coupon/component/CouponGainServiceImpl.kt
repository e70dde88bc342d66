/*
 * Shows the coupon-gain dialog for other modules behind an ARouter path and hands the dialog's
 * Boolean result to the caller's function.
 */
package com.obvalia.pay.coupon.component

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.pay.coupon.dialog.CouponGainDialog
import com.obvalia.talk.baseservice.service.CouponGainService

@Route(
    path = "/pay/service/coupon/gain",
)
class CouponGainServiceImpl : CouponGainService {
    override fun init(context: Context?) {

    }

    override fun showCouponGain(activity: Activity, function: (Any?) -> Unit) {
        CouponGainDialog.show15(activity, object : CouponGainDialog.AlertDialogClickListener {
            override fun onResult(result: Boolean) {
                // The Boolean is passed on as Any?, so the caller has to cast it back to read the
                // result.
                function.invoke(result)
            }
        })
    }
}
