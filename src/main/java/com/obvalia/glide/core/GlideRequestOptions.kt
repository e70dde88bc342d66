/*
 * Turns an ImageOptions into Glide RequestOptions and runs two side effects before a load:
 * registering a progress listener for HTTP URLs and checking the host through SwitchHostManager.
 * buildRequestOptions maps drawables, caching, priority, size, format and transformations.
 * buildViewRequestOptions builds on that result and, only when no transformation was set, adds an
 * optional transform that follows the ImageView's scale type. The ImageView and Context extensions
 * call these for each request.
 */
package com.obvalia.glide.core

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.obvalia.image.glide.load.SwitchHostManager
import com.obvalia.image.glide.progress.ProgressManager
import com.obvalia.glide.tranform.BlurBitmapTransformation
import com.obvalia.glide.tranform.BorderTransformation
import com.obvalia.image.glide.tranform.CircleBitmapTransformation
import com.obvalia.glide.tranform.GrayscaleBitmapTransformation
import com.obvalia.image.glide.tranform.RoundedCornersTransformation
import com.obvalia.image.glide.utils.isHttpUrl

internal object GlideRequestOptions {
  /**
   * Registers only when a callback is set and the source is a String that isHttpUrl accepts;
   * ProgressManager stores the listener under that URL string.
   */
  fun registerProgressListener(source: Any?, options: ImageOptions<*>) {
    val progressCallback = options.loadProgressCallback
    if (progressCallback != null && source is String) {
      val url = source
      if (url.isHttpUrl()) {
        ProgressManager.addListener(url, progressCallback)
      }
    }
  }

