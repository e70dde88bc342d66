/*
 * Glide bitmap transformation that makes a circular crop. transform cuts the centred square,
 * paints it through a shader as a filled circle on a bitmap taken from the pool, and then strokes
 * an optional border inside the edge. equals, hashCode and updateDiskCacheKey all depend on the
 * border width in pixels and the colour, so Glide's caches keep differently bordered results
 * apart.
 */
package com.obvalia.image.glide.tranform

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Crops the centre square of the bitmap into a circle, with a ring of [width] dp in [color] when
 * the width is above 0.
 */
class CircleBitmapTransformation(width: Int, color: Int) : BitmapTransformation() {
  /**
   * Converts dp to pixels with the system density, for example 2 dp at density 3 gives 6 px.
   */
  private val borderWidth: Float = width * Resources.getSystem().displayMetrics.density
  private val borderColor = color
  private val cacheKey = CircleBitmapTransformation::class.java.name

  override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
    // outWidth and outHeight are not used, so the result's side is the bitmap's shorter side. A
    // 300x200 bitmap gives size 200, x 50 and y 0.
    val size = Math.min(toTransform.width, toTransform.height)
    val x = (toTransform.width - size) / 2
    val y = (toTransform.height - size) / 2
    val squared = Bitmap.createBitmap(toTransform, x, y, size, size)
    val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    val paint = Paint()
    paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    paint.isAntiAlias = true
    // The filled circle touches all four edges, so corners outside it stay whatever the pooled
    // bitmap holds.
    val radius = size / 2f
    canvas.drawCircle(radius, radius, radius, paint)
    if (borderWidth > 0) {
      val borderPaint = Paint()
      borderPaint.isAntiAlias = true
      borderPaint.color = borderColor
      borderPaint.style = Paint.Style.STROKE
      borderPaint.strokeWidth = borderWidth
      // Radius minus half the stroke keeps the whole ring inside the bitmap. For size 200 and a 6
      // px border the circle has radius 97, so the stroke spans from 94 to 100.
      canvas.drawCircle(radius, radius, radius - borderWidth / 2, borderPaint)
    }
    return result
  }

  override fun equals(other: Any?): Boolean {
    return other is CircleBitmapTransformation && borderWidth == other.borderWidth && borderColor == other.borderColor
  }

  override fun hashCode(): Int {
    return (cacheKey.hashCode() * 31 + borderWidth.hashCode()) * 31 + borderColor
  }

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    // The width times 10 is written as a float, so 6.0 becomes 60.0, followed by the colour as a
    // decimal int. Equal settings therefore produce equal disk keys.
    messageDigest.update("$cacheKey${borderWidth * 10}$borderColor".toByteArray(Key.CHARSET))
  }
}
