/*
 * Provider contract whose single call shows the dialog on an activity and passes back a nullable,
 * untyped result.
 */
package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 领取优惠券弹窗
 */
interface CouponGainService : IProvider {
    fun showCouponGain(activity: Activity, callback: (result: Any?) -> Unit)
}
