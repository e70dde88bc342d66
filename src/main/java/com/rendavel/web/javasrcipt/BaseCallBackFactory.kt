/*
 * Chooses between the timing and plain callback factories for one bridge call and returns the
 * callback it builds.
 */
package com.rendavel.web.javasrcipt

import com.rendavel.web.IWebBridge
import com.rendavel.web.bridge.Call
import com.rendavel.web.bridge.CallbackImpl

class BaseCallBackFactory(private val mBridge: IWebBridge, private val call: Call) :
    ICallBackFactory {

    companion object {

        /**
         * The flag starts false, and while it stays false every call gets NormalCallBackFactory.
         */
        private var timeTrackingEnabled = false

        private val timeExcludedMethods = setOf(
            "http.post",
            "core.info",
            "audio.checkPermission",
            "audio.startRecord",
            "audio.stopRecord"
        )
    }

    fun createCallback(): CallbackImpl {
        val key = "${call.module}.${call.method}"
        // The key joins module and method with a dot. With the flag on, "audio" plus "startRecord"
        // gives audio.startRecord and a timed callback, while http.post always gets the plain one.
        return if (timeTrackingEnabled && key != "http.post") {
            TimeCallBackFactory(mBridge, call).createCallback()
        } else {
            NormalCallBackFactory(mBridge, call).createCallback()
        }
    }
}
