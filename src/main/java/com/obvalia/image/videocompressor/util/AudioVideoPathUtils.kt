package com.obvalia.image.videocompressor.util

import android.content.Context
import java.io.File

object AudioVideoPathUtils {

    private const val OUTPUT_DIR = "audio_video"

    /**
     * The folder compressed files are written to, in the app's cache folder.
     */
    @JvmStatic
    fun getOutputDir(context: Context): File {
        val dir = File(context.cacheDir, OUTPUT_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * A new file path in dir named after the current time, ending in extension (e.g. ".mp4"); null
     * when dir cannot be made.
     */
    @JvmStatic
    fun createOutputFilePath(context: Context, dir: String, extension: String): String? {
        val folder = File(dir)
        if (!folder.exists() && !folder.mkdirs()) {
            return null
        }
        return File(folder, "video_" + System.currentTimeMillis() + extension).absolutePath
    }
}
