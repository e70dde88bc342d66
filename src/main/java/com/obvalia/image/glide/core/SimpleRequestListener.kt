/*
 * Bridges Glide request results to an optional OnImageListener, sending failures to its onError
 * and ready resources to its onSuccess; onStart and onCancel are never called here.
 */
package com.obvalia.image.glide.core

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obvalia.image.imageloader.ImageLoadUtil

/**
 * RequestListener 实现类用于为 Glide 请求添加监听器，以便在图片加载成功或失败时执行特定的操作。
 * @param listener 用户提供的 OnImageListener 实例，用于回调加载结果。
 */
class SimpleRequestListener<T>(
    private val listener: OnImageListener<*>?
) : RequestListener<T> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<T>,
        isFirstResource: Boolean
    ): Boolean {
        listener?.onError?.invoke(e?.message)
        // Only String models are also reported to the shared ImageLoadUtil.engineCallback, with
        // the exception message, which may be null.
        if (model is String) {
            ImageLoadUtil.engineCallback?.onError(2,
                model, e?.message)
        }
        // Returning false leaves the failure unhandled here, so Glide still passes it to the
        // target.
        return false
    }

    override fun onResourceReady(
        resource: T & Any,
        model: Any,
        target: Target<T>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        listener?.onSuccess?.invoke(resource)
        return false
    }
}
