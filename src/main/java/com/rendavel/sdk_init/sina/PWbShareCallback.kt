package com.rendavel.sdk_init.sina

import org.json.JSONException

/**
 * Callbacks for a share result; each one may throw JSONException.
 */
interface PWbShareCallback {
    @Throws(JSONException::class)
    fun onComplete()
    @Throws(JSONException::class)
    fun onCancel()
    @Throws(JSONException::class)
    fun onError(errorCode:PUiError)
}
