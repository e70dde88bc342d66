/*
 * Lets other modules control whether the shared CouponMessageManager singleton receives
 * kCouponGainMessage pushes from DependablePushMessageHandler, and lets them ask it to check
 * coupons. Because the manager is a singleton, registering or removing it here affects every
 * caller of this service.
 */
package com.obvalia.pay.coupon.component

import android.content.Context

import cn.weldalor.im.chat.DependablePushMessageHandler
import cn.weldalor.im.chat.data.ChatMessageType

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.pay.coupon.model.CouponMessageManager
import com.obvalia.talk.baseservice.service.CouponMessageService

@Route(
    path = "/pay/service/coupon/message",
)
class CouponMessageServiceImpl : CouponMessageService {
    override fun init(context: Context?) {

    }

    override fun onCouponMessage() {
        // Removes the manager as the handler, so coupon-gain pushes stop reaching it until
        // clearCoupons registers it again.
        DependablePushMessageHandler.getInstance().unregisterHandler(ChatMessageType.kCouponGainMessage,
            CouponMessageManager.instance())
    }

    override fun refreshCoupons() {
        CouponMessageManager.instance().checkCoupon()
    }

    override fun clearCoupons() {
        // Adds the same singleton instance that onCouponMessage removes, so the two calls switch
        // each other on and off.
        DependablePushMessageHandler.getInstance().registerHandler(ChatMessageType.kCouponGainMessage,
            CouponMessageManager.instance())
    }
}
