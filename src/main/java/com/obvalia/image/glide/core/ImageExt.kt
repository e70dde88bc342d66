package com.obvalia.image.glide.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.obvalia.image.glide.target.CustomImageViewTarget
import com.obvalia.glide.target.CustomPreloadTarget
import com.obvalia.image.glide.utils.isContextDestroyed
import com.obvalia.image.glide.utils.toResourceUri

/**
 * 设置imageView 扩展属性
 */
fun ImageView.loadImage(source: Any?, options: (ImageOptions<Any>.() -> Unit)?) {
    if (context == null || isContextDestroyed(context)) {
        return
    }
    // The source is resolved once, and that same resolved value feeds the Glide load, the host
    // check, the progress listener and the target.
    val cloneSource = source

    val mSource = cloneSource.resolveDrawableUri(context)

    val settingOptions = ImageOptions<Any>()
    options?.let {
        it(settingOptions)
    }
    val requestBuilder = Glide.with(this).load(mSource)
    GlideRequestOptions.switchHost(mSource, settingOptions) // 判断 url 地址是否过期
    // A multiplier such as 0.25 first shows a copy decoded at a quarter of the target size; 0 or
    // less adds no size thumbnail.
    if (settingOptions.thumbnailMultiplier > 0F) {
        requestBuilder.thumbnail(settingOptions.thumbnailMultiplier)
    }
    if (settingOptions.model != null) {
        // settingOptions.model is loaded as a separate Drawable request that acts as the thumbnail
        // until the main image arrives.
        requestBuilder.thumbnail(Glide.with(context).`as`(Drawable::class.java).load(settingOptions.model))
    }
    GlideRequestOptions.registerProgressListener(mSource, settingOptions) // 加载网络 图片 监听
    // Options built for the view include its scale-type transform. The target receives both the
    // resolved source and the caller's listener.
    requestBuilder.apply(GlideRequestOptions.buildOptionsForView(this, settingOptions))
        .listener(SimpleRequestListener(settingOptions.listener)) // 结果回调监听
        .into(CustomImageViewTarget(mSource, this, settingOptions.listener)) // 回调对象
}


/**
 * 预加载图片
 */
fun Context.preloadImage(source: Any?, options: (ImageOptions<Any>.() -> Unit)?) {
    if (isContextDestroyed(this)) {
        return
    }
    val cloneSource = source
    val mSource = cloneSource.resolveDrawableUri(this)
    val settingOptions = ImageOptions<Any>()
    options?.let {
        it(settingOptions)
    }
    val glideRequests: RequestManager = Glide.with(this)
    // SIZE_ORIGINAL for both sides makes the preload decode at the image's full size instead of a
    // view size.
    val customPreloadTarget: CustomPreloadTarget<Bitmap> = CustomPreloadTarget.create(glideRequests, SIZE_ORIGINAL, SIZE_ORIGINAL)
    val requestBuilder = glideRequests.asBitmap().load(mSource)
    GlideRequestOptions.switchHost(mSource, settingOptions)
    GlideRequestOptions.registerProgressListener(mSource, settingOptions)
    // The second apply replaces the disk strategy with DATA, so only the downloaded source data is
    // stored on disk, whatever the caller set.
    requestBuilder.apply(GlideRequestOptions.buildRequestOptions(this, settingOptions))
        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)) // 只下载不展示
        .listener(SimpleRequestListener(settingOptions.listener))
        .into(customPreloadTarget)
}

/**
 * 以 Bitmap 形式加载图片
 */
fun ImageView.loadBitmap(source: Any?, options: (ImageOptions<Any>.() -> Unit)? = null) {
    if (context == null || isContextDestroyed(context)) {
        return
    }
    // Unlike loadImage, the options lambda defaults to null, so this can be called with the source
    // alone.
    val mSource: Any? = source.resolveDrawableUri(context)
    val settingOptions: ImageOptions<Any> = ImageOptions()
    options?.invoke(settingOptions)
    val requestBuilder: RequestBuilder<Bitmap> = Glide.with(this)
        .asBitmap().load(mSource)
    GlideRequestOptions.switchHost(mSource, settingOptions)
    if (settingOptions.thumbnailMultiplier > 0F) {
        requestBuilder.thumbnail(settingOptions.thumbnailMultiplier)
    }
    if (settingOptions.model != null) {
        // Here the thumbnail request is decoded as a Bitmap, matching the main asBitmap request.
        requestBuilder.thumbnail(Glide.with(context).`as`(Bitmap::class.java).load(settingOptions.model))
    }
    GlideRequestOptions.registerProgressListener(mSource, settingOptions)
    requestBuilder.apply(GlideRequestOptions.buildOptionsForView(this, settingOptions))
        .listener(SimpleRequestListener(settingOptions.listener))
        .into(CustomImageViewTarget(mSource, this, settingOptions.listener))

}

/**
 * 转换Drawable资源
 */
private fun Any?.resolveDrawableUri(context: Context): Any? {
    if (this is String) {
        if (this.startsWith("drawable://")) {
            try {
                val resId: String = this.replace("drawable://", "")
                if (resId.isNotEmpty()) {
                    return toResourceUri(this, context, resId.toInt())
                }
            } catch (ex: Exception) {
            }
        }
    }
    return this
}
