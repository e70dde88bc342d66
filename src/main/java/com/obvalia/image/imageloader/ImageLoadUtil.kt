package com.obvalia.image.imageloader

import android.content.Context
import com.obvalia.image.glide.ImageLoaderImpl

/**
 * Hands out the image engine the app loads pictures through, and keeps the engine's report callback.
 */
object ImageLoadUtil {

    @JvmField
    val instance: ImageLoadUtil = this

    var engineCallback: ImageLoadEngineCallback? = null
        private set

    private var engineName: String? = null

    /**
     * Sets up the engine named [engineName] ("Glide" or "ImageLoader"). Glide is the only engine
     * in this app, so both names load through it.
     */
    fun init3(context: Context, engineName: String?, callback: ImageLoadEngineCallback?) {
        this.engineName = engineName
        this.engineCallback = callback
        ImageLoaderImpl.instance.init(context.applicationContext)
    }

    @JvmStatic
    fun getImageLoader(): ImageLoader {
        return ImageLoaderImpl.instance
    }

    /** The same engine as [getImageLoader], for callers that read it as a property. */
    val imageLoader: ImageLoader
        @JvmName("imageLoaderProperty") get() = getImageLoader()
}
