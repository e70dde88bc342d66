/*
 * Turns a bitmap gray as a Glide transformation by drawing it through a zero-saturation colour
 * matrix onto a pooled bitmap of the source's size.
 */
package com.obvalia.glide.tranform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class GrayscaleBitmapTransformation : BitmapTransformation() {

    /**
     * The requested width and height are not used, so the output always matches the source
     * dimensions.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, width: Int, height: Int): Bitmap {
        // Keeps the source's config and falls back to ARGB_8888 when that config is null.
        val result = pool.get(toTransform.width, toTransform.height, toTransform.config
                ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        // Saturation 0 maps each colour to its luminance while leaving alpha unchanged.
        colorMatrix.setSaturation(0f)
        val filter = ColorMatrixColorFilter(colorMatrix)
        paint.colorFilter = filter
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        return result
    }


    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

    }
}
