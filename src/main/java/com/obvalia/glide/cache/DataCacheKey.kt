/*
 * Disk cache key that combines a source key and a signature, either of which may be null. Both
 * parts drive equality, hashing and the digest, and a null part adds nothing to the digest.
 */
package com.obvalia.glide.cache

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * 数据磁盘缓存Key
 */
class DataCacheKey(private val sourceKey: Key?, private val signature: Key?) : Key {
  override fun equals(o: Any?): Boolean {
    if (o is DataCacheKey) {
      return sourceKey == o.sourceKey && signature == o.signature
    }
    return false
  }

  override fun hashCode(): Int {
    // Kotlin's nullable hashCode yields 0 for a null sourceKey.
    var result = sourceKey.hashCode()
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
    sourceKey?.updateDiskCacheKey(messageDigest)
    signature?.updateDiskCacheKey(messageDigest)
  }
}
