/*
 * Implements ImageLoader on Glide as a lazily created singleton that keeps the Context handed to
 * init. Display methods call the loadImage or loadBitmap extensions on the target ImageView,
 * filling ImageOptions inside a lambda with the placeholder, corners, border, transforms and
 * listener. Loads without a view go through loadImageImpl, which preloads via the stored context.
 * So init must run before those loads, or nothing is fetched and no completion callback fires.
 * loadImageOSS first rewrites the url with an x-oss-process query string built from size, mode and
 * radius.
 */
package com.obvalia.image.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.obvalia.image.glide.cache.GlideCacheFile
import com.obvalia.image.glide.core.ImageOptions
import com.obvalia.image.glide.core.loadImage
import com.obvalia.image.glide.core.preloadImage
import com.obvalia.image.glide.core.loadBitmap
import com.obvalia.image.glide.tranform.SimpleBitmapTransformation
import com.obvalia.image.glide.utils.DrawableBitmapFactory
import com.obvalia.image.imageloader.GlideSettingUtils
import com.obvalia.image.imageloader.ImageLoader
import com.obvalia.imageloader.gifconfig.AbsImageInfo
import com.obvalia.imageloader.gifconfig.GifImageConfig

class ImageLoaderImpl private constructor(): ImageLoader {

    /**
     * Set only by init and read by loadImageImpl, loadLocalImage and the two compat local display
     * methods, which pass it on as null while it is unset.
     */
    private var context: Context? = null

    companion object {

        /**
         * Built on first access; lazy uses synchronized initialization by default, so concurrent
         * first callers share one instance.
         */
        val instance: ImageLoaderImpl by lazy {
            ImageLoaderImpl()
        }
    }

    override fun init(context: Context?) {
        this.context = context
    }

    override fun clearMemory(context: Context) {
        Glide.get(context).clearMemory()
    }

    override fun onLowMemory(context: Context) {
        Glide.get(context).onLowMemory()
    }

    override fun onTrimMemory(context: Context, level: Int) {
        Glide.get(context).onTrimMemory(level)
    }

    override fun getCachePath(url: String?): String {
        // Falls back when Glide has no cache file for the url: the cache dir plus the url's last
        // path segment, e.g. "a/b/c.png" gives "dir/c.png". A null url uses the current time in
        // milliseconds as the file name.
        return GlideCacheFile.getCacheFile(url)?.absolutePath ?: "${GlideSettingUtils.cacheDirProvider()}/${url?.split("/")?.lastOrNull() ?: System.currentTimeMillis()}"
    }

    // Compat
    override fun displayCompat4xLocalImage(resId: Int, view: ImageView?) {
        // Uses the context from init, not a parameter, and decodes the resource at DENSITY_XXXHIGH
        // synchronously before setting it.
        view?.setImageBitmap(loadLocalCompat4xImage(context, resId))
    }

    override fun displayCompatLocalImage(resId: Int, view: ImageView?) {
        view?.setImageBitmap(loadLocalCompatImage(context, resId))
    }

    override fun displayCompatImage(url: String?, view: ImageView?) {
        displayCompatImage(url, view, 0, null);
    }

    override fun displayCompatImage(url: String?, view: ImageView?, complete: ImageLoader.OnLoadComplete?) {
        displayCompatImage(url, view, 0, complete);
    }

    override fun displayCompatImage(url: String?, view: ImageView?, resId: Int) {
        displayCompatImage(url, view, resId, null);
    }

    /**
     * Shared target of the displayCompatImage and displayImage overloads, where resId 0 stands for
     * no placeholder given. With a callback the load goes through loadBitmap and wires
     * configureLoadComplete; without one it uses loadImage with just the placeholder. A null view
     * skips the load entirely.
     */
    private fun displayCompatImage(url: String?, view: ImageView?, resId: Int, complete: ImageLoader.OnLoadComplete?) {
        if(complete != null) {
            view?.loadBitmap(url) {
                setPlaceholderResId(resId)
                configureLoadComplete(url, complete)
            }
        } else {
            view?.loadImage(url) {
                setPlaceholderResId(resId)
            }
        }
    }

    override fun displayCircleImage(url: String?, view: ImageView?, resId: Int) {
        displayCircleImage(url, view, resId, 0, 0);
    }

