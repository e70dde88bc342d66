/*
 * Chooses how a web bridge call's callback is built: TimeCallBackFactory when the companion
 * time-statistics flag is on and the call key is not http.post, otherwise NormalCallBackFactory.
 */
package cn.cydevex.web

/**
 * 基础的回调工厂
 * 开启时间统计时使用 [TimeCallBackFactory] 创建回调
 */
class BaseCallBackFactory(private val mBridge: WebBridge,private val call: WebBridge.Call) :
    ICallBackFactory {
    companion object{
        private var timeStatsEnabled = false
        private val timeStatsIgnoreCall = setOf(
            "http.post",
            "core.info",
            "audio.checkPermission",
            "audio.startRecord",
            "audio.stopRecord"
        )
    }
    fun createCallback(): WebBridge.CallbackImpl {
        // The key joins module and method with a dot, e.g. module http and method post give
        // http.post.
        val key = "${call.module}.${call.method}"
        // http.post 不做时间统计
        return if (timeStatsEnabled && key != "http.post") {
            TimeCallBackFactory(mBridge, call).createCallback()
        } else{
            NormalCallBackFactory(mBridge, call).createCallback()
        }
    }
}
