package com.obvalia.glide.core

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.obvalia.glide.load.SwitchHostManager
import com.obvalia.glide.progress.ProgressManager
import com.obvalia.glide.tranform.BlurBitmapTransformation
import com.obvalia.glide.tranform.BorderTransformation
import com.obvalia.glide.tranform.CircleBitmapTransformation
import com.obvalia.glide.tranform.GrayscaleBitmapTransformation
import com.obvalia.glide.tranform.RoundedCornersTransformation
import com.obvalia.glide.utils.isNetworkUrl

internal object GlideRequestOptions {
  fun registerProgressListener(source: Any?, options: ImageOptions<*>) {
    val progressCallback = options.loadProgressCallback
    // Only string sources that are network URLs get progress tracking; resource ids, files and
    // Uris are ignored.
    if (progressCallback != null && source is String) {
      val url = source
      if (url.isNetworkUrl()) {
        ProgressManager.registerListener(url, progressCallback)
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
    if (drawableOptions.placeholderDrawable != null) {
      // A drawable takes priority over a resource id; id 0 means unset.
      requestOptions.j0(drawableOptions.placeholderDrawable!!)
    } else if (drawableOptions.placeholderResId != 0) {
      requestOptions.i0(drawableOptions.placeholderResId)
    }
    // ErrorRes
    if (drawableOptions.errorDrawable != null) {
      requestOptions.k(drawableOptions.errorDrawable!!)
    } else if (drawableOptions.errorResId != 0) {
      requestOptions.j(drawableOptions.errorResId)
    }
    // FallbackRes
    if (drawableOptions.fallbackDrawable != null) {
      requestOptions.m(drawableOptions.fallbackDrawable!!)
    } else if (drawableOptions.fallbackResId != 0) {
      requestOptions.l(drawableOptions.fallbackResId)
    }
    // Disk cache strategy
    requestOptions.diskCacheStrategy(options.diskCacheStrategy)
    // Priority
    requestOptions.k0(options.priority)
    // IsPreload
    requestOptions.s0(options.isPreload)
    // overrideSize
    val overrideSize = options.overrideSize
    if (overrideSize != null) {
      requestOptions.h0(overrideSize.width, overrideSize.height)
    }
    // 解码格式
    requestOptions.format(options.decodeFormat)
    // Animation is off only when the flag is false.
    if (!options.isAnimationEnabled) {
      // Disable transition
      requestOptions.h()
    }
    // 仅加载本地缓存，不从网络上获取资源
    if (options.isOnlyFromCache) {
      requestOptions.c()
    }
    // 跳过内存缓存
    if (options.isSkipMemoryCache) {
      requestOptions.n()
    }

    // Transformations
    val blur = options.blur
    if (blur != null) {
      requestOptions.t0(BlurBitmapTransformation(context, blur.blurRadius, blur.blurSampling))
    }
    // Crop and border share one branch: crop draws a circle using the border values, and with no
    // crop the border alone is drawn.
    if (options.isEnableCrop || options.border != null) {
      // 圆形裁剪 / 圆角边框
      if (options.isEnableCrop) {
        requestOptions.t0(
          CircleBitmapTransformation(
            options.border?.borderWidth ?: 0,
            options.border?.borderColor ?: 0
          )
        )
      } else {
        requestOptions.t0(
          BorderTransformation(
            options.border?.borderWidth ?: 0,
            options.border?.borderColor ?: 0
          )
        )
      }
    }
    // When isDontAnimate is set, a grayscale transformation is applied.
    if (options.isDontAnimate) {
      requestOptions.t0(GrayscaleBitmapTransformation())
    }
    val roundedCornersOptions = options.roundedCorners
    if (roundedCornersOptions != null) {
      var centerCrop: CenterCrop? = null
      val scaleType: ImageView.ScaleType? = roundedCornersOptions.scaleType
      // Any of these four scale types, including FIT_CENTER and CENTER_INSIDE, gets a center crop
      // before the corners are rounded; others round the image as is.
      if (scaleType == ImageView.ScaleType.FIT_CENTER
        || scaleType == ImageView.ScaleType.CENTER_INSIDE
        || scaleType == ImageView.ScaleType.CENTER
        || scaleType == ImageView.ScaleType.CENTER_CROP
      ) {
        centerCrop = CenterCrop()
      }
      if (centerCrop == null) {
        requestOptions.t0(
          RoundedCornersTransformation(
            roundedCornersOptions.roundRadius,
            0,
            roundedCornersOptions.cornerType
          )
        )
      } else {
        // Set together so the crop runs before rounding; one more t0 call would replace the
        // earlier transforms rather than stack.
        requestOptions.x0(
          centerCrop,  // 中心裁剪
          RoundedCornersTransformation(
            roundedCornersOptions.roundRadius,
            0,
            roundedCornersOptions.cornerType
          )
        )
      }
    }
    // Custom transformations run last and replace the transforms set above.
    if (options.transformations != null) requestOptions.x0(*options.transformations!!)
    return requestOptions
  }

  fun buildViewRequestOptions(imageView: ImageView, options: ImageOptions<*>): RequestOptions {
    val context = imageView.context
    var requestOptions = buildRequestOptions(context, options)
    // View Scale type
    if (!requestOptions.R()) {
      if (requestOptions.P() && imageView.scaleType != null) {
        when (imageView.scaleType) {
          ImageView.ScaleType.CENTER_CROP -> requestOptions = requestOptions.clone().optionalCenterCrop()
          ImageView.ScaleType.CENTER_INSIDE -> requestOptions = requestOptions.clone().optionalCenterInside()
          ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_END -> requestOptions =
            requestOptions.clone().optionalFitCenter()

          // FIT_XY maps to center-inside.
          ImageView.ScaleType.FIT_XY -> requestOptions = requestOptions.clone().optionalCenterInside()
        }
      }
    }
    return requestOptions
  }

  /**
   * Host switching only applies to network URLs that are cached.
   */
  fun applyHostSwitch(source: Any?, options: ImageOptions<*>) {
    if (source is String) {
      val url = source
      if (url.isNetworkUrl() && options.isCacheEnabled) {
        // 缓存网络图片才参与域名切换
        SwitchHostManager.switchHost(url)
      }
    }
  }
}
