/*
 * Names cached video files by the MD5 generator's hash of their URL. Once initCacheDir has taken
 * the directory from VideoCacheUtils, it also maps a URL to its file in that directory.
 */
package com.obvalia.baselogic.utils

import android.content.Context

import cn.cydevex.player.VideoCacheUtils

import com.danikula.videocache.file.FileNameGenerator
import com.danikula.videocache.file.Md5FileNameGenerator

import java.io.File

object VideoCacheFileNameGenerator : FileNameGenerator {
    private val md5Generator = Md5FileNameGenerator()
    private var cacheDir: File? = null
    override fun generate(url: String?): String {
        return md5Generator.generate(url)
    }

    fun initCacheDir(context: Context):File {
        cacheDir = VideoCacheUtils.getVideoCacheDir(context)
        return cacheDir!!
    }

    fun getCacheFile(url: String?): File? {
        // Null until initCacheDir has run.
        if (cacheDir == null) return null
        val fileName = generate(url)
        return File(cacheDir, fileName)
    }
}
