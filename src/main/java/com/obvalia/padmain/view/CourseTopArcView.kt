/*
 * Draws a solid-colored block whose bottom edge bulges downward in a curve. All constructors
 * funnel into initPaint, which sets up the fill paint, the arc depth and a default color.
 * onSizeChanged stores the view size, and onDraw uses it to paint a rectangle and then a curved
 * lip under it.
 */
package com.obvalia.padmain.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.obvalia.utils.AndroidPlatformUtil

class CourseTopArcView : View {
    private var width = 0
    private var height = 0
    private var paint: Paint? = null
    private var arcOffset = 0
    /**
     * Read on every draw, so a new value shows on the next redraw.
     */
    var mBgColor = 0

    val rect = Rect()
    val path = Path()

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint()
    }

    private fun initPaint() {
        paint = Paint().apply {
            isAntiAlias = true
            isDither = true
            isFilterBitmap = true

        }

        paint?.style = Paint.Style.FILL
        // Sets how far the curve's end points sit above the bottom edge.
        arcOffset = AndroidPlatformUtil.dpToPx(16f, context)
        mBgColor = 0xFF32D2FF.toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint?.apply {
            style = Paint.Style.FILL
            color = mBgColor
        }?.let { paint ->
            rect.set(0, 0, width, height - arcOffset)
            canvas.drawRect(rect, paint)

            path.reset()
            path.moveTo(0f, height.toFloat() - arcOffset)
            // The filled path closes back along the straight line at height minus arcOffset. The
            // curve's lowest point, at the center, is height minus arcOffset/2. For height 100 and
            // arcOffset 32, the rectangle ends at 68 and the curve dips to 84.
            path.quadTo(width / 2f, height.toFloat(), width.toFloat(), height.toFloat() - arcOffset)
            canvas.drawPath(path, paint)

        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
    }
}
