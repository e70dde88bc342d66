/*
 * Uses the same lazy, locked, one-time resolution as PersistentDirManager. The external choice
 * here is a visible folder under external storage, and a failed attempt is not logged. A null
 * result leaves the cache empty, so later calls retry, and once a path is set, later flags are
 * ignored.
 */
package com.obvalia.utils.path

import android.content.Context
import android.os.Environment
import java.io.File

object PublicDirManager {

    private var publicDir: String? = null

    fun getDir(context: Context, isInAppDir: Boolean): String? {
        val cached = publicDir
        if (cached != null) return cached
        return synchronized(this) {
            var cached2 = publicDir
            if (cached2 == null) {
                cached2 = initDir(context, isInAppDir)
            }
            cached2
        }
    }

    private fun initDir(context: Context, isInAppDir: Boolean): String? {
        publicDir = if (isInAppDir) {
            StorageManager.getDir(context)
        } else {
            buildPublicDir()
        }
        return publicDir
    }

    private fun buildPublicDir(): String? {
        val external = Environment.getExternalStorageDirectory() ?: return null
        val dir = File(external, "rendavel")
        // Returns null when the folder neither exists nor can be created.
        if (!dir.exists() && !dir.mkdirs()) return null
        val path = dir.absolutePath
        return if (path.endsWith(File.separator)) path else "$path${File.separator}"
    }
}
