/*
 * Fills MyCouponActivity's two @Autowired fields from its launch intent during ARouter injection;
 * closeCouponPlus keeps its current value when the extra is absent, while fragmentRoute becomes
 * null.
 */
package com.obvalia.pay.coupon

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyCouponActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as MyCouponActivity
        target.closeCouponPlus = target.intent.getBooleanExtra("closeCouponPlus", target.closeCouponPlus)
        target.fragmentRoute = target.intent.getStringExtra("fragmentRoute")
    }
}
