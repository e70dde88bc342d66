/*
 * Collects the settings for one image request and adapts an ImageLoader.OnLoadComplete callback to
 * request events. Most properties have private setters, so callers can read them but change them
 * only through the configure and set methods here. Each configure method builds a fresh nested
 * settings object through a receiver lambda and replaces the old one. configureLoadComplete
 * installs an OnImageListener whose start, error, cancel and success handlers forward to the
 * notify helpers, passing the same string s to every callback.
 */
package com.obvalia.image.glide.core

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obvalia.image.imageloader.ImageLoader

class ImageOptions<T> {
    private var placeholderResId: Int = 0

    private var fallbackResId: Int = 0

    var isCacheMemory: Boolean = true

    /**
     * Starts as the shared DrawableOptions.default instance, so it must be replaced with a copy
     * and never changed in place.
     */
    var drawableOptions: DrawableOptions = DrawableOptions.default

    var isCenterInside: Boolean = true
        private set

    var isAnimated: Boolean = false
        private set

    var diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
        private set

    var priority: Priority = Priority.NORMAL
        private set

    var thumbnailMultiplier: Float = 0f
        private set

    var model: Any? = null
        private set

    var overrideSize: OverrideSize? = null

    var isPreloadOnly: Boolean = false
        private set

    var isCrossFade: Boolean = false
        private set

    var transform: Array<Transformation<*>>? = null

    var decodeFormat = DecodeFormat.PREFER_RGB_565

    var transformer: Function4<Any?, Any?, Any?, Any?, Any?>? = null
        private set

    var isCircleCrop: Boolean = false
        private set

    /** 拿到原图 Bitmap， 此操作比较耗内存 */
    var isLoadAsBitmap: Boolean = false

    var border: IsBorder? = null
        private set

    var blur: IsBlur? = null
        private set

    var roundedCorners: IsRoundedCorners? = null
        private set

    var listener: OnImageListener<T>? = null
        private set

    data class OverrideSize(
        val width: Int,
        val height: Int
    )

    data class IsRoundedCorners(
        var scaleType: ImageView.ScaleType? = null,
        var roundRadius: Int = 0,
        var cornerType: CornerType = CornerType.ALL
    )

    data class IsBorder(
        var borderWidth: Int = 0,
        var borderColor: Int = 0
    )

    data class IsBlur(
        var blurRadius: Int = 0,
        var blurSampling: Int = 0
    )

    enum class CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT,
        OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT
    }

    fun configureListener(configure: (OnImageListener<T>).() -> Unit) {
        // Each call builds a new listener, so handlers from an earlier call, including those set
        // by configureLoadComplete, are discarded.
        this.listener = OnImageListener<T>().apply(configure)
    }

    fun configureBorder(configure: IsBorder.() -> Unit) {
        // Replaces any previous border; fields the lambda leaves unset stay 0.
        border = IsBorder().apply(configure)
    }

    fun setFallbackResId(resId: Int) {
        // Copying keeps the shared default untouched; writing fallbackResId on it directly would
        // change the fallback for every ImageOptions still holding the default.
        val options = drawableOptions.copy()
        options.fallbackResId = resId
        drawableOptions = options
        // The id is stored twice, in drawableOptions and in this private field.
        this.fallbackResId = resId
    }

    fun setPlaceholderResId(resId: Int) {
        // Same copy-then-replace step as setFallbackResId, applied to the placeholder id.
        val options = drawableOptions.copy()
        options.placeHolderResId = resId
        drawableOptions = options
        this.placeholderResId = resId
    }

    fun configureRoundedCorners(configure: IsRoundedCorners.() -> Unit) {
        // A fresh object on each call; fields the lambda leaves unset keep radius 0 and
        // CornerType.ALL.
        roundedCorners = IsRoundedCorners().apply(configure)
    }

    data class DrawableOptions(
        var placeHolderResId: Int = 0,
        var placeHolderDrawable: Drawable? = null,
        var errorResId: Int = 0,
        var errorDrawable: Drawable? = null,
        var fallbackResId: Int = 0,
        var fallbackDrawable: Drawable? = null) {
        companion object {

            /**
             * Created once, and default returns this same object every time, so an in-place change
             * would reach every ImageOptions that has not set its own drawables.
             */
            private var defaultOptions: DrawableOptions = DrawableOptions()
            // 获取默认配置（缓存）
            val default: DrawableOptions
                get() = defaultOptions
        }
    }

    /**
     * Calling this replaces any listener set before; with a null complete the handlers are still
     * installed but report nothing.
     */
    fun configureLoadComplete(s: String?, complete: ImageLoader.OnLoadComplete?) {
        configureListener {
            bindRequestListener(complete, s, this)
        }
    }

    private fun bindRequestListener(
        complete: ImageLoader.OnLoadComplete?,
        s: String?,
        listener: OnImageListener<T>
    ) {
        listener.onStart { // 正在加载
            notifyLoadStart(complete, s)
        }

        listener.onError { errorMsg -> // 加载失败
            notifyLoadProgress(complete, s, errorMsg)
        }

        listener.onCancel { // 加载取消
            // A cancel reaches only onLoadCanceled of an OnLoadProcess; onLoadComplete is not
            // called for it.
            notifyLoadFinish(complete, s)
        }

        listener.onSuccess { resource -> // 加载成功
            notifyBitmapLoaded(complete, s, resource)
        }
    }

    private fun notifyLoadStart(complete: ImageLoader.OnLoadComplete?, s: String?) {
        // Start, failure and cancel are only reported when the callback is an OnLoadProcess. A
        // plain OnLoadComplete hears only the completion.
        if (complete is ImageLoader.OnLoadProcess) {
            complete.onLoadStart(s)
        }
    }

    private fun notifyLoadProgress(
        complete: ImageLoader.OnLoadComplete?,
        s: String?,
        errorMsg: String?
    ) {
        // Failure is reported twice, in this order: first onLoadFailed with the message (only to
        // an OnLoadProcess), then onLoadComplete(false, null, s).
        (complete as? ImageLoader.OnLoadProcess)?.onLoadFailed(s, errorMsg)
        // Runs for any non-null callback, so a plain OnLoadComplete still learns of the failure.
        complete?.onLoadComplete(false, null, s)
    }

    private fun notifyLoadFinish(complete: ImageLoader.OnLoadComplete?, s: String?) {
        if (complete is ImageLoader.OnLoadProcess) {
            complete.onLoadCanceled(s)
        }
    }

    private fun notifyBitmapLoaded(complete: ImageLoader.OnLoadComplete?, s: String?, resource: Any?) {
        // Only a Bitmap result completes the load: if the resource is a Drawable or another type,
        // no success callback is made.
        if (resource is Bitmap && complete != null) {
            complete.onLoadComplete(true, resource, s)
        }
    }
}
