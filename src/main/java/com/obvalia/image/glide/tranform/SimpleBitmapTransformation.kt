/*
 * Returns the source bitmap unchanged, so on its own it leaves the loaded image as it is. The
 * class is open, so subclasses can override transform.
 */
package com.obvalia.image.glide.tranform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

open class SimpleBitmapTransformation : BitmapTransformation() {
  override fun transform(
    pool: BitmapPool,
    toTransform: Bitmap,
    outWidth: Int,
    outHeight: Int
  ): Bitmap? {
    return toTransform
  }

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
  }
}
