/*
 * Builds Glide's disk cache inside a named subdirectory of the directory supplied by
 * GlideSettingUtils.cacheDirProvider. The last cache it builds is kept in the companion, so
 * getCachedFile can read entries outside a Glide request; until Glide calls build, lookups return
 * null.
 */
package com.obvalia.image.glide.cache

import android.content.Context
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.obvalia.image.imageloader.GlideSettingUtils
import java.io.File

/**
 * 创建磁盘缓存使用
 */
class RendavelDiskLruCacheFactory private constructor(private val cacheDirectoryGetter: DiskLruCacheFactory.CacheDirectoryGetter, private val diskCacheSize: Long) : DiskCache.Factory {
    companion object {
        private var diskCache: DiskCache? = null

        private fun getDiskCache(): DiskCache? {
            return diskCache
        }

        private fun getCacheDirectory(name: String): File {
            // The provider is invoked each time a directory is requested, so the base directory is
            // resolved when the cache is built, not when the factory is created.
            val baseDir = GlideSettingUtils.cacheDirProvider.invoke()
            return File(baseDir, name)
        }
        /**
         * 创建一个disk缓存
         */
        fun createFactory(context: Context, diskCacheName: String, cacheSize: Long): DiskCache.Factory {
            return RendavelDiskLruCacheFactory(DiskLruCacheFactory.CacheDirectoryGetter { getCacheDirectory(diskCacheName) }, cacheSize)
        }

        /**
         * 获取缓存的 文件
         */
        fun getCachedFile(key: Key): File? {
            // A null diskCache short-circuits to null; otherwise the result is whatever the cache
            // returns for the key, which may also be null.
            return getDiskCache()?.let {
                return it.get(key)
            }

        }
    }

    override fun build(): DiskCache? {
        val cacheDir = cacheDirectoryGetter.getCacheDirectory() ?: return null
        // A missing directory is created first; if mkdirs fails, build returns null and diskCache
        // keeps its previous value.
        if (!cacheDir.isDirectory) {
            when {
                cacheDir.mkdirs() -> { //nothing
                }
                else -> return null
            }
        }
        // Each build overwrites the shared reference, so getCachedFile always reads the most
        // recently built cache.
        diskCache = DiskLruCacheWrapper.create(cacheDir, diskCacheSize)
        return diskCache
    }
}
