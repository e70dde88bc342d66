/*
 * Base class for exposure monitors. isExposed decides from a view's size and visible area whether
 * it counts as seen right now, getMinDurationMs gives how long that must last, and abbreviate
 * shortens view descriptions for logs.
 */
package com.obvalia.baselogic.utils.exposure

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import com.obvalia.utils.LogEx

open class BaseMonitor {
    private var minDurationMs: Long = 200
    private var minAreaRatio: Double = 0.1

    /**
     * 曝光面积的判断方式：尺寸 + 面积, 满足下面的条件认为可见：
     * 1. 可能展示状态, 不能是 GONE、INVISIBLE 以及任何"不可见",
     * 2. 展示面积占比大于 minAreaRatio 的
     * 3.存在于视图层次结构中
     */
    protected fun isExposed(v: View?): Boolean {
        val vContext = v?.context
        // getLocalVisibleRect<0, 也不认为是曝光的
        var isVisible = false
        // A null view, or one without a context, is never treated as exposed.
        if (vContext == null || v == null) {
            return false
        }
        val viewWidth = v.width
        val viewHeight = v.height
        if (viewWidth == 0 || viewHeight == 0) { // View 的大小为 0 的时候, 直接 return
            return false
        }
        val realVisibleRect = Rect()
        // isShown needs this view and all of its ancestors to be visible, and getLocalVisibleRect
        // returns false when no part of the view is on screen, so the result stays false.
        if (v.isShown && v.getLocalVisibleRect(realVisibleRect)) { // 保障 View 可显示，获取可见区域
            // 可见区域的宽高
            val realVisibleWidth = realVisibleRect.right - realVisibleRect.left
            val realVisibleHeight = realVisibleRect.bottom - realVisibleRect.top
            val realVisibleArea = realVisibleWidth * realVisibleHeight // 可见面积
            // View 总面积
            val viewArea = viewWidth * viewHeight
            // For a 100x200 view the area is 20000, so at ratio 0.1 at least 2000 pixels must be
            // visible. A visible strip of 100x15 (1500) fails.
            isVisible = viewArea * minAreaRatio <= realVisibleArea
            if (!isVisible) {
                LogEx.log("展示面积小于要求面积，判定为不可见：")
            }
        }
        return isVisible
    }

    fun getMinDurationMs(): Long {
        return minDurationMs
    }


    /**
     * Strings over 20 chars keep their first 9 and last 11 chars. A 30-char string becomes 9 +
     * "..." + 11 = 23 chars.
     */
    fun abbreviate(src: String): String {
        if (TextUtils.isEmpty(src)) {
            return src
        }
        return if (src.length > 20) {
            val start = src.substring(0, 9)
            val end = src.substring(src.length - 11)
            start + "..." + end
        } else {
            src
        }
    }
}
