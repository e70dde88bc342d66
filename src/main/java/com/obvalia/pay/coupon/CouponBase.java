/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.obvalia.pay.coupon;

public abstract class CouponBase {
}
