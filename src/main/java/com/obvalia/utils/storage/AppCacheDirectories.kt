/*
 * Exposes cache-related paths built on AppStoragePaths. rootPath, rootDirPath and getBasePath all
 * return the same dataDir. cacheRoot reads AppStoragePaths.cacheDir, which comes from a different
 * PathManager member.
 */
package com.obvalia.utils.storage

import android.content.Context
import java.io.File

/**
 * 统一管理缓存目录入口。
 */
object AppCacheDirectories {

    @JvmStatic
    val rootPath: String?
        get() = AppStoragePaths.dataDir

    @JvmStatic
    val cacheRoot: String?
        get() = AppStoragePaths.cacheDir

    @JvmStatic
    val rootDirPath: String?
        get() = AppStoragePaths.dataDir

    @JvmStatic
    fun getBasePath(): String? = AppStoragePaths.dataDir

    @JvmStatic
    fun getDiskCacheDir(context: Context): File = resolveCacheFile(context, "diskCache")

    @JvmStatic
    fun getVoiceTmpDir(context: Context): File = resolveCacheFile(context, "voiceTmp")

    @JvmStatic
    val taskCacheDir: String
        get() = AppStoragePaths.getCacheRootDir() + "taskCache"

    @JvmStatic
    val webCacheDir: String
        get() = AppStoragePaths.dataDir + "classroom" + File.separator + "webcache"

    /**
     * The name is appended to dataDir with no separator added. When dataDir is null, the folder
     * falls back to the context's cache folder, for example cacheDir/diskCache.
     */
    private fun resolveCacheFile(context: Context, name: String): File {
        val base = AppStoragePaths.dataDir
        if (base != null) {
            return File(base + name)
        }
        return File(context.cacheDir, name)
    }
}
