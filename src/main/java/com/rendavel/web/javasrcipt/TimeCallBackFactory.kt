/*
 * Builds a bridge callback whose success and failure hooks stamp three timestamps onto the result.
 * Two are fixed when the callback is created, and the third is taken when a hook runs.
 */
package com.rendavel.web.javasrcipt

import com.rendavel.web.IWebBridge
import com.rendavel.web.bridge.Call
import com.rendavel.web.bridge.CallbackImpl
import com.rendavel.web.bridge.Error
import com.obvalia.log.Param

class TimeCallBackFactory(private val mBridge: IWebBridge, private val call: Call) :
    ICallBackFactory {

    /**
     * 创建回调，成功/失败时附带请求与回调时间
     */
    fun createCallback(): CallbackImpl {
        // Reads the JS-side value with a default of 0. It is null when the call has no param map.
        val bridgeRequestTime = call.param?.getLong("bridgeRequestTime", 0L)
        // Taken at creation, so with requestTime 1000 and a hook running at 1250, callbackTime
        // minus requestTime is 250 ms.
        val requestTime = System.currentTimeMillis()
        return CallbackImpl(mBridge, call, {
            (it as Param?)?.apply {
                val callbackTime = System.currentTimeMillis()
                put("bridgeRequestTime", bridgeRequestTime)
                put("requestTime", requestTime)
                put("callbackTime", callbackTime)
            }
        }, {
            (it as Error?)?.apply {
                val callbackTime = System.currentTimeMillis()
                // A failure carries the same three values, but in an extras map set on the Error
                // rather than as direct keys.
                val extra = hashMapOf<String, Any?>()
                extra["bridgeRequestTime"] = bridgeRequestTime
                extra["requestTime"] = requestTime
                extra["callbackTime"] = callbackTime
                setExtras(extra)
            }
        })
    }
}