  @SuppressLint("CheckResult")
  fun buildRequestOptions(context: Context, options: ImageOptions<*>): RequestOptions {
    // Glide requestOptions
    val requestOptions = RequestOptions()
    // 资源相关
    val drawableOptions = options.drawableOptions
    // Placeholder
    if (drawableOptions.placeHolderDrawable != null) {
      // A drawable takes priority over a resource id, and an id of 0 means none, so neither is
      // applied. Error and fallback below follow the same rule.
      requestOptions.placeholder(drawableOptions.placeHolderDrawable!!)
    } else if (drawableOptions.placeHolderResId != 0) {
      requestOptions.placeholder(drawableOptions.placeHolderResId)
    }
    // ErrorRes
    if (drawableOptions.errorDrawable != null) {
      requestOptions.error(drawableOptions.errorDrawable!!)
    } else if (drawableOptions.errorResId != 0) {
      requestOptions.error(drawableOptions.errorResId)
    }
    // FallbackRes
    if (drawableOptions.fallbackDrawable != null) {
      requestOptions.fallback(drawableOptions.fallbackDrawable!!)
    } else if (drawableOptions.fallbackResId != 0) {
      requestOptions.fallback(drawableOptions.fallbackResId)
    }
    // Disk cache strategy
    requestOptions.diskCacheStrategy(options.diskCacheStrategy)
    // Priority
    requestOptions.priority(options.priority)
    // IsPreload
    requestOptions.useUnlimitedSourceGeneratorsPool(options.preload)
    // overrideSize
    val overrideSize = options.overrideSize
    if (overrideSize != null) {
      requestOptions.override(overrideSize.width, overrideSize.height)
    }
    // 解码格式
    requestOptions.format(options.decodeFormat)
    if (!options.animationEnabled) {
      // Disable transition
      requestOptions.dontAnimate()
    }
    // 仅加载本地缓存，不从网络上获取资源
    if (options.onlyFromCache) {
      // With this flag Glide fails the request instead of fetching the source when the image is
      // not already cached.
      requestOptions.onlyRetrieveFromCache(true)
    }
    // 跳过内存缓存
    if (options.skipMemoryCache) {
      requestOptions.skipMemoryCache(true)
    }

    // Transformations
    val blur = options.blur
    if (blur != null) {
      // Each single transform call on Glide's RequestOptions replaces the transformation set by an
      // earlier call. So among blur, circle or border, grayscale, rounded corners and custom
      // transformations, the last one that applies is the one used.
      requestOptions.transform(BlurBitmapTransformation(context, blur.blurRadius, blur.blurSampling))
    }
    // enableCrop picks a circle crop and otherwise a border; a missing border gives width 0 and
    // color 0.
    if (options.enableCrop || options.border != null) {
      // 圆形裁剪 / 圆角边框
      if (options.enableCrop) {
        requestOptions.transform(
          CircleBitmapTransformation(
            options.border?.borderWidth ?: 0,
            options.border?.borderColor ?: 0
          )
        )
      } else {
        requestOptions.transform(
          BorderTransformation(
            options.border?.borderWidth ?: 0,
            options.border?.borderColor ?: 0
          )
        )
      }
    }
    // The dontAnimate flag, not animationEnabled, is what adds GrayscaleBitmapTransformation here.
    if (options.dontAnimate) {
      requestOptions.transform(GrayscaleBitmapTransformation())
    }
    val roundedCornersOptions = options.roundedCorners
    if (roundedCornersOptions != null) {
      var centerCrop: CenterCrop? = null
      val scaleType: ImageView.ScaleType? = roundedCornersOptions.scaleType
      // FIT_CENTER, CENTER_INSIDE, CENTER and CENTER_CROP get a center crop before the corners;
      // FIT_XY, FIT_START, FIT_END, MATRIX and null get rounded corners alone.
      if (scaleType == ImageView.ScaleType.FIT_CENTER
        || scaleType == ImageView.ScaleType.CENTER_INSIDE
        || scaleType == ImageView.ScaleType.CENTER
        || scaleType == ImageView.ScaleType.CENTER_CROP
      ) {
        centerCrop = CenterCrop()
      }
      if (centerCrop == null) {
        // The corner type is mapped by enum name into the other package's CornerType, so a name
        // missing there makes valueOf throw IllegalArgumentException.
        requestOptions.transform(
          RoundedCornersTransformation(
            roundedCornersOptions.roundRadius,
            0,
            com.obvalia.image.glide.core.ImageOptions.CornerType.valueOf(roundedCornersOptions.cornerType.name)
          )
        )
      } else {
        // With two transformations Glide builds a MultiTransformation that runs them in order,
        // cropping first and then rounding the cropped bitmap.
        requestOptions.transform(
          centerCrop,  // 中心裁剪
          RoundedCornersTransformation(
            roundedCornersOptions.roundRadius,
            0,
            com.obvalia.image.glide.core.ImageOptions.CornerType.valueOf(roundedCornersOptions.cornerType.name)
          )
        )
      }
    }
    if (options.transformations != null) requestOptions.transform(*options.transformations!!)
    return requestOptions
  }

  fun buildViewRequestOptions(imageView: ImageView, options: ImageOptions<*>): RequestOptions {
    val context = imageView.context
    var requestOptions = buildRequestOptions(context, options)
    // View Scale type
    if (!requestOptions.isTransformationSet()) {
      if (requestOptions.isTransformationAllowed() && imageView.scaleType != null) {
        when (imageView.scaleType) {
          ImageView.ScaleType.CENTER_CROP -> requestOptions = requestOptions.clone().optionalCenterCrop()
          ImageView.ScaleType.CENTER_INSIDE -> requestOptions = requestOptions.clone().optionalCenterInside()
          ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_END -> requestOptions =
            requestOptions.clone().optionalFitCenter()

          ImageView.ScaleType.FIT_XY -> requestOptions = requestOptions.clone().optionalCenterInside()
          else -> {}
        }
      }
    }
    return requestOptions
  }

  fun applyHostSwitch(source: Any?, options: ImageOptions<*>) {
    if (source is String) {
      val url = source
      // Non-String sources, non-HTTP strings and loads with caching disabled skip the host check.
      if (url.isHttpUrl() && options.cacheEnabled) {
        // 缓存网络图片才参与域名切换
        SwitchHostManager.checkHost(url)
      }
    }
  }
}
