/*
 * Callback for adding photos: success, or failure with an error message.
 */
package cn.obvalia.talk.module.homepage.operation

interface OnAddPhoto {
    fun onSuccess()
    fun onFailure(errMsg: String?)
}
