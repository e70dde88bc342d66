/*
 * Receives the outcome of a share: completion, cancellation or error.
 */
package com.rendavel.sdk_init.sina

import org.json.JSONException

interface PWbShareCallback {
    fun onComplete()
    fun onCancel()
    fun onError(errorCode:PUiError?)
}
