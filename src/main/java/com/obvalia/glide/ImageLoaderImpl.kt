/*
 * Implements the ImageLoader interface on top of Glide, through the loadImage, loadBitmap and
 * preloadImage extension functions that each take an ImageOptions builder block. One lazily
 * created instance is shared, and init stores the Context that preloading and the local-resource
 * helpers depend on. The many public overloads fill in defaults and funnel into two private paths:
 * displayCompatImage for showing a bitmap in a view, and loadImageImpl for preloading with a
 * completion listener. loadImageOSS builds an x-oss-process query string onto the path before
 * preloading it, and the memory callbacks forward to the Glide instance for the given context.
 */
package com.obvalia.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.obvalia.glide.cache.GildeCacheFile
import com.obvalia.glide.core.ImageOptions
import com.obvalia.glide.core.loadBitmap
import com.obvalia.glide.core.loadImage
import com.obvalia.glide.core.preloadImage
import com.obvalia.image.glide.tranform.SimpleBitmapTransformation
import com.obvalia.image.glide.utils.DrawableBitmapFactory
import com.obvalia.image.imageloader.ImageLoader
import com.obvalia.imageloader.gifconfig.AbsImageInfo
import com.obvalia.imageloader.gifconfig.GifImageConfig

class ImageLoaderImpl private constructor() : ImageLoader {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still share a single
         * instance.
         */
        val instance: ImageLoaderImpl by lazy { ImageLoaderImpl() }
    }

    /**
     * Null until init is called; loadImageImpl then does nothing, and the local-resource methods
     * receive null.
     */
    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
    }

    override fun clearMemory(context: Context) {
        Glide.get(context).apply {
            this.clearMemory()
        }
    }

    override fun onLowMemory(context: Context) {
        Glide.get(context).apply {
            onLowMemory()
        }
    }

    override fun onTrimMemory(context: Context, level: Int) {
        Glide.get(context).apply {
            // The trim level is passed through unchanged to Glide.
            onTrimMemory(level)
        }
    }

    override fun diplayGifImage(model: Any?, view: ImageView?) {
        view?.loadImage(model) {
            // GIF display turns the cacheEnabled option off for every request, including the
            // configured overload below.
            cacheEnabled = false
        }
    }

    override fun diplayGifImage(model: Any?, view: ImageView?, config: GifImageConfig) {
        view?.loadImage(model) {
            cacheEnabled = false
            overrideSize = ImageOptions.OverrideSize(config.mWidth, config.mHeight)
            setPlaceholderResId(config.mPlaceHolderId)
            setFallbackResId(config.mFailImageId)
            requestListener {
                onSuccess {
                    // The first argument is always an empty string. Width and height come from the
                    // drawable's intrinsic size; a result that is not a Drawable reports 0 x 0.
                    config.mListener?.onLoadSuccess("", AbsImageInfo(width = (it as? Drawable)?.intrinsicWidth ?: 0, height = (it as? Drawable)?.intrinsicHeight ?: 0))
                }
                onFailure {
                    // Whatever onFailure supplies is wrapped in a new Throwable before it reaches
                    // the listener.
                    config.mListener?.onLoadFailed("", Throwable(it))
                }
            }
        }
    }

    override fun displayImage(url: String?, view: ImageView?) {
        // Every displayImage and displayCompatImage overload ends in the private four-argument
        // displayCompatImage, with 0 for a missing placeholder and null for a missing listener, so
        // the two families behave identically.
        displayCompatImage(url, view, 0, null)
    }

    override fun displayImage(url: String?, view: ImageView?, completeListener: ImageLoader.OnLoadComplete?) {
        displayCompatImage(url, view, 0, completeListener)
    }

    override fun displayImage(url: String?, view: ImageView?, placeholderResId: Int) {
        displayCompatImage(url, view, placeholderResId, null)
    }

    override fun displayCompatImage(url: String?, view: ImageView?) {
        displayCompatImage(url, view, 0, null)
    }

    override fun displayCompatImage(url: String?, view: ImageView?, completeListener: ImageLoader.OnLoadComplete?) {
        displayCompatImage(url, view, 0, completeListener)
    }

    override fun displayCompatImage(url: String?, view: ImageView?, placeholderResId: Int) {
        displayCompatImage(url, view, placeholderResId, null)
    }

    private fun displayCompatImage(url: String?, view: ImageView?, placeholderResId: Int, completeListener: ImageLoader.OnLoadComplete?) {
        // A null view means no request is started and the listener is never called.
        view?.loadBitmap(url) {
            setPlaceholderResId(placeholderResId)
            requestBitmapListener(url, completeListener)
        }
    }

    override fun displayLocalImage(resId: Int, view: ImageView?) {
        // Null is passed as the option block, so no placeholder or listener is set.
        view?.loadImage(resId, null)
    }

    override fun displayCompatLocalImage(resId: Int, view: ImageView?) {
        // The bitmap is decoded on the calling thread through loadLocalCompatImage, using the
        // stored context.
        view?.setImageBitmap(loadLocalCompatImage(context, resId))
    }

    override fun displayCompat4xLocalImage(resId: Int, view: ImageView?) {
        view?.setImageBitmap(loadLocalCompat4xImage(context, resId))
    }

    @Deprecated("")
    override fun loadLocalImage(resID: Int, width: Int, height: Int): Bitmap? {
        // Passes 0 as the last argument, where the compat variants pass 480 and 640.
        return DrawableBitmapFactory.drawableToBitmap(context, resID, width, height, 0)
    }

    @Deprecated("")
    override fun loadLocalCompatImage(context: Context?, resid: Int): Bitmap? {
        return DrawableBitmapFactory.drawableToBitmap(context, resid, -1, -1, 480)
    }

    @Deprecated("")
    override fun loadLocalCompat4xImage(context: Context?, resid: Int): Bitmap? {
        return DrawableBitmapFactory.drawableToBitmap(context, resid, -1, -1, 640)
    }

    @Deprecated("")
    override fun loadImageSync(url: String?): Bitmap? {
        return null
    }

    override fun loadImage(url: String?, onLoadComplete: ImageLoader.OnLoadComplete?) {
        // -1 for both sizes is still wrapped in an OverrideSize and applied.
        loadImage(url, -1, -1, onLoadComplete)
    }

    override fun loadImage(url: String?, width: Int, height: Int, onLoadComplete: ImageLoader.OnLoadComplete?) {
        loadImageImpl(url, ImageOptions.OverrideSize(width, height), onLoadComplete)
    }

    override fun loadImageOSS(imagePath: String?, onLoadComplete: ImageLoader.OnLoadComplete?) {
        // -1 marks each of width, height, mode and corner as unset.
        loadImageOSS(imagePath, -1, -1, -1, -1, onLoadComplete)
    }

    override fun loadImageOSS(imagePath: String?, widthOfImageView: Int, heightOfImageView: Int, onLoadComplete: ImageLoader.OnLoadComplete?) {
        loadImageOSS(imagePath, widthOfImageView, heightOfImageView, -1, -1, onLoadComplete)
    }

    override fun loadImageOSS(imagePath: String?, width: Int, height: Int, mode: Int, corner: Int, onLoadComplete: ImageLoader.OnLoadComplete?) {
        // With width, height and mode all -1 there is nothing to add, and a path that already has
        // a query string is used as is so a second "?" is never appended. A null path is loaded
        // as is too.
        if ((-1 == width && -1 == height && -1 == mode) || imagePath == null || imagePath.contains("?")) {
            loadImageImpl(imagePath, null, onLoadComplete)
            return
        }
        // Oversized parameters are not processed; the original image is loaded instead
        if (width > 4096 || height > 4096 || corner > 4096) {
            loadImageImpl(imagePath, null, onLoadComplete)
            return
        }
        // For width 300, height -1, mode 3 and corner 10 this yields
        // path?x-oss-process=image/resize,w_300,m_fill/rounded-corners,r_10.
        val sbURL = StringBuilder()
        sbURL.append(imagePath)
        sbURL.append("?x-oss-process=image")

        // Do the resize first!
        if (-1 != width) {
            sbURL.append("/resize,w_$width")
        }
        if (-1 != height) {
            // Width and height share one resize segment: width 200 and height 100 give
            // "/resize,w_200,h_100", while height alone opens the segment itself.
            if (-1 == sbURL.indexOf("/resize")) {
                sbURL.append("/resize,h_$height")
            } else {
                sbURL.append(",h_$height")
            }
        }

        // Resize mode
        if (-1 != mode) {
            // A mode given without width or height opens a bare /resize segment, so mode 2 alone
            // gives /resize,m_mfit.
            if (-1 == sbURL.indexOf("/resize")) {
                sbURL.append("/resize")
            }
            // Mode values other than 1 to 5 add nothing.
            when (mode) {
                1 -> sbURL.append(",m_lfit")
                2 -> sbURL.append(",m_mfit")
                3 -> sbURL.append(",m_fill")
                4 -> sbURL.append(",m_pad")
                5 -> sbURL.append(",m_fixed")
                else -> {
                }
            }
        }

        // Rounded corners
        if (-1 != corner) {
            // A corner given alone never reaches this point, because width, height and mode all
            // being -1 triggers the early return and the plain path is loaded.
            sbURL.append("/rounded-corners,r_$corner")
        }

        // The built URL is preloaded without an override size, so the sizing is left to the query
        // string.
        loadImageImpl(sbURL.toString(), null, onLoadComplete)
    }

    private fun loadImageImpl(url: String?, override: ImageOptions.OverrideSize?, onLoadComplete: ImageLoader.OnLoadComplete?) {
        // Without a stored context the request is dropped and onLoadComplete is never called.
        context?.let { ctx ->
            ctx.preloadImage(url) {
                override?.let { overrideSize = it }
                // The original url is passed along with the listener so callbacks can be matched
                // to their request.
                requestBitmapListener(url, onLoadComplete)
            }
        }
    }

    override fun displayRoundedBitmap(url: String?, imageView: ImageView?, radius: Int) {
        displayRoundedBitmap(url, imageView, radius, null)
    }

    override fun displayRoundedBitmap(url: String?, imageView: ImageView?, radius: Int, listener: ImageLoader.OnLoadComplete?) {
        imageView?.loadBitmap(url) {
            // The radius is passed to the rounded-corner options as given.
            configureRoundedCorners {
                roundRadius = radius
            }
            requestBitmapListener(url, listener)
        }
    }

    override fun displayHighqualityRoundedImage(url: String?, imageView: ImageView?, radius: Int, listener: ImageLoader.OnLoadComplete?) {
        imageView?.loadBitmap(url) {
            configureRoundedCorners {
                roundRadius = radius
            }
            // Unlike displayRoundedBitmap, this sets the decode format explicitly to ARGB_8888.
            decodeFormat = DecodeFormat.PREFER_ARGB_8888
            requestBitmapListener(url, listener)
        }
    }

    override fun displayCircleImage(url: String?, imageView: ImageView?, placeholderResId: Int) {
        // 0 is passed for both border colour and border width.
        displayCircleImage(url, imageView, placeholderResId, 0, 0)
    }

    override fun displayCircleImage(url: String?, imageView: ImageView?, placeholderResId: Int, borderColor: Int, borderWidth: Int) {
        imageView?.loadBitmap(url) {
            setPlaceholderResId(placeholderResId)
            // Crop and border are set with no listener, so callers get no completion callback.
            enableCrop = true
            configureBorder {
                this.borderWidth = borderWidth
                this.borderColor = borderColor
            }
        }
    }

    override fun displayPostProcessImage(url: String?, imageView: ImageView?, listener: ImageLoader.OnPreProcess?) {
        val transformation = object : SimpleBitmapTransformation() {
            override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
                var bitmap = toTransform
                // Runs inside Glide's transformation step and requires a non-null listener; a null
                // listener throws NullPointerException at this point.
                val ret = listener!!.preProcess(toTransform)
                // A different bitmap from preProcess replaces the input, which is recycled. A null
                // result or the same bitmap returns the input untouched.
                if (ret != null && ret != toTransform) {
                    toTransform.recycle()
                    bitmap = ret
                }

                return bitmap
            }
        }

        imageView?.loadBitmap(url) {
            // This replaces any other transformations, so only the listener's processing is
            // applied.
            transformations = arrayOf(transformation)
        }
    }

    override fun getCachePath(url: String?): String {
        // An empty string is returned when no cache file is found for the url.
        return GildeCacheFile.getCacheFile(url)?.absolutePath ?: ""
    }
}
