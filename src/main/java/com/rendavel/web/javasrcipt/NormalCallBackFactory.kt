/*
 * Builds a CallbackImpl for the call with both hook arguments null, so no timing data is added.
 */
package com.rendavel.web.javasrcipt

import com.rendavel.web.IWebBridge
import com.rendavel.web.bridge.Call
import com.rendavel.web.bridge.CallbackImpl

class NormalCallBackFactory(private val mBridge: IWebBridge, private val call: Call) :
    ICallBackFactory {

    fun createCallback(): CallbackImpl {
        return CallbackImpl(mBridge, call, null, null)
    }
}
