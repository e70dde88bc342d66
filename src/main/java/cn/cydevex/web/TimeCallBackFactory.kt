/*
 * Builds a bridge callback whose hooks attach three timings: the bridge request time read from the
 * call's parameters, when the callback was created, and when the hook runs. On success they go
 * into the result Param; on failure they go into a map set as the error's extra.
 */
package cn.cydevex.web

import com.obvalia.log.Param

/**
 * 自动为各个回调增加时间统计
 */
class TimeCallBackFactory(private val mBridge: WebBridge,private val call: WebBridge.Call) :ICallBackFactory{
    fun createCallback(): WebBridge.CallbackImpl {
        // Null when the call has no param, and 0 when the key is absent.
        val bridgeRequestTime = call.param?.getLong("bridgeRequestTime", 0L)
        // Taken once here, so every later hook reports the same creation time.
        val requestTime = System.currentTimeMillis()
        val successCallBack: ((Param?) -> Unit)? = { param ->
            param?.let {
                val callbackTime = System.currentTimeMillis()
                it.put("bridgeRequestTime", bridgeRequestTime)
                it.put("requestTime", requestTime)
                it.put("callbackTime", callbackTime)
            }
        }
        val failCallBack: ((WebBridge.Error?) -> Unit)? = { error ->
            val callbackTime = System.currentTimeMillis()
            val makeExtra = HashMap<String, Any?>().apply {
                put("bridgeRequestTime", bridgeRequestTime)
                put("requestTime", requestTime)
                put("callbackTime", callbackTime)
            }
            error?.setExtra(makeExtra)
        }
        return WebBridge.CallbackImpl(mBridge, call, successCallBack, failCallBack)
    }
}
