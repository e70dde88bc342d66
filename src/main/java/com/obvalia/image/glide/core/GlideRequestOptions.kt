package com.obvalia.image.glide.core

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.obvalia.image.glide.load.SwitchHostManager
import com.obvalia.image.glide.progress.ProgressManager
import com.obvalia.image.glide.tranform.BlurBitmapTransformation
import com.obvalia.image.glide.tranform.BorderTransformation
import com.obvalia.image.glide.tranform.CircleBitmapTransformation
import com.obvalia.image.glide.tranform.GrayscaleBitmapTransformation
import com.obvalia.image.glide.tranform.RoundedCornersTransformation
import com.obvalia.image.glide.utils.isHttpUrl

/**
 * 封装 glide 的配置信息
 */
object GlideRequestOptions {

    /**
     * 为网络图片注册加载进度监听
     */
    fun registerProgressListener(model: Any?, options: ImageOptions<Any>) {
        // Only http(s) string models with a transformer are tracked, and the listener is
        // registered under the url string itself.
        if (options.transformer != null && model is String && model.isHttpUrl()) {
            ProgressManager.addListener(model, options.transformer)
        }
    }

    /**
     * 获取 requestOptions 对象
     */
    fun buildRequestOptions(context: Context, options: ImageOptions<Any>): RequestOptions {
        val requestOptions: RequestOptions = RequestOptions()
        val drawableOptions: ImageOptions.DrawableOptions = options.drawableOptions

        // 设置加载的placeholder、error和fallback
        if (drawableOptions.placeHolderDrawable != null) {
            requestOptions.e0(drawableOptions.placeHolderDrawable)
        } else if (drawableOptions.placeHolderResId != 0) {
            requestOptions.d0(drawableOptions.placeHolderResId)
        }
        if (drawableOptions.errorDrawable != null) {
            requestOptions.k(drawableOptions.errorDrawable)
        } else if (drawableOptions.errorResId != 0) {
            requestOptions.j(drawableOptions.errorResId)
        }
        if (drawableOptions.fallbackDrawable != null) {
            requestOptions.m(drawableOptions.fallbackDrawable)
        } else if (drawableOptions.fallbackResId != 0) {
            requestOptions.l(drawableOptions.fallbackResId)
        }

        requestOptions
            .diskCacheStrategy(options.diskCacheStrategy)
            .f0(options.priority)
            .p0(options.isAnimated)
        val overrideSize: ImageOptions.OverrideSize? = options.overrideSize
        if (overrideSize != null) {
            requestOptions.override(overrideSize.width, overrideSize.height)
        }
        requestOptions.format(options.decodeFormat)
        if (!options.isCenterInside) {
            requestOptions.h()
        }
        if (options.isPreloadOnly) {
            requestOptions.c()
        }
        if (options.isCrossFade) {
            requestOptions.n()
        }

        /**
         * 设置图片的 模糊度
         */
        val blur: ImageOptions.IsBlur? = options.blur
        blur?.let {
            requestOptions.q0(BlurBitmapTransformation(context, it.blurRadius, it.blurSampling))
        }

        /**
         * 圆形图片, 边框
         */
        if (options.isLoadAsBitmap || options.border != null) {
            // With isLoadAsBitmap, the circle transformation is used even without a border, and
            // width and color then default to 0. A border alone gives the plain border
            // transformation.
            if (options.isLoadAsBitmap) {
                requestOptions.q0(
                    CircleBitmapTransformation(
                        options.border?.borderWidth ?: 0,
                        options.border?.borderColor ?: 0
                    )
                )
            } else {
                requestOptions.q0(
                    BorderTransformation(options.border?.borderWidth ?: 0, options.border?.borderColor ?: 0))
            }
        }
        if (options.isCircleCrop) {
            requestOptions.q0(GrayscaleBitmapTransformation())
        }

        val roundedCorners: ImageOptions.IsRoundedCorners? = options.roundedCorners
        roundedCorners?.let {
            val scaleType: ImageView.ScaleType? = it.scaleType
            var transformation: CenterCrop? = null
            // Only these four scale types add a CenterCrop before the rounding. A null or any
            // other scale type rounds the image as decoded.
            if (scaleType != null) {
                when (scaleType) {
                    ImageView.ScaleType.FIT_CENTER,
                    ImageView.ScaleType.CENTER_INSIDE,
                    ImageView.ScaleType.CENTER,
                    ImageView.ScaleType.CENTER_CROP ->
                        transformation= CenterCrop()
                    else -> {}
                }
            }
            if (transformation == null) {
                requestOptions.q0(RoundedCornersTransformation(it.roundRadius, 0, it.cornerType))
            } else {
                requestOptions.w0(
                    transformation,
                    RoundedCornersTransformation(it.roundRadius, 0,  it.cornerType))
            }
        }

        // Caller-supplied transformations are handled after all the built-in ones above.
        options.transformations?.let {
            requestOptions.w0(*it)
        }
        return requestOptions
    }

    /**
     * 根据 ImageView 的 scaleType 控制图片缩放
     */
    fun buildOptionsForView(imageView: ImageView, options: ImageOptions<Any>): RequestOptions {
        val requestOptions: RequestOptions = buildRequestOptions(imageView.context, options)
        // The view's scaleType is consulted only when the checks above pass. Listed types return a
        // clone, so the instance built above is left unchanged, and unlisted types return it as
        // is.
        if (!requestOptions.Q() && requestOptions.O() && imageView.scaleType != null) {
            when (imageView.scaleType) {
                ImageView.ScaleType.CENTER_CROP -> return requestOptions.clone().X()
                ImageView.ScaleType.CENTER_INSIDE -> return requestOptions.clone().Y()
                ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_END -> return requestOptions.clone().Z()
                ImageView.ScaleType.FIT_XY -> return requestOptions.clone().Y()
                else -> return requestOptions
            }
        }
        return requestOptions
    }

    /**
     * 检查网络图片地址的 host
     *
     */
    fun switchHost(model: Any?, options: ImageOptions<Any>) {
        // The host is checked only for http(s) strings and only when isCacheMemory is set.
        if (model is String && model.isHttpUrl() && options.isCacheMemory) {
            SwitchHostManager.checkHost(model)
        }

    }

}
