/*
 * Reduces a coupon list to one coupon with a single find pass whose predicate does the work
 * through side effects on oneCoupon.
 */
@file:JvmName("CouponServiceKt")

package com.obvalia.pay.component

import com.obvalia.pay.coupon.model.Coupon

/**
 * 组合优惠券：第一张不可组合时直接返回该券；否则把列表中所有可组合的券合并为一张返回。
 */
fun combineCoupons(coupons: List<Coupon>?): Coupon? {
    val allCoupon: Coupon?
    var oneCoupon: Coupon? = null

    (coupons ?: emptyList()).let {
        // Example: [A combinable, B not, C combinable] gives a combined coupon holding A and C,
        // while [B, A] returns B alone. An empty or null list returns null.
        allCoupon = it.find { coupon ->
            if (oneCoupon == null) {
                //不可组合
                if (!coupon.combineAble()) {
                    oneCoupon = coupon
                    return@find true
                }
                oneCoupon = Coupon.combinedCoupon(coupon)
                oneCoupon?.addCoupon(coupon)
                return@find false
            }
            if (coupon.combineAble()) {
                oneCoupon?.addCoupon(coupon)
                return@find false
            }
            return@find false
        }
    }

    // Both branches return oneCoupon; allCoupon is non-null only when the first coupon was not
    // combinable.
    return if (allCoupon == null) {
        oneCoupon
    } else {
        oneCoupon
    }
}
