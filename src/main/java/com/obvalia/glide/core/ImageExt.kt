package com.obvalia.glide.core

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.obvalia.glide.target.CustomImageViewTarget
import com.obvalia.glide.target.CustomPreloadTarget
import com.obvalia.image.glide.utils.isContextDestroyed
import com.obvalia.image.glide.utils.toResourceUri

/**
 * 加载URL, 资源文件Id, 文件File, Uri
 *
 * @param source 加载资源 [URL, 资源文件Id, 文件 File, Uri]
 * @param optionsConfig 图片加载选项（回调）
 */
@SuppressLint("CheckResult")
fun ImageView.loadImage(source: Any?, optionsConfig: (ImageOptions<Drawable?>.() -> Unit)?) {
  if (context == null || isContextDestroyed(context)) return
  val src = resolveSource(context, source)
  // 配置参数
  val options = ImageOptions<Drawable?>()
  optionsConfig?.invoke(options)
  // The builder calls below drop their return values; Glide's RequestBuilder changes itself and
  // returns itself, so each call still takes effect.
  val requestBuilder: RequestBuilder<Drawable> = Glide.with(this)
    .load(src)
  // Switch host
  GlideRequestOptions.applyHostSwitch(src, options)
  // Thumbnail
  if (options.scale > 0) {
    // Loads a thumbnail at this fraction of the target size, for example 0.25 for a quarter; Glide
    // throws IllegalArgumentException for values above 1.
    requestBuilder.thumbnail(options.scale)
  }
  // Thumbnail tag
  if (options.tag != null) {
    // The tag is loaded as a separate thumbnail request; when both a scale and a tag are set,
    // Glide uses this tag request.
    val thumbnailTag: RequestBuilder<Drawable> = Glide.with(context)
      .`as`(Drawable::class.java)
      .load(options.tag!!)
    requestBuilder.thumbnail(thumbnailTag)
  }
  // RegisterProgressListener
  GlideRequestOptions.registerProgressListener(src, options)
  // RequestOptions
  requestBuilder.apply(GlideRequestOptions.buildViewRequestOptions(this, options))
  // Listener
  requestBuilder.listener(SimpleRequestListener(options.listener))
  // Into
  requestBuilder.into(CustomImageViewTarget(src, this, options.listener))
}

/**
 * 预加载图片
 *
 * @param source        加载资源 [URL, 资源文件Id, 文件 File, Uri]
 * @param optionsConfig 图片加载选项（回调）
 */
@SuppressLint("CheckResult")
fun Context.preloadImage(source: Any?, optionsConfig: (ImageOptions<Bitmap?>.() -> Unit)?) {
  // 如果 Context 已被销毁则不加载
  if (isContextDestroyed(this)) return
  val src = resolveSource(this, source)
  // 配置参数
  val options = ImageOptions<Bitmap?>()
  optionsConfig?.invoke(options)
  val glide = Glide.with(this)
  // SIZE_ORIGINAL loads the full-size image, since there is no view to measure.
  val target: CustomPreloadTarget<Bitmap?> =
    CustomPreloadTarget.create(glide, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
  // The second apply sets AUTOMATIC after buildRequestOptions, so it overrides whatever
  // diskCacheStrategy the caller chose.
  val requestBuilder: RequestBuilder<Bitmap> = glide
    .asBitmap()
    .load(src)
  // Switch host
  GlideRequestOptions.applyHostSwitch(src, options)
  // RegisterProgressListener
  GlideRequestOptions.registerProgressListener(src, options)
  // RequestOptions
  requestBuilder.apply(GlideRequestOptions.buildRequestOptions(this, options))
    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)) // Listener
    .listener(SimpleRequestListener(options.listener)) // Preload
    .into(target)
}

/**
 * 加载图片 [URL, 资源文件Id, 文件File, Uri] 作为 Bitmap 对象
 *
 * @param source        加载资源 [URL, 资源文件Id, 文件 File, Uri]
 * @param optionsConfig 图片加载选项（回调）
 */
@SuppressLint("CheckResult")
fun ImageView.loadBitmap(source: Any?, optionsConfig: (ImageOptions<Bitmap?>.() -> Unit)? = null) {
  if (context == null || isContextDestroyed(context)) return
  val src = resolveSource(context, source)
  // 配置参数
  val options = ImageOptions<Bitmap?>()
  optionsConfig?.invoke(options)

  val requestBuilder: RequestBuilder<Bitmap?> = Glide.with(this)
    .asBitmap()
    .load(src)

  // Switch host
  GlideRequestOptions.applyHostSwitch(src, options)
  // Thumbnail
  if (options.scale > 0) {
    requestBuilder.thumbnail(options.scale)
  }
  // Thumbnail tag
  if (options.tag != null) {
    val thumbnailTag: RequestBuilder<Bitmap?> = Glide.with(context)
      .`as`(Bitmap::class.java)
      .load(options.tag!!)
    requestBuilder.thumbnail(thumbnailTag)
  }
  // RegisterProgressListener
  GlideRequestOptions.registerProgressListener(src, options)
  // RequestOptions
  requestBuilder.apply(GlideRequestOptions.buildViewRequestOptions(this, options))
  // Listener
  requestBuilder.listener(SimpleRequestListener(options.listener))
  // Into
  requestBuilder.into(CustomImageViewTarget(src, this, options.listener))
}

/**
 * 支持 URL, 资源文件Id, 文件File, Uri
 */
private fun resolveSource(context: Context, source: Any?): Any? {
  if (source is String && source.contains("drawable://")) {
    try {
      val id = source.replace("drawable://", "")
      if (id.isNotEmpty()) {
        return toResourceUri(source, context, id.toInt())
      }
    } catch (e: Exception) {
    }
  }
  return source
}
