/*
 * Displays a Glide-loaded resource in an ImageView and reports how long the load took.
 * onLoadStarted fires the listener's start callback and records the start time. setResource shows
 * the resource and, when it has a size, passes that size and the elapsed time to the engine
 * callback held by ImageLoadUtil. onLoadCleared fires the listener's finish callback.
 */
package com.obvalia.glide.target

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget
import com.obvalia.glide.core.OnImageListener
import com.obvalia.image.imageloader.ImageLoadUtil

/**
 * A Glide [com.bumptech.glide.request.target.Target] that displays a loaded resource in a [ImageView].
 */
class CustomImageViewTarget<Y>(private val key: Any?, private val imageView: ImageView, private val listener: OnImageListener<Y>?): ImageViewTarget<Y>(imageView) {

    /**
     * Stays 0 until onLoadStarted runs, and setResource skips the timing report while it is 0.
     */
    private var startTime: Long = 0

    /**
     * 获取图片加载完成后耗时
     */
    override fun setResource(resource: Y?) {
        var size = 0
        when (resource) {
            is Bitmap -> {
                imageView.setImageBitmap(resource)
                size = resource.byteCount
            }
            is GifDrawable -> {
                imageView.setImageDrawable(resource)
                size = resource.size
            }
            is Drawable -> {
                imageView.setImageDrawable(resource)
            }
            else -> {}
        }
        /*
         * 仅在加载开始后、图片大小非0且key为String时才会回调耗时
         */
        if (startTime != 0L && size != 0 && key is String) {
            val callback = ImageLoadUtil.engineCallback
            val delayedTime = System.currentTimeMillis() - startTime
            // Size is sent in whole KB by integer division, e.g. 2,500,000 bytes gives 2441.
            callback?.onImageSize(2, key, size / 1024, delayedTime.toInt())
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        super.onLoadCleared(placeholder)
        listener?.onFinish?.invoke()
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        listener?.onStart?.invoke()
        startTime = System.currentTimeMillis()
    }

}
