/*
 * Two enum constants for coupon events, with no fields or methods.
 */
package com.obvalia.talk.baseservice.coupon;

public enum CouponEventType {
    kCouponExchangeSuccess,
    kEventSelectCoupon
}
