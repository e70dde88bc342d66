/*
 * Callback reporting an image load failure with its cause, or success with the image size.
 */
package com.obvalia.imageloader.gifconfig

interface AbsImageListener {
    fun onLoadFailed(url:String?,throwable:Throwable?)
    fun onLoadSuccess(url:String?,info:AbsImageInfo?)
}