    override fun displayCircleImage(url: String?, view: ImageView?, resId: Int, borderColor: Int, borderWidth: Int) {
        view?.loadBitmap(url) {
            setPlaceholderResId(resId)
            isLoadAsBitmap = true
            configureBorder {
                this.borderWidth = borderWidth
                this.borderColor = borderColor
            }
        }
    }

    override fun diplayGifImage(url: Any?, view: ImageView?) {
        view?.loadImage(url) {
            // Memory caching is turned off for these loads. The model is Any?, so non-String
            // models can be handed straight to loadImage.
            isCacheMemory = false
        }
    }

    override fun diplayGifImage(url: Any?, view: ImageView?, config: GifImageConfig) {
        view?.loadImage(url) {
            isCacheMemory = false
            overrideSize = ImageOptions.OverrideSize(config.mWidth, config.mHeight)
            setPlaceholderResId(config.mPlaceHolderId)
            setFallbackResId(config.mFailImageId)
            configureListener {
                onSuccess {
                    // Reports the drawable's intrinsic size, or 0 by 0 when the result is not a
                    // Drawable; the url argument given to the listener is always an empty string.
                    config.mListener?.onLoadSuccess("", AbsImageInfo((it as? Drawable)?.intrinsicWidth ?: 0, (it as? Drawable)?.intrinsicHeight ?: 0))
                }
                onError {
                    // The error value is wrapped in a new Throwable before it reaches the
                    // listener.
                    config.mListener?.onLoadFailed("", Throwable(it))
                }
            }
        }
    }

    override fun displayImage(url: String?, view: ImageView?) {
        displayCompatImage(url, view, 0, null);
    }

    override fun displayImage(url: String?, view: ImageView?, complete: ImageLoader.OnLoadComplete?) {
        displayCompatImage(url, view, 0, complete);
    }

    override fun displayImage(url: String?, view: ImageView?, resId: Int) {
        displayCompatImage(url, view, resId, null);
    }

    override fun displayHighqualityRoundedImage(url: String?, view: ImageView?, radius: Int, complete: ImageLoader.OnLoadComplete?) {
        view?.loadBitmap(url) {
            configureRoundedCorners() {
                roundRadius = radius
            }
            // ARGB_8888 is preferred only here; displayRoundedBitmap leaves the decode format at
            // its default.
            decodeFormat = DecodeFormat.PREFER_ARGB_8888
            configureLoadComplete(url, complete);
        }
    }

    override fun displayLocalImage(resId: Int, view: ImageView?) {
        view?.loadImage(resId, null)
    }

