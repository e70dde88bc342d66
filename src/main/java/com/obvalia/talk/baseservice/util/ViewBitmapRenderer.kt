/*
 * Draws a view off screen into a new bitmap: the view is measured at exactly width by height, laid
 * out at the origin, then drawn over a solid background color.
 */
package com.obvalia.talk.baseservice.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewBitmapRenderer {
    fun render(
        view: View,
        width: Int,
        height: Int,
        backgroundColor: Int
    ): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(
            0,
            0,
            view.measuredWidth, view.measuredHeight
        )
        // Sized from the bounds that layout just set, so layout must come first; a zero width or
        // height makes createBitmap throw.
        val bitmap: Bitmap = Bitmap.createBitmap(
            view.width,
            view.height, Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        view.draw(canvas)

        return bitmap
    }
}
