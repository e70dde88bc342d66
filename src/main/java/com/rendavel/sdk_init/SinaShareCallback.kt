/*
 * Turns Weibo share outcomes into calls on the RouteResult callback. An error reports false with
 * the error message. Cancel and completion both report true and are told apart only by the
 * "action" value. If the callback is null, each outcome is silently dropped.
 */
package com.rendavel.sdk_init

import com.rendavel.sdk_init.sina.PUiError
import com.rendavel.sdk_init.sina.PWbShareCallback
import com.obvalia.talk.baseservice.route.RouteResult
import org.json.JSONObject

class SinaShareCallback constructor(private val result: RouteResult) : PWbShareCallback {
    override fun onError(e: PUiError?) {
        result.callback?.invoke(false, JSONObject().apply { put("message", e?.errMsg) })
    }

    override fun onCancel() {
        result.callback?.invoke(true, JSONObject().apply { put("action", "onCancel") })
    }

    override fun onComplete() {
        result.callback?.invoke(true, JSONObject().apply { put("action", "onComplete") })
    }
}
