package com.obvalia.image.glide.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes drawable resources into bitmaps.
 */
object DrawableBitmapFactory {

    /**
     * Decodes [resId] at [density] (0 keeps the resource's own scaling) and scales the result to
     * [width] x [height] when both are above 0.
     */
    fun drawableToBitmap(context: Context?, resId: Int, width: Int, height: Int, density: Int): Bitmap? {
        if (context == null) {
            return null
        }
        val options = BitmapFactory.Options()
        if (density > 0) {
            options.inDensity = context.resources.displayMetrics.densityDpi
            options.inTargetDensity = density
            options.inScaled = true
        }
        val bitmap = BitmapFactory.decodeResource(context.resources, resId, options) ?: return null
        if (width > 0 && height > 0 && (bitmap.width != width || bitmap.height != height)) {
            val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
            if (scaled != bitmap) {
                bitmap.recycle()
            }
            return scaled
        }
        return bitmap
    }
}
