/*
 * Enum of coupon message event kinds; kGainNewCoupon is its only one.
 */
package com.obvalia.talk.baseservice.service

enum class CouponMessageEventType {
    kGainNewCoupon
}
