/*
 * Decides whether a view counts as visible for exposure tracking and shortens strings for log
 * lines. Subclasses call isExposed on their tracked views and compare elapsed time against
 * minDuration.
 */
package cn.cydevex.ui.exposure

import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import com.obvalia.utils.LogEx

open class BaseMonitor {
    /**
     * View可曝光的最小时长，默认1s
     */
    val minDuration = 1000L

    /**
     * View可视面积占总面积的比例，默认为0。只需要有1像素的区域可见就算可见
     */
    private val visibleRatio = 0.0

    /**
     * A view counts as exposed only if it has a non-zero size, is shown, has a visible local rect,
     * and that rect's area is at least width*height*visibleRatio. With the ratio at 0.0, any rect
     * that getLocalVisibleRect accepts passes.
     */
    protected fun isExposed(view: View?): Boolean {
        if (view == null || view.context == null) return false
        val width = view.width
        val height = view.height
        if (width == 0 || height == 0) return false
        val rect = Rect()
        if (!view.isShown || !view.getLocalVisibleRect(rect)) {
            return false
        }
        val realWidth = rect.right - rect.left
        val realHeight = rect.bottom - rect.top
        val exposedPart = realWidth * realHeight
        val isExposed = width * height * visibleRatio <= exposedPart

        if (!isExposed) {
            LogEx.debug("展示面积小于要求面积，判定为不可见：")
        }

        return isExposed
    }

    fun abbreviate(src: String): String {
        // Strings of 20 characters or fewer are returned unchanged. A 25-character string keeps
        // its first 9 and last 11 characters, giving 9+3+11 = 23.
        if (!TextUtils.isEmpty(src) && src.length > 20) {
            return src.substring(0, 9) + "..." + src.substring(src.length - 11)
        }
        return src

    }
}
