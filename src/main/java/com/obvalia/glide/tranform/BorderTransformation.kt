/*
 * Draws a solid-colour border just inside the edges of a bitmap. The constructor converts the
 * width from dp to pixels using the system display density and sets up a stroke Paint in the given
 * colour. transform copies the source into a same-size pooled bitmap and strokes a rectangle over
 * it. The disk cache key is built from the pixel width and the colour.
 */
package com.obvalia.glide.tranform

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.ColorInt
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 给Bitmap加一个边框
 */
class BorderTransformation(widthDp: Int, @ColorInt color: Int) : BitmapTransformation() {

    private val paint: Paint = Paint()
    private val borderWidth: Float
    private val keyPrefix = BorderTransformation::class.java.name

    init {
        // Uses the system density rather than a Context's, e.g. 2 dp at density 3 gives a 6 px
        // border.
        val sysDensity = Resources.getSystem().displayMetrics.density
        borderWidth = widthDp * sysDensity
        paint.isDither = true
        paint.isAntiAlias = true
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The destination rect matches the source size, so the bitmap is copied without scaling.
        val rect = Rect(0, 0, width, height)
        val paintDraw = Paint()
        canvas.drawBitmap(toTransform, null, rect, paintDraw)
        paintDraw.isAntiAlias = true
        // A stroke is centred on its path, so insetting by half the width keeps the whole border
        // inside the bitmap, e.g. a 6 px border draws its rectangle from 3 to width - 3.
        canvas.drawRect(borderWidth / 2 + 0, borderWidth / 2 + 0, width - borderWidth / 2, height - borderWidth / 2, paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is built from the pixel width and the colour, e.g. 6px appends "60.0", then
        // "_" and the colour value.
        messageDigest.update((keyPrefix + borderWidth * 10 + "_" + paint.color).toByteArray(Key.CHARSET))
    }

}
