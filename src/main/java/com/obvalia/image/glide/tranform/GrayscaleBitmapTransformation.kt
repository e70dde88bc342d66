/*
 * Draws the source bitmap through a colour matrix with saturation 0 onto a pooled bitmap of the
 * same size, which gives a grayscale copy.
 */
package com.obvalia.image.glide.tranform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class GrayscaleBitmapTransformation : BitmapTransformation() {
  override fun transform(
    pool: BitmapPool,
    toTransform: Bitmap,
    outWidth: Int,
    outHeight: Int
  ): Bitmap? {
    // A bitmap's config can be null, so the pooled bitmap falls back to ARGB_8888 in that case.
    val bitmap: Bitmap =
      pool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val saturation = ColorMatrix()
    saturation.setSaturation(0f)
    val paint = Paint()
    paint.colorFilter = ColorMatrixColorFilter(saturation)
    canvas.drawBitmap(toTransform, 0f, 0f, paint)
    return bitmap
  }

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
  }
}