    override fun displayPostProcessImage(url: String?, view: ImageView?, process: ImageLoader.OnPreProcess?) {
        val customTransformation = object : SimpleBitmapTransformation() {
            // Runs as a Glide transformation step. When process is null or returns null, the input
            // bitmap is returned unchanged; outWidth and outHeight are not used.
            override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
                process?.preProcess(toTransform)?.let {
                    return it
                }
                return toTransform
            }
        }
        view?.loadBitmap(url) {
            transform = arrayOf(customTransformation)
        }
    }

    override fun displayRoundedBitmap(url: String?, view: ImageView?, radius: Int) {
        displayRoundedBitmap(url, view, radius, null)
    }

    override fun displayRoundedBitmap(url: String?, view: ImageView?, radius: Int, complete: ImageLoader.OnLoadComplete?) {
        view?.loadBitmap(url) {
            configureRoundedCorners {
                roundRadius = radius
            }
            configureLoadComplete(url, complete)
        }
    }

    // ============================== Load Image ==================================
    override fun loadImage(url: String?, complete: ImageLoader.OnLoadComplete?) {
        // Unlike loadImageOSS, this path always sets an OverrideSize, here -1 by -1.
        loadImage(url, -1, -1, complete)
    }

    override fun loadImage(url: String?, width: Int, height: Int, complete: ImageLoader.OnLoadComplete?) {
        loadImageImpl(url, ImageOptions.OverrideSize(width, height), complete)
    }

    override fun loadImageOSS(url: String?, complete: ImageLoader.OnLoadComplete?) {
        // With -1 in every slot none of the processing checks pass, so the url is loaded
        // unchanged.
        loadImageOSS(url, -1, -1, -1, -1, complete)
    }

    override fun loadImageOSS(url: String?, width: Int, height: Int, complete: ImageLoader.OnLoadComplete?) {
        loadImageOSS(url, width, height, -1, -1, complete)
    }

    /**
     * A query is built only when width, height or quality is set; a radius alone leaves the url
     * untouched. Example: width 200, quality 1, radius 10 gives
     * "url?x-oss-process=image/resize,w_200,m_lfit/rounded-corners,r_10". Every branch passes a
     * null size to loadImageImpl.
     */
    override fun loadImageOSS(url: String?, width: Int, height: Int, quality: Int, radius: Int, complete: ImageLoader.OnLoadComplete?) {
        // oss图片宽高不能大于 4096.
        if(width != -1 || height != -1 || quality != -1) {
            // A null url is loaded as is without processing. A URL that already has a
            // query is loaded as is, so no second '?' is appended.
            if(url != null && !url.contains("?")) {
                // Any value above 4096 drops all processing and loads the raw url; -1 values pass
                // this check.
                if(width <= 4096 && height <= 4096 && radius <= 4096) {
                    val sb = StringBuilder()
                    sb.append(url)

                    sb.append("?x-oss-process=image")

                    if(width != -1) {
                        sb.append("/resize")
                        // The separator here is ",w_", matching the ",h_" and ",m_"
                        // segments below.
                        sb.append(",w_" + width)
                    }
                    if (height != -1) {
                        // The "/resize" action is opened only once. With width 200 and height 100
                        // the result is "/resize,w_200,h_100".
                        if(sb.indexOf("/resize") == -1) {
                            sb.append("/resize")
                            sb.append(",h_" + height)
                        } else {
                            sb.append(",h_" + height)
                        }
                    }
                    // Quality picks the resize mode. Values outside 1 to 5 still open "/resize"
                    // but add no mode, so quality 0 alone yields "image/resize" with no
                    // parameters.
                    if(quality != -1) {
                        if(sb.indexOf("/resize") == -1) {
                            sb.append("/resize")
                        }
                        when(quality) {
                            1 -> sb.append(",m_lfit")
                            2 -> sb.append(",m_mfit")
                            3 -> sb.append(",m_fill")
                            4 -> sb.append(",m_pad")
                            5 -> sb.append(",m_fixed")
                        }
                    }
                    // Only -1 skips this, so a radius of 0 appends ",r_0".
                    if(radius != -1) {
                        sb.append("/rounded-corners")
                        sb.append(",r_" + radius)
                    }
                    loadImageImpl(sb.toString(), null, complete);
                } else {
                    loadImageImpl(url, null, complete);
                }
            } else {
                loadImageImpl(url, null, complete);
            }
        } else {
            loadImageImpl(url, null, complete);
        }
    }

    private fun loadImageImpl(url: String?, size: ImageOptions.OverrideSize?, complete: ImageLoader.OnLoadComplete?) {
        context?.preloadImage(url) {
            // A null size leaves overrideSize at the ImageOptions default, which is how the OSS
            // loads avoid client-side resizing.
            size?.let { overrideSize = it }
            configureLoadComplete(url, complete)
        }
    }

    override fun loadLocalImage(resId: Int, width: Int, height: Int): Bitmap? {
        // Scales to the given width and height with density 0, while the compat variants pass -1
        // sizes and a fixed density.
        return DrawableBitmapFactory.drawableToBitmap(context, resId, width, height, 0)
    }

    override fun loadImageSync(url: String?): Bitmap? {
        return null;
    }

    override fun loadLocalCompat4xImage(context: Context?, resId: Int): Bitmap? {
        // Reads the context argument instead of the stored one; the density, XXXHIGH here and
        // XXHIGH in loadLocalCompatImage, is the only difference between the two.
        return DrawableBitmapFactory.drawableToBitmap(context, resId, -1, -1, DisplayMetrics.DENSITY_XXXHIGH)
    }

    override fun loadLocalCompatImage(context: Context?, resId: Int): Bitmap? {
        return DrawableBitmapFactory.drawableToBitmap(context, resId, -1, -1, DisplayMetrics.DENSITY_XXHIGH)
    }
}
