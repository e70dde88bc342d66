/*
 * Computes pixel sizes for the landscape classroom layout from the screen's short and long sides,
 * the status bar height and dimension resources. layout() fills four cached values (content size,
 * side size and gap) in this shared singleton, which the getters and scaleByRatio/getItemSize then
 * read. They return 0 until layout() has run and keep the old values until it runs again. The
 * panel methods ignore that cache and recompute from the screen on every call, fitting a 15:8
 * height-to-width panel into the space that remains after the top offset and bottom margins.
 */
package com.rendavel.classroom.old.classroomtasks

import android.content.Context
import cn.cydevex.ResourcesUtils
import com.rendavel.classroom.R
import com.obvalia.utils.AndroidPlatformUtil

/**
 * 横屏计算屏幕比例
 */
object ClassroomScreenUtils {

    /**
     * These four values are written only by layout() and start at 0.
     */
    private var contentWidth = 0
    private var contentHeight = 0
    private var sideHeight = 0
    private var gap = 0

    fun getContentWidth(): Int {
        return contentWidth
    }

    fun getContentHeight(): Int {
        return contentHeight
    }

    fun getSideHeight(): Int {
        return sideHeight
    }

    fun getGap(): Int {
        return gap
    }

    /**
     * Usable panel width: the short side minus a margin and the top offset from computeTopOffset.
     */
    private fun computeWidth(context: Context): Int {
        val margin = ResourcesUtils.getDimension(context, R.dimen.b).toInt()
        return AndroidPlatformUtil.getScreenShortSide(context) - margin - computeTopOffset(context)
    }

    private fun computeTopOffset(context: Context): Int {
        return ResourcesUtils.getDimension(context, R.dimen.m).toInt() + AndroidPlatformUtil.getStatusBarHeight(context)
    }

    /**
     * Usable panel height: the long side minus two amounts, both read from R.dimen.f.
     */
    private fun computeHeight(context: Context): Int {
        val bottomHeight = ResourcesUtils.getDimension(context, R.dimen.f).toInt()
        val bottomGap = ResourcesUtils.getDimension(context, R.dimen.f).toInt()
        return AndroidPlatformUtil.getScreenLongSide(context) - bottomHeight - bottomGap
    }

    /**
     * 计算横屏内容布局
     */
    fun layout(context: Context) {
        // Content keeps a 4:3 width-to-height ratio. Example: a 1080 px short side gives height
        // 810.
        val width = getScreenWidth(context)
        val height = width * 3 / 4

        val statusH = ResourcesUtils.getDimension(context, R.dimen.p).toInt()
        val topH = ResourcesUtils.getDimension(context, R.dimen.s).toInt()
        val bottomGap = ResourcesUtils.getDimension(context, R.dimen.k).toInt()
        // The room left along the long side after the bars, the 4:3 content and the bottom gap
        // becomes the candidate side size.
        val sideWidth = AndroidPlatformUtil.getScreenLongSide(context) - AndroidPlatformUtil.getStatusBarHeight(context) -
            statusH - topH - height - bottomGap

        // The side must be at least 5/16 of the width. Example: width 1080 and sideWidth 400 gives
        // 1280 > 1080, so the content stays 1080x810. With sideWidth 300 (960), the side is fixed
        // at 1080*5/16 = 337 and the content shrinks instead.
        if (sideWidth * 16 / 5 > width) {
            contentWidth = width
            contentHeight = height
            sideHeight = sideWidth
        } else {
            sideHeight = width * 5 / 16
            contentHeight = AndroidPlatformUtil.getScreenLongSide(context) - AndroidPlatformUtil.getStatusBarHeight(context) -
                statusH - topH - sideHeight - bottomGap
            // The width is derived back from the reduced height to keep 4:3; for example, a height
            // of 720 gives 960.
            contentWidth = contentHeight * 4 / 3
        }

        // Requires room for three gaps of R.dimen.f each; when there is not enough room, the side
        // is narrowed to fit.
        val minGapWidth = ResourcesUtils.getDimension(context, R.dimen.f).toInt() * 3
        if (width - sideWidth * 2 < minGapWidth) {
            sideHeight = (width - minGapWidth) / 2
        }
        // The space left by two sides is split into three equal gaps. Example: (1080 - 2*337) / 3
        // = 135.
        gap = (width - sideHeight * 2) / 3
    }

    fun getItemSize(context: Context, ratio: Double): Int {
        return scaleByRatio(ratio) + getPadding(context)
    }

    fun scaleByRatio(ratio: Double): Int {
        // A ratio of 0.001 or less counts as unset and falls back to 23/96 of the content width.
        // Example: content 960 gives 230, while ratio 0.25 gives 240.
        return if (ratio > 0.001) {
            (ratio * contentWidth).toInt()
        } else {
            contentWidth * 23 / 96
        }
    }

    fun getPadding(context: Context): Int {
        return ResourcesUtils.getDimension(context, R.dimen.i).toInt()
    }

    fun getPanelWidth(context: Context, isFull: Boolean): Int {
        if (isFull) {
            return computeWidth(context)
        } else {
            val fullWidth = computeWidth(context)
            val fullHeight = computeHeight(context)
            // Height to width is held at 15:8. Example: fullWidth 900 and fullHeight 1500 give
            // 13500 > 12000, so the width becomes 1500*8/15 = 800.
            return if (fullWidth * 15 > fullHeight * 8) {
                //应为15:8为主控的比例，如果是宽大于高，则应该以高度来计算宽度
                fullHeight * 8 / 15
            } else {
                fullWidth
            }
        }
    }

    fun getPanelLeft(context: Context, isFull: Boolean): Int {
        // Centres the panel in the usable width, offset past the top area. Continuing the example,
        // the result is topOffset + (900-800)/2 = topOffset + 50.
        return computeTopOffset(context) + (computeWidth(context) - getPanelWidth(context, isFull)) / 2
    }

    fun getPanelHeight(context: Context, isFull: Boolean): Int {
        if (isFull) {
            return computeHeight(context)
        } else {
            val fullWidth = computeWidth(context)
            val fullHeight = computeHeight(context)

            // With the same 900x1500 example, 13500 >= 12000 keeps the full height of 1500, so the
            // panel is 800x1500.
            return if (fullWidth * 15 >= fullHeight * 8) {
                //应为15:8为主控的比例，如果是宽大于高，则应该以高度来计算宽度
                fullHeight
            } else {
                fullWidth * 15 / 8
            }
        }
    }

    fun getScreenWidth(context: Context): Int {
        return AndroidPlatformUtil.getScreenShortSide(context)
    }
}
