package com.obvalia.image.imageloader

import com.obvalia.image.glide.load.ImageLoadTask
import okhttp3.Interceptor

/**
 * Settings the app gives the Glide module before the first load: how images are fetched, where the
 * disk cache lives, and a hook that receives the download-progress interceptor.
 */
object GlideSettingUtils {

    /** Called when Glide registers its components, with a supplier of the progress interceptor. */
    var initCallback: ((() -> Interceptor) -> Unit)? = null

    /** Fetches network images for Glide; without one Glide keeps its own fetcher. */
    var imageLoadTask: ImageLoadTask? = null

    /** Folder under which the disk cache is kept. */
    var cacheDirProvider: () -> String = { "" }
}
