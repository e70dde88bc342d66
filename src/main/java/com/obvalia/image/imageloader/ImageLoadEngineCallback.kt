package com.obvalia.image.imageloader

/**
 * Reports of the image engine: the size and load time of each shown picture, and load errors.
 * [type] names the engine (2 is Glide).
 */
interface ImageLoadEngineCallback {
    fun onImageSize(type: Int, url: String?, sizeKb: Int, milliseconds: Int)

    fun onError(type: Int, url: String?, errorType: String?)
}
