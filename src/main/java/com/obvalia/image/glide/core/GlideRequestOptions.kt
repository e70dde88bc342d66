/*
 * Turns an ImageOptions into Glide RequestOptions and performs the side steps that surround a
 * load. buildRequestOptions maps the drawables, cache, priority, size, format and transformations.
 * buildOptionsForView adds a scale-type transform when none is set. registerProgressListener and
 * switchHost act only on http string models. The callers in ImageExt invoke switchHost and
 * registerProgressListener before applying the built options and calling into.
 */
package com.obvalia.image.glide.core

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.obvalia.image.glide.load.SwitchHostManager
import com.obvalia.image.glide.progress.ProgressManager
import com.obvalia.image.glide.tranform.BlurBitmapTransformation
import com.obvalia.image.glide.tranform.BorderTransformation
import com.obvalia.image.glide.tranform.CircleBitmapTransformation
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
        // The transformer doubles as the progress listener and is registered under the URL string
        // itself. Only http strings qualify, since other models do not pass through the network
        // interceptor.
        if (options.transformer != null && model is String && model.isHttpUrl()) {
            ProgressManager.addListener(model, options.transformer)
        }
    }

    /**
     * 获取 requestOptions 对象
     */
    fun buildRequestOptions(context: Context, options: ImageOptions<Any>): RequestOptions {
        val requestOptions: RequestOptions = RequestOptions()
        // For each of placeholder, error and fallback, a Drawable takes precedence over a resource
        // id, and an id of 0 counts as unset, so nothing is applied.
        val drawableOptions: ImageOptions.DrawableOptions = options.drawableOptions

        // 设置加载的placeholder、error和fallback
        if (drawableOptions.placeHolderDrawable != null) {
            requestOptions.placeholder(drawableOptions.placeHolderDrawable)
        } else if (drawableOptions.placeHolderResId != 0) {
            requestOptions.placeholder(drawableOptions.placeHolderResId)
        }
        if (drawableOptions.errorDrawable != null) {
            requestOptions.error(drawableOptions.errorDrawable)
        } else if (drawableOptions.errorResId != 0) {
            requestOptions.error(drawableOptions.errorResId)
        }
        if (drawableOptions.fallbackDrawable != null) {
            requestOptions.fallback(drawableOptions.fallbackDrawable)
        } else if (drawableOptions.fallbackResId != 0) {
            requestOptions.fallback(drawableOptions.fallbackResId)
        }

        // These calls mutate the same RequestOptions instance, so their return values need not be
        // kept.
        requestOptions
            .diskCacheStrategy(options.diskCacheStrategy)
            .priority(options.priority)
            .useAnimationPool(options.isAnimated)
        val overrideSize: ImageOptions.OverrideSize? = options.overrideSize
        if (overrideSize != null) {
            // Width and height are passed unchanged; when overrideSize is null, Glide sizes the
            // image from its target.
            requestOptions.override(overrideSize.width, overrideSize.height)
        }
        requestOptions.format(options.decodeFormat)
        if (!options.isCenterInside) {
            requestOptions.dontAnimate()
        }
        if (options.isPreloadOnly) {
            // A preload-only request never hits the network, so it fails when the image is not
            // already cached.
            requestOptions.onlyRetrieveFromCache(true)
        }
        if (options.isCrossFade) {
            requestOptions.skipMemoryCache(true)
        }

        /**
         * 设置图片的 模糊度
         */
        val blur: ImageOptions.IsBlur? = options.blur
        blur?.let {
            // Each transform call replaces the Bitmap transformation set before it. The last
            // applicable step among blur, circle/border, circleCrop, rounded corners and the
            // custom transform is therefore the one that takes effect.
            requestOptions.transform(BlurBitmapTransformation(context, it.blurRadius, it.blurSampling))
        }

        /**
         * 圆形图片, 边框
         */
        if (options.isLoadAsBitmap || options.border != null) {
            // isLoadAsBitmap selects the circle transform, which can carry a border; otherwise a
            // border alone is drawn. A missing border yields width 0 and color 0.
            if (options.isLoadAsBitmap) {
                requestOptions.transform(
                    CircleBitmapTransformation(
                        options.border?.borderWidth ?: 0,
                        options.border?.borderColor ?: 0
                    )
                )
            } else {
                requestOptions.transform(
                    BorderTransformation(options.border?.borderWidth ?: 0, options.border?.borderColor ?: 0))
            }
        }
        if (options.isCircleCrop) {
            requestOptions.circleCrop()
        }

        val roundedCorners: ImageOptions.IsRoundedCorners? = options.roundedCorners
        roundedCorners?.let {
            val scaleType: ImageView.ScaleType? = it.scaleType
            var transformation: CenterCrop? = null
            if (scaleType != null) {
                // With FIT_CENTER, CENTER_INSIDE, CENTER or CENTER_CROP, the image is
                // center-cropped before its corners are rounded. Any other scale type, for example
                // FIT_XY, or a null scale type rounds the corners only.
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
                requestOptions.transform(RoundedCornersTransformation(it.roundRadius, 0, it.cornerType))
            } else {
                // Passing two transformations makes Glide apply them together, in the given order,
                // as one transformation.
                requestOptions.transform(
                    transformation,
                    RoundedCornersTransformation(it.roundRadius, 0,  it.cornerType))
            }
        }

        options.transform?.let {
            // All custom transformations are spread into a single transform call and applied
            // together in array order.
            requestOptions.transform(*(it as Array<Transformation<Bitmap>>))
        }
        return requestOptions
    }

    /**
     * 根据 ImageView 的 scaleType 控制图片缩放
     */
    fun buildOptionsForView(imageView: ImageView, options: ImageOptions<Any>): RequestOptions {
        val requestOptions: RequestOptions = buildRequestOptions(imageView.context, options)
        // Scale-type handling applies only when no transformation was set above and
        // transformations are still allowed. The clone keeps the options built above unchanged.
        if (!requestOptions.isTransformationSet() && requestOptions.isTransformationAllowed() && imageView.scaleType != null) {
            when (imageView.scaleType) {
                ImageView.ScaleType.CENTER_CROP -> return requestOptions.clone().optionalCenterCrop()
                ImageView.ScaleType.CENTER_INSIDE -> return requestOptions.clone().optionalCenterInside()
                ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_END -> return requestOptions.clone().optionalFitCenter()
                ImageView.ScaleType.FIT_XY -> return requestOptions.clone().optionalCenterInside()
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
        // Only http strings with isCacheMemory set are sent to SwitchHostManager.checkHost.
        if (model is String && model.isHttpUrl() && options.isCacheMemory) {
            SwitchHostManager.checkHost(model)
        }

    }

}
