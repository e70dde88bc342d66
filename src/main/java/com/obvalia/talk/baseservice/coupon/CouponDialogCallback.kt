/*
 * Receives a coupon dialog's load result, its cancellation and the chosen discount value.
 */
package com.obvalia.talk.baseservice.coupon

import org.json.JSONArray

/**
 * overview: 优惠券回调
 */

interface CouponDialogCallback {
    /**
     * 优惠券加载完成回调
     */
    fun onCouponsLoaded(hasCoupons: Boolean, coupons: JSONArray?)

    fun onCancel()

    fun onDiscountSelected(value: Double)
}
