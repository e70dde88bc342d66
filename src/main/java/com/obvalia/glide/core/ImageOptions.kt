/*
 * Holds per-request settings for a Glide-based image load, such as placeholders, size override,
 * cache, decode format, border, rounded corners and a typed result listener. Nested data classes
 * group related settings. The builder-style methods replace a whole group by applying a lambda to
 * a fresh default instance. requestBitmapListener and requestListener fill the same listener slot,
 * so whichever runs last wins.
 */
package com.obvalia.glide.core

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obvalia.image.imageloader.ImageLoader

class ImageOptions<T> {
    /**
     * Starts as the shared DrawableOptions.default, and the two setters below swap in a copy
     * instead of mutating it, so they leave that shared instance untouched.
     */
    var drawableOptions: DrawableOptions = DrawableOptions.default
    val scale: Float = 0f
    val tag: Any? = null
    var overrideSize: OverrideSize? = null
    val priority: Priority = Priority.NORMAL
    val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
    val onlyFromCache: Boolean = false
    val skipMemoryCache: Boolean = false
    var transformations: Array<Transformation<Bitmap>>? = null
    val loadProgressCallback: ((Boolean, Int, Long, Long) -> Unit)? = null
    val dontAnimate: Boolean = false
    var cacheEnabled: Boolean = true
    var animationEnabled: Boolean = true
    var enableCrop: Boolean = false
    var border: IsBorder? = null
        private set
    val blur: IsBlur? = null
    var roundedCorners: IsRoundedCorners? = null
        private set
    var listener: OnImageListener<T>? = null
        private set
    var preload: Boolean = false
    /**
     * PREFER_RGB_565 asks Glide for 16-bit bitmaps without alpha where it can.
     */
    var decodeFormat: DecodeFormat = DecodeFormat.PREFER_RGB_565

    data class OverrideSize(val width: Int, val height: Int)

    data class DrawableOptions(
        @DrawableRes var placeHolderResId: Int = 0,
        val placeHolderDrawable: Drawable? = null,
        @DrawableRes val errorResId: Int = 0,
        val errorDrawable: Drawable? = null,
        @DrawableRes var fallbackResId: Int = 0,
        val fallbackDrawable: Drawable? = null
    ) { companion object { val default = DrawableOptions() } }

    data class IsBorder(var borderWidth: Int = 0, var borderColor: Int = 0)
    data class IsBlur(
        val blurRadius: Int = 25,
        val blurSampling: Int = 4
    )
    data class IsRoundedCorners(
        val scaleType: ImageView.ScaleType? = null,
        var roundRadius: Int = 0,
        val cornerType: CornerType = CornerType.ALL
    )

    enum class CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM, LEFT, RIGHT,
        OTHER_TOP_LEFT, OTHER_TOP_RIGHT, OTHER_BOTTOM_LEFT, OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT, DIAGONAL_FROM_TOP_RIGHT
    }

    /**
     * The copy keeps every other drawable field, so setting 5 on default options gives
     * placeHolderResId 5 with all other fields still 0 or null.
     */
    fun setPlaceholderResId(res: Int) {
        drawableOptions = drawableOptions.copy(placeHolderResId = res)
    }

    fun setFallbackResId(res: Int) {
        drawableOptions = drawableOptions.copy(fallbackResId = res)
    }

    // Forwards the image load events to the given load callback
    fun requestBitmapListener(key: String?, loadComplete: ImageLoader.OnLoadComplete?) {
        // Only a loadComplete that also implements ImageLoader.OnLoadProcess gets start, failure
        // and cancel events; any other gets onLoadComplete alone, and a null one gets nothing.
        requestListener {
            onStart { (loadComplete as? ImageLoader.OnLoadProcess)?.onLoadStart(key) }
            onFailure {
                (loadComplete as? ImageLoader.OnLoadProcess)?.onLoadFailed(key, it)
                loadComplete?.onLoadComplete(false, null, key)
            }
            onFinish { (loadComplete as? ImageLoader.OnLoadProcess)?.onLoadCanceled(key) }
            // A result that is not a Bitmap, such as a Drawable, produces no completion call.
            onSuccess { if (it is Bitmap) loadComplete?.onLoadComplete(true, it, key) }
        }
    }

    /**
     * Replaces any earlier listener, including one set by requestBitmapListener, and handlers the
     * block does not set stay null.
     */
    fun requestListener(block: OnImageListener<T>.() -> Unit) {
        listener = OnImageListener<T>().apply(block)
    }

    fun configureBorder(block: IsBorder.() -> Unit) {
        border = IsBorder().apply(block)
    }

    fun configureRoundedCorners(block: IsRoundedCorners.() -> Unit) {
        roundedCorners = IsRoundedCorners().apply(block)
    }
}
