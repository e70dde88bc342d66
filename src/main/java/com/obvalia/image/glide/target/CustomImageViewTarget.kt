/*
 * A Glide target that shows the resource itself and times each load. onLoadStarted notifies the
 * listener and records the start time. setResource displays the result and, for string keys,
 * reports a bitmap's or GIF's size and the elapsed time to ImageLoadUtil's engine callback.
 * onLoadCleared tells the listener the load was cancelled.
 */
package com.obvalia.image.glide.target

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget
import com.obvalia.image.glide.core.OnImageListener
import com.obvalia.image.imageloader.ImageLoadUtil

/**
 * Shows the loaded resource in the [ImageView], tells the listener when the load starts and is
 * cleared, and reports the size and load time of network pictures to the engine callback.
 */
class CustomImageViewTarget<Y>(private val key: Any?, private val imageView: ImageView, private val listener: OnImageListener<Any>?) : ImageViewTarget<Y>(imageView) {

    private var startTime: Long = 0

    override fun setResource(resource: Y?) {
        // Only bitmaps and GIFs set a size. A plain Drawable keeps 0 and is never reported.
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
        // startTime stays 0 until onLoadStarted runs, so a resource set without a start is not
        // reported. Size is sent in KB: a 100x100 ARGB_8888 bitmap holds 40000 bytes and is sent
        // as 39.
        if (startTime != 0L && size != 0 && key is String) {
            val delayedTime = System.currentTimeMillis() - startTime
            ImageLoadUtil.engineCallback?.onImageSize(2, key, size / 1024, delayedTime.toInt())
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        super.onLoadCleared(placeholder)
        listener?.onCancel?.invoke()
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        listener?.onStart?.invoke()
        // Set after the listener's onStart, so the time the listener takes is not counted in the
        // reported delay.
        startTime = System.currentTimeMillis()
    }
}
