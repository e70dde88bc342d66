/*
 * Event kinds for coupons: an exchange succeeding and a coupon being selected.
 */
package com.obvalia.pay.coupon.model;

public enum  CouponEventType {
kCouponExchangeSuccess,
    kEventSelectCoupon,
}
