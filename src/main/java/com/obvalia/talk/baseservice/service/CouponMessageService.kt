/*
 * Provider contract to react to a coupon message and to refresh or clear coupons.
 */
package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider

interface CouponMessageService : IProvider {
    fun onCouponMessage()

    fun refreshCoupons()

    fun clearCoupons()
}
