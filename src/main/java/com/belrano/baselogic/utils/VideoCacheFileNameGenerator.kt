/*
 * Names video cache files by the MD5 of their URL through the library's Md5FileNameGenerator, and
 * resolves them under a directory that initCacheDir stores in this singleton.
 */
package com.belrano.baselogic.utils

import android.content.Context
import cn.cydevex.player.VideoCacheUtils
import com.danikula.videocache.file.FileNameGenerator
import com.danikula.videocache.file.Md5FileNameGenerator
import java.io.File

object VideoCacheFileNameGenerator : FileNameGenerator {
    private var cacheDir: File? = null
    private val md5Generator = Md5FileNameGenerator()
    fun initCacheDir(context: Context): File {
        cacheDir = VideoCacheUtils.getCacheDir(context)
        return cacheDir!!
    }

    @androidx.annotation.Nullable
    fun getCacheFile(url: String?): File? {
        // Returns null until initCacheDir has stored the directory, so initCacheDir must run
        // before any lookup.
        if (null == cacheDir) {
            return null
        }
        return File(cacheDir, generate(url))
    }

    override fun generate(url: String?): String {
        return md5Generator.generate(url)
    }
}
