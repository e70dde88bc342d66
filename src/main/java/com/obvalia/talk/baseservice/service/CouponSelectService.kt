/*
 * Provider contract mapping a coupon selection Event to a nullable T.
 */
package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.utils.Event

interface CouponSelectService<T> : IProvider {
    fun onCouponSelected(event: Event): T?
}
