/*
 * Finds the disk cache file for a URL by rebuilding a DataCacheKey from it with an empty
 * signature. Returns null for an empty URL, when no disk cache has been built yet, when there is
 * no entry, or on IOException.
 */
package com.obvalia.glide.cache

import android.text.TextUtils
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature
import java.io.File
import java.io.IOException

object GildeCacheFile {
  fun getCacheFile(url: String?): File? {
    if (TextUtils.isEmpty(url)) return null
    val glideUrl = GlideUrl(url)
    val key: Key = DataCacheKey(glideUrl, EmptySignature.obtain())
    return try {
      // 获取磁盘缓存文件
      RendavelDiskLruCacheFactory.getCacheFile(key)
    } catch (e: IOException) {
      e.printStackTrace()
      null
    }
  }
}
