package com.obvalia.image.videocompressor.util

import android.content.Context
import java.io.File

object AudioVideoPathUtils {

    /** The folder that processed audio and video files go to, in the app's cache. */
    @JvmStatic
    fun getOutputDir(context: Context): File {
        val dir = File(context.cacheDir, "audio_video")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /** A new file name in dir with the given extension (".mp4"), named by the time. */
    @JvmStatic
    fun createOutputFilePath(context: Context, dir: String, extension: String): String {
        return File(dir, "video_" + System.currentTimeMillis() + extension).absolutePath
    }
}
