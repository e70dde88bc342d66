package com.obvalia.image.glide.tranform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import com.obvalia.image.glide.utils.BlurUtils
import java.security.MessageDigest

/**
 * Downsamples the source by sampleSize, then blurs the smaller copy with the given radius. Both
 * values are clamped to 1..25 when the object is built.
 */
class BlurBitmapTransformation(
  private val context: Context,
  private var radius: Int,
  private var sampleSize: Int
) :
  BitmapTransformation() {

  companion object {
  }

  init {
    // Clamp radius and sample size to 1..25
    when {
      radius > 25 -> radius = 25
      radius < 1 -> radius = 1
    }
    when {
      sampleSize > 25 -> sampleSize = 25
      sampleSize < 1 -> sampleSize = 1
    }
  }

  private val cacheKey: String = BlurBitmapTransformation::class.java.name

  override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
    val width = toTransform.width
    val height = toTransform.height

    // Integer division sets the blurred bitmap's size. For example, 1000x600 with sampleSize 4
    // gives 250x150, so the blur works on one sixteenth of the pixels. A side shorter than
    // sampleSize becomes 1.
    val bitmap = pool.get(
      (width / sampleSize).coerceAtLeast(1), (height / sampleSize).coerceAtLeast(1),
      Bitmap.Config.ARGB_8888
    )

    val canvas = Canvas(bitmap)
    // Scaling by 1/sampleSize lets the whole source, drawn at the origin, fit into the smaller
    // bitmap.
    canvas.scale(1 / sampleSize.toFloat(), 1 / sampleSize.toFloat())
    val paint = Paint()
    // Bitmap filtering smooths the downscale instead of picking single pixels.
    paint.flags = Paint.FILTER_BITMAP_FLAG
    canvas.drawBitmap(toTransform, 0f, 0f, paint)

    // Fall back to the software blur if the RenderScript blur fails
    return try {
      BlurUtils.instance.blurWithRenderScript(context, bitmap, radius)
    } catch (e: Exception) {
      BlurUtils.instance.blur(bitmap, radius)!!
    }
  }

  override fun equals(other: Any?): Boolean {
    return other is BlurBitmapTransformation
        && radius == other.radius
        && sampleSize == other.sampleSize
  }

  override fun hashCode(): Int {
    return Util.hashCode(cacheKey.hashCode(), Util.hashCode(radius, Util.hashCode(sampleSize)))
  }

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    // With radius 5 and sampleSize 2, the class name gets "502" appended.
    messageDigest.update("$cacheKey${radius * 10}$sampleSize".toByteArray(Key.CHARSET))
  }
}
