/*
 * Callback reporting whether a photo add request succeeded, or its error message.
 */
package com.rendavel.profile.operation

interface OnAddPhoto {
    fun onSuccess()
    fun onFailure(msg: String)
}
