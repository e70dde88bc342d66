/*
 * Sends a redeem-code activation request and reports its outcome through a callback.
 */
package com.obvalia.pay.coupon.viewmodel

import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * 课程优惠券ViewModel
 */
class CourseCouponViewModel : RendaVelViewModel() {

    /**
     * callBack receives the task result's success flag and getErrorMessage(), typed nullable, when
     * the listener set on the HttpTaskBuilder runs; nothing is returned.
     */
    fun activateRedeemCode(redeemCode: String, cardNumber: Int, callBack: (isSuccess: Boolean, err: String?) -> Unit) {
        HttpTaskBuilder("/kidapi/studentoperation/redeem-code/activation")
            .putParam("redeem_code", redeemCode)
            .putParam("card_number", cardNumber)
            .setListener { httpTask ->
                callBack.invoke(httpTask.result.success, httpTask.result.getErrorMessage())
            }
            .build()
    }
}
