/*
 * Bridges Glide's RequestListener to an OnImageListener by passing failure messages and ready
 * resources through to it.
 */
package com.obvalia.glide.core

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obvalia.image.imageloader.ImageLoadUtil

class SimpleRequestListener<T>(
    private val listener: OnImageListener<T>?
) : RequestListener<T> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        listener?.onFailure?.invoke(e?.message)
        if (model is String) {
            // Only String models are reported to the global engineCallback, and only if one is
            // set, while other model types skip it.
            ImageLoadUtil.engineCallback?.onError(2, model, e?.message)
        }
        return false // Allow default error handling
    }

    override fun onResourceReady(
        resource: T & Any,
        model: Any,
        target: Target<T>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        listener?.onSuccess?.invoke(resource)
        // Returning false lets Glide go on to deliver the resource to the target.
        return false
    }
}
