/*
 * Looks up the file that Glide's disk cache holds for an image URL, using a key built from the URL
 * and an empty signature.
 */
package com.obvalia.image.glide.cache

import android.text.TextUtils
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature
import java.io.File
import java.io.IOException

object GildeCacheFile {

    fun getCacheFile(url: String?): File? {
        if(TextUtils.isEmpty(url)) {
            return null
        }
        val dataCacheKey = DataCacheKey(GlideUrl(url), EmptySignature.obtain())
        return try {
            // Throws if the factory instance is null; an IOException returns null.
            val file = RendavelDiskLruCacheFactory.instance!!.getFile(dataCacheKey)
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
