/*
 * Picks the app-specific external files folder, or the internal files folder when that is null. It
 * creates the folder if missing, caches the path with a trailing separator and puts an empty
 * .nomedia file in it. getDir takes no lock.
 */
package com.obvalia.utils.path

import android.content.Context
import java.io.File
import java.io.IOException

object StorageManager {

    private var cachedDir: String? = null

    fun getDir(context: Context): String? {
        if (cachedDir == null) {
            initDir(context)
        }
        return cachedDir
    }

    private fun initDir(context: Context) {
        val external = context.getExternalFilesDir(null)
        val dir = external ?: context.filesDir
        cachedDir = normalizeDirPath(dir)
        cachedDir?.let { createNoMediaFile(it) }
    }

    private fun normalizeDirPath(file: File?): String? {
        if (file == null) return null
        // A null here skips the .nomedia step and leaves the cache empty, so the next getDir tries
        // again.
        if (!file.exists() && !file.mkdirs()) return null
        val path = file.absolutePath
        // For example, /data/files becomes /data/files/, and a path already ending in the
        // separator is kept as is.
        return if (path.endsWith(File.separator)) path else "$path${File.separator}"
    }

    private fun createNoMediaFile(path: String) {
        val nomedia = File(path, ".nomedia")
        if (!nomedia.exists()) {
            try {
                // A failure to create the marker is swallowed, and the cached path is still
                // returned.
                nomedia.createNewFile()
            } catch (e: IOException) {
            }
        }
    }
}
