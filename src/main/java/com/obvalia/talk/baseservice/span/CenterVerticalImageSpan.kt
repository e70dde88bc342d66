/*
 * Draws the span's drawable centred on the text's vertical midpoint instead of resting on the
 * baseline; getSize stretches the line metrics to the drawable's height around that midpoint, and
 * draw translates the canvas there.
 */
package com.obvalia.talk.baseservice.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenterVerticalImageSpan(drawable: Drawable, verticalAlignment: Int) :
    ImageSpan(drawable, verticalAlignment) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        canvas.save()
        val fmPaint = paint.fontMetricsInt
        // The drawable's top is the font midpoint minus half its height, e.g. y 100, ascent -40,
        // descent 10, height 30 gives 100 + 10 - 25 - 15 = 70.
        val transY =
            (y + fmPaint.descent - ((fmPaint.descent - fmPaint.ascent) / 2) - (drawable.bounds.bottom - drawable.bounds.top) / 2).toFloat()
        canvas.translate(x, transY)
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int,
        end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val rect = drawable.bounds
        fm?.let {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.descent - fmPaint.ascent
            val drHeight = rect.bottom - rect.top
            val centerY = fmPaint.ascent + fontHeight / 2
            it.ascent = centerY - drHeight / 2
            it.top = it.ascent
            it.bottom = centerY + drHeight / 2
            it.descent = it.bottom
        }
        return rect.right
    }

}
