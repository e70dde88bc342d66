/*
 * Builds a plain bridge callback, passing null for both the success and the failure hook.
 */
package cn.cydevex.web

class NormalCallBackFactory(private val mBridge: WebBridge,private val call: WebBridge.Call) :ICallBackFactory{
    fun createCallback(): WebBridge.CallbackImpl {
        return WebBridge.CallbackImpl(mBridge, call, null, null)
    }
}
