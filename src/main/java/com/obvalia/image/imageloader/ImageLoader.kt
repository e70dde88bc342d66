package com.obvalia.image.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.obvalia.imageloader.gifconfig.GifImageConfig

/**
 * The image engine the app loads and shows pictures through; ImageLoadUtil hands out the one in use.
 */
interface ImageLoader {

    fun init(context: Context?)

    fun clearMemory(context: Context)

    fun onLowMemory(context: Context)

    fun onTrimMemory(context: Context, level: Int)

    /** Path of the cached file for [url]. */
    fun getCachePath(url: String?): String

    fun displayCompat4xLocalImage(resId: Int, view: ImageView?)

    fun displayCompatLocalImage(resId: Int, view: ImageView?)

    fun displayCompatImage(url: String?, view: ImageView?)

    fun displayCompatImage(url: String?, view: ImageView?, complete: OnLoadComplete?)

    fun displayCompatImage(url: String?, view: ImageView?, resId: Int)

    fun displayCircleImage(url: String?, view: ImageView?, resId: Int)

    fun displayCircleImage(url: String?, view: ImageView?, resId: Int, borderColor: Int, borderWidth: Int)

    fun diplayGifImage(url: Any?, view: ImageView?)

    fun diplayGifImage(url: Any?, view: ImageView?, config: GifImageConfig)

    fun displayImage(url: String?, view: ImageView?)

    fun displayImage(url: String?, view: ImageView?, complete: OnLoadComplete?)

    fun displayImage(url: String?, view: ImageView?, resId: Int)

    fun displayHighqualityRoundedImage(url: String?, view: ImageView?, radius: Int, complete: OnLoadComplete?)

    fun displayLocalImage(resId: Int, view: ImageView?)

    fun displayPostProcessImage(url: String?, view: ImageView?, process: OnPreProcess?)

    fun displayRoundedBitmap(url: String?, view: ImageView?, radius: Int)

    fun displayRoundedBitmap(url: String?, view: ImageView?, radius: Int, complete: OnLoadComplete?)

    fun loadImage(url: String?, complete: OnLoadComplete?)

    fun loadImage(url: String?, width: Int, height: Int, complete: OnLoadComplete?)

    fun loadImageOSS(url: String?, complete: OnLoadComplete?)

    fun loadImageOSS(url: String?, width: Int, height: Int, complete: OnLoadComplete?)

    fun loadImageOSS(url: String?, width: Int, height: Int, quality: Int, radius: Int, complete: OnLoadComplete?)

    fun loadLocalImage(resId: Int, width: Int, height: Int): Bitmap?

    fun loadImageSync(url: String?): Bitmap?

    fun loadLocalCompat4xImage(context: Context?, resId: Int): Bitmap?

    fun loadLocalCompatImage(context: Context?, resId: Int): Bitmap?

    /** Told once a load ends: success with the bitmap, or failure with a null bitmap. */
    fun interface OnLoadComplete {
        fun onLoadComplete(complete: Boolean, bitmap: Bitmap?, url: String?)
    }

    /** An [OnLoadComplete] that also hears when the load starts, fails or is cancelled. */
    interface OnLoadProcess : OnLoadComplete {
        fun onLoadStart(url: String?)

        fun onLoadFailed(url: String?, reason: String?)

        fun onLoadCanceled(url: String?)
    }

    /** Changes a decoded bitmap before it is shown; null keeps the original. */
    fun interface OnPreProcess {
        fun preProcess(bitmap: Bitmap): Bitmap?
    }
}
