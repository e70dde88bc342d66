package com.obvalia.image.glide.load

/**
 * Fetches one network image for Glide and reports the stream through [ImageTaskCallback].
 */
interface ImageLoadTask {
    fun load(url: String, priority: Int, callback: ImageTaskCallback)

    fun cancel()
}
