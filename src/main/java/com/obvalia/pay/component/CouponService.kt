/*
 * A routed coupon-selection provider: parseData stores the request JSON for the current thread,
 * and startService takes it, parses its "coupon" array and returns the combined coupon as JSON.
 */
package com.obvalia.pay.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.pay.coupon.model.Coupon
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import org.json.JSONException
import org.json.JSONObject

@Route(path = "/pay/service/coupon/select")
class CouponService: RendaVelProvider() {

    private val requestSnapshot = CouponRequestSnapshot<JSONObject>()

    fun setCouponData(data: JSONObject) {
        requestSnapshot.store(data)
    }

    override fun parseData(data: Param) {
        setCouponData(JSONObject(data.toString()))
    }

    override fun startService(activity: Activity?): RouteResult {
        val coupons = ArrayList<Coupon>()
        // The snapshot is thread-local and cleared on take, so startService only sees data stored
        // on the same thread since the last take. Otherwise it gets null and returns an empty
        // object.
        val snapshot = requestSnapshot.take()
        val jsonArray = snapshot?.optJSONArray("coupon")
        if (jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                // Entries that fail to parse are skipped without stopping the loop.
                try {
                    coupons.add(Coupon().parse(jsonArray.getJSONObject(i)))
                } catch (e: JSONException) {
                }
            }
        }

        // The call succeeds even when no coupon results, returning an empty JSONObject.
        return RouteResult(true, combineCoupons(coupons)?.toJson() ?: JSONObject())
    }
}
