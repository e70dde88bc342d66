/*
 * Copies the source bitmap into a pooled bitmap of the same size and strokes a coloured rectangle
 * along its edges. The width, given in dp, is converted to pixels once and used for both drawing
 * and the disk cache key.
 */
package com.obvalia.image.glide.tranform

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BorderTransformation(width: Int, color: Int) : BitmapTransformation() {
  /**
   * With width 2 on a screen of density 3, the stroke is 6 px wide.
   */
  private val strokeWidth: Float = width * Resources.getSystem().displayMetrics.density
  private val paint = Paint()

  init {
    paint.isDither = true
    paint.isAntiAlias = true
    paint.color = color
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = strokeWidth
  }

  private val cacheKey = BorderTransformation::class.java.name

  override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
    val width = toTransform.width
    val height = toTransform.height

    val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint()
    canvas.drawBitmap(toTransform, null, Rect(0, 0, width, height), paint)
    paint.isAntiAlias = true
    // A stroke is centred on its path, so insetting by half the stroke keeps all of it inside the
    // bitmap. A 6 px stroke runs on a path 3 px in from each side.
    canvas.drawRect(strokeWidth / 2, strokeWidth / 2,
      width - strokeWidth / 2, height - strokeWidth / 2, this.paint)
    return bitmap
  }

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    // The key holds the stroke in pixels and the colour, so one dp width caches separately on
    // screens of different density.
    messageDigest.update("$cacheKey${strokeWidth * 10}_${paint.color}".toByteArray(Key.CHARSET))
  }
}
