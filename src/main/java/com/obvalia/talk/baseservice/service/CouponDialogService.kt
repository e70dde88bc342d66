/*
 * Provider contract for a coupon dialog tied to one goods item, given by name, price and id.
 */
package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.talk.baseservice.coupon.CouponDialogCallback

/**
 * 优惠券弹窗
 */
interface CouponDialogService : IProvider {

    /**
     * selectCoupon, isAutoSelect and shouldCancel have no defaults, so each caller sets all three.
     * Results go to the CouponDialogCallback.
     */
    fun showCouponDialog(activity: Activity, goodsName: String, goodsPrice: Float, goodsId: Long,
                         selectCoupon: Boolean, isAutoSelect: Boolean, shouldCancel: Boolean,
                         callback: CouponDialogCallback)
}
