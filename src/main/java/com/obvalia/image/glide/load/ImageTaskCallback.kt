package com.obvalia.image.glide.load

import java.io.InputStream

/**
 * Result of an [ImageLoadTask]: the image bytes, or the error code and message.
 */
interface ImageTaskCallback {
    fun onSuccess(inputStream: InputStream)

    fun onFailure(errorCode: Int, errorMessage: String?)
}
