package com.obvalia.glide.cache

import android.content.Context
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import java.io.File

/**
 * Disk cache factory that also records the last cache it built, so files can be looked up outside
 * a request.
 */
class RendavelDiskLruCacheFactory private constructor(
  private val cacheDirectoryGetter: DiskLruCacheFactory.CacheDirectoryGetter,
  private val diskCacheSize: Long
) : DiskCache.Factory {
  companion object {
    /**
     * Holds the most recent cache from build(); null until Glide builds its disk cache.
     */
    private var currentCache: DiskCache? = null

    private fun resolveCacheDirectory(context: Context, diskCacheName: String): File {
      // Uses external cache storage when it exists, otherwise internal cache storage.
      var cacheDir = context.externalCacheDir
      if (cacheDir == null) {
        cacheDir = context.cacheDir
      }
      return File(cacheDir, diskCacheName)
    }

    /**
     * Create a [DiskCache.Factory] that allows specification of the disk cache name and size using
     * external cache while allowing the program to use a different cache directory if external
     * caching is not available
     *
     * @param context           Context used to retrieve the external caching directory
     * @param diskCacheName     Name of the directory within external cache to store the cache files,
     * or within non-external cache to use as the cache directory
     * @param diskCacheSize     In bytes, the maximum size of the on disk LRU cache
     * @return [RendavelDiskLruCacheFactory] to generate [DiskCache]s with the given parameters from
     * [DiskCache.Factory.build]
     */
    fun createFactory(
      context: Context,
      diskCacheName: String,
      diskCacheSize: Long
    ): DiskCache.Factory {
      return RendavelDiskLruCacheFactory(
        object : DiskLruCacheFactory.CacheDirectoryGetter {
          // The directory is worked out each time build() runs, not when the factory is created.
          override fun getCacheDirectory(): File? {
            return resolveCacheDirectory(context, diskCacheName)
          }
        },
        diskCacheSize
      )
    }

    /**
     * @param key 磁盘缓存的 Key
     */
    fun getCacheFile(key: Key): File? {
      // Copied to a local so the null check and the get use the same instance.
      val diskCache = currentCache
      // Returns null both before the cache is built and when the key has no entry.
      return if (diskCache == null) null else diskCache.get(key)
    }
  }

  @Override
  override fun build(): DiskCache? {
    val cacheDir = cacheDirectoryGetter.getCacheDirectory() ?: return null
    // An existing directory is reused; if it cannot be created, no disk cache is built and
    // currentCache keeps its old value.
    if (cacheDir.isDirectory || cacheDir.mkdirs()) {
      val disk = DiskLruCacheWrapper.create(cacheDir, diskCacheSize)
      currentCache = disk
      return disk
    }
    return null
  }
}
