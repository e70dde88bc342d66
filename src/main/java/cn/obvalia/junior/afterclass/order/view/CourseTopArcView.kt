/*
 * Draws one filled shape in mBgColor: a body rectangle, a downward-bulging curve below it, and a
 * top strip with a rounded right corner and a square left corner. onSizeChanged stores the size
 * that onDraw reads, so until the first layout both are zero and nothing visible is drawn. The
 * rect and path are reused on every draw instead of being allocated each frame.
 */
package cn.obvalia.junior.afterclass.order.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.obvalia.utils.AndroidPlatformUtil

class CourseTopArcView @JvmOverloads constructor(
    context: Context?, set: AttributeSet? = null, defStyle: Int = 0
) : View(context, set, defStyle) {
    
    val rect = Rect()
    val path = Path()
    
    private var arcHeight = 0
    private var viewWidth = 0
    private var viewHeight = 0
    
    private var paint: Paint? = null
    /**
     * Setting the color only stores it; the new value is used on the next onDraw.
     */
    var mBgColor = 0
        set(mBgColor) {
            field = mBgColor
        }
    
    init {
        initPaint()
    }
    
    private fun initPaint() {
        paint = Paint().apply {
            isAntiAlias = true
            isDither = true
            isFilterBitmap = true
            style = Paint.Style.FILL
        }
        // arcHeight is how far the rectangle stops short of the bottom edge, and the curve below
        // fills part of that gap.
        this.arcHeight = AndroidPlatformUtil.dpToPx(16f, context)
        mBgColor = 0xFF32D2FF.toInt()
    }
    
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        paint?.apply {
            style = Paint.Style.FILL
            color = mBgColor
            
            val radius = 12f
            // The rectangle starts at y = radius, which leaves the top strip to the path, and ends
            // arcHeight above the bottom.
            rect.set(0, radius.toInt(), viewWidth, viewHeight - arcHeight)
            canvas.drawRect(rect, this)
            
            path.reset()
            
            // 画下面弧形
            path.moveTo(0f, viewHeight.toFloat() - arcHeight)
            // With the control point at the bottom centre, the curve's midpoint lies at viewHeight
            // - arcHeight/2. For example, with arcHeight = 16px it sits 8px below the rectangle,
            // so the lowest 8px stay unpainted even at the centre.
            path.quadTo(
                viewWidth / 2f, viewHeight.toFloat(), viewWidth.toFloat(), viewHeight.toFloat() - arcHeight
            )
            
            // 画上面圆角
            // Starts a second subpath; the first curve's region and this corner are filled
            // independently by the same drawPath call.
            path.moveTo(0f, radius)
            path.lineTo(0f, 0f)
            path.lineTo(viewWidth - radius, 0f)
            // Filling closes this subpath back to (0, radius), so the strip is square at the left
            // and curves down into the right edge.
            path.quadTo(viewWidth.toFloat(), 0f, viewWidth.toFloat(), radius)
            
            canvas.drawPath(path, this)
        }
    }
    
    override fun onSizeChanged(w: Int, h: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(w, h, oldWidth, oldHeight)
        viewWidth = w
        viewHeight = h
    }
}
