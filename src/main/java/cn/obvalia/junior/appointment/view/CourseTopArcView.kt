/*
 * Fills the view with one colour. A rectangle ends arcHeight above the bottom edge, and a
 * quadratic curve below it has its control point at bottom centre, so the lower edge bows
 * downward. Width and height are cached in onSizeChanged and read on each onDraw.
 */
package cn.obvalia.junior.appointment.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.obvalia.utils.AndroidPlatformUtil

/**
 * 底部带圆弧的纯色背景视图
 */
class CourseTopArcView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Read on every onDraw, so a new value shows on the next draw.
     */
    var mBgColor = 0
    private var paint: Paint? = null
    private var viewWidth = 0
    private var viewHeight = 0
    private var arcHeight = 0
    val rect = Rect()
    val path = Path()

    init {
        initPaint()
    }


    private fun initPaint() {
        paint = Paint().apply {
            isAntiAlias = true
            isDither = true
            isFilterBitmap = true
        }
        paint!!.style = Paint.Style.FILL
        arcHeight = AndroidPlatformUtil.dpToPx(16f, context)
        mBgColor = 0xff32d2ff.toInt()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.apply {
            if (this == null) {
                return
            }
            style = Paint.Style.FILL
            color = mBgColor
            // Example: for a 300×100 view with arcHeight 32, the rect spans y 0..68. The curve
            // runs from (0,68) to (300,68) with control point (150,100), and its lowest point is
            // at y = 0.25·68 + 0.5·100 + 0.25·68 = 84, not 100. Filling the open path closes it
            // along the y=68 chord.
            rect.set(0, 0, viewWidth, viewHeight - arcHeight)
            canvas.drawRect(rect, this)
            path.reset()
            path.moveTo(0f, viewHeight.toFloat() - arcHeight)
            path.quadTo(
                viewWidth / 2f,
                viewHeight.toFloat(),
                viewWidth.toFloat(),
                viewHeight.toFloat() - arcHeight,
            )
            canvas.drawPath(path, this)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both values are 0 before the first layout, so nothing visible is drawn until then.
        viewWidth = w
        viewHeight = h
    }

}
