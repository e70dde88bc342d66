/*
 * Blurs a bitmap as a Glide transformation. It first draws the source scaled down by sampleSize
 * onto a pooled ARGB_8888 bitmap, then blurs that bitmap with BlurUtils, so the result is smaller
 * than the input. Radius and sampleSize are clamped to 1..25 when the object is built. These two
 * values alone decide equals, hashCode and the disk cache key, so instances with the same settings
 * match.
 */
package com.obvalia.glide.tranform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import androidx.annotation.RequiresApi
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import com.obvalia.image.glide.utils.BlurUtils
import java.security.MessageDigest

class BlurBitmapTransformation @JvmOverloads constructor(
    private val context: Context,
    private var radius: Int,
    private var sampleSize: Int
) : BitmapTransformation() {

    /**
     * The class name is used as the prefix in hashCode and in the disk cache key.
     */
    private val cacheId = BlurBitmapTransformation::class.java.name

    init {
        // Clamps the radius into 1..25, e.g. 40 becomes 25 and 0 becomes 1.
        radius = when {
            radius > MAX_RADIUS -> {
                MAX_RADIUS
            }
            radius < 1 -> {
                1
            }
            else -> {
                radius
            }
        }
        // sampleSize is capped by the same MAX_RADIUS limit as the radius.
        sampleSize = when {
            sampleSize > MAX_RADIUS -> {
                MAX_RADIUS
            }
            sampleSize < 1 -> {
                1
            }
            else -> {
                sampleSize
            }
        }
    }

    @RequiresApi
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // This is integer division, e.g. 1000x600 with sampleSize 4 gives 250x150. A side shorter
        // than sampleSize becomes 1.
        val scaledWidth = (width / sampleSize).coerceAtLeast(1)
        val scaledHeight = (height / sampleSize).coerceAtLeast(1)
        var bitmap: Bitmap? = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap!!)
        // Scaling the canvas by 1/sampleSize lets the full-size source fit the smaller bitmap,
        // e.g. sampleSize 4 draws 1000x600 into 250x150.
        canvas.scale(1 / sampleSize.toFloat(), 1 / sampleSize.toFloat())
        val paint = Paint()
        // Bitmap filtering smooths the downscaled pixels.
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        // On API 17 and above the RenderScript blur is tried first and falls back to
        // BlurUtils.blur on any exception. Below 17, BlurUtils.blur is the only path.
        bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                BlurUtils.instance.blurWithRenderScript(context, bitmap, radius)
            } catch (e: Exception) {
                BlurUtils.instance.blur(bitmap, radius)!!
            }
        } else {
            BlurUtils.instance.blur(bitmap, radius)!!
        }
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is BlurBitmapTransformation && radius == other.radius && sampleSize == other.sampleSize
    }

    override fun hashCode(): Int {
        return Util.hashCode(cacheId.hashCode(), Util.hashCode(radius, Util.hashCode(sampleSize)))
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The numbers are added before being joined to the string, e.g. radius 10 and sampleSize 4
        // append "104".
        val id = cacheId + radius * 10 + sampleSize
        messageDigest.update(id.toByteArray(Key.CHARSET))
    }

    companion object {
        private const val MAX_RADIUS = 25
    }
}
