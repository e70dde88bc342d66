/*
 * Resolves, once per process, a folder path that ends in the file separator. The path is either
 * StorageManager's app folder or a hidden folder created under external storage. getDir first
 * reads the cache without a lock, then checks again inside the lock before initDir writes the
 * shared field. A null result is not cached, so the next call retries.
 */
package com.obvalia.utils.path

import android.content.Context
import android.os.Environment
import com.obvalia.utils.LogEx
import java.io.File

object PersistentDirManager {

    private var persistentDir: String? = null

    fun getDir(context: Context, isInAppDir: Boolean): String? {
        val cached = persistentDir
        // Once a path is cached, the isInAppDir flag of later calls has no effect.
        if (cached != null) return cached
        return synchronized(this) {
            var cached2 = persistentDir
            if (cached2 == null) {
                cached2 = initDir(context, isInAppDir)
            }
            cached2
        }
    }

    private fun initDir(context: Context, isInAppDir: Boolean): String? {
        persistentDir = if (isInAppDir) {
            StorageManager.getDir(context)
        } else {
            buildExternalStorageDir()
        }
        if (persistentDir == null) {
            LogEx.debug("PersistentDirManager: init persistent dir failed")
        }
        return persistentDir
    }

    private fun buildExternalStorageDir(): String? {
        val external = Environment.getExternalStorageDirectory() ?: return null
        val dir = File(external, ".com.alvevel")
        if (!dir.exists() && !dir.mkdirs()) return null
        val path = dir.absolutePath
        return if (path.endsWith(File.separator)) path else "$path${File.separator}"
    }
}
