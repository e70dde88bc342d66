/*
 * Combines a source key and a signature into one Glide cache key, so a lookup matches only entries
 * written with the same pair; either part may be null.
 */
package com.obvalia.image.glide.cache

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * 缓存数据的 key
 */
class DataCacheKey(private val sourceKey: Key?, private val signature: Key?) : Key {

    override fun equals(obj: Any?): Boolean {
        if (obj is DataCacheKey) {
            val other: DataCacheKey = obj
            return sourceKey == other.sourceKey && signature == other.signature
        }
        return false
    }

    override fun hashCode(): Int {
        var result: Int = sourceKey?.hashCode() ?: 0
        // Null parts count as 0, so two keys with both parts null hash to 0 and also compare
        // equal, which keeps hashCode consistent with equals.
        result = 31 * result + (signature?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DataCacheKey{" +
                "sourceKey=" + sourceKey +
                ", signature=" + signature +
                '}'
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The digest takes the source first, then the signature; changing this order changes the
        // disk file name.
        sourceKey?.updateDiskCacheKey(messageDigest)
        signature?.updateDiskCacheKey(messageDigest)
    }


}
