/*
 * Finds the on-disk cached file for a URL by rebuilding its key with an empty signature and
 * querying the disk cache factory.
 */
package com.obvalia.image.glide.cache

import android.text.TextUtils
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature
import java.io.File
import java.io.IOException

object GlideCacheFile {

    /**
     * 通过 url 来获取磁盘缓存文件
     */
    fun getCacheFile(url: String?): File? {
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL, a missing entry, or an IOException all give null.
            return null
        }
        val key: Key = DataCacheKey(GlideUrl(url), EmptySignature.obtain())
        return try {
            RendavelDiskLruCacheFactory.getCachedFile(key)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
