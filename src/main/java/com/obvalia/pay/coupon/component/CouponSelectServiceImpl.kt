/*
 * Turns a coupon-selection event into the selected coupon's JSON for modules that find this
 * service through an ARouter path.
 */
package com.obvalia.pay.coupon.component

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.pay.coupon.model.Coupon
import com.obvalia.talk.baseservice.coupon.CouponEventType
import com.obvalia.talk.baseservice.service.CouponSelectService
import com.obvalia.utils.Event

import org.json.JSONObject

@Route(
    path = "/pay/service/coupon/parse",
)
class CouponSelectServiceImpl : CouponSelectService<JSONObject> {
    override fun init(context: Context?) {

    }

    override fun onCouponSelected(event: Event): JSONObject? {
        // Null comes back for any other event type, and also when the data is missing or not a
        // Coupon, so callers must treat null as no selection.
        if (CouponEventType.kEventSelectCoupon == event.type) {
            var coupon: Coupon? = event.data as? Coupon ?: null
            coupon?.let {
                return it.toJson()
            }
        }
        return null
    }
}
