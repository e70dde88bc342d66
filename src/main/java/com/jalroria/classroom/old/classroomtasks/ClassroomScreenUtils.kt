/*
 * Computes layout sizes for the classroom video area and thumbnail strip, and caches them in
 * object-wide mutable fields. updateLayoutSizes must run before the size getters, getScaledWidth
 * or computeTileHeight; until then those read 0. The main-view and thumbnail helpers are
 * stateless: on each call they recompute from screen metrics and dimension resources, and teachers
 * get the full available extents.
 */
package com.jalroria.classroom.old.classroomtasks

import android.content.Context
import cn.cydevex.ResourcesUtils
import com.jalroria.classroom.R
import com.obvalia.utils.AndroidPlatformUtil

/** 课堂屏幕尺寸计算器 */
object ClassroomScreenUtils {
    private var videoWidth = 0
    private var videoHeight = 0
    private var stripHeight = 0
    private var itemSpacing = 0

    fun updateLayoutSizes(context: Context) {
        // The value is the screen height from AndroidPlatformUtil, despite the local name. It is
        // the span that the 4:3 video and the strip share.
        val screenWidth = getScreenHeight(context)
        val fullVideoHeight = screenWidth * 3 / 4

        val topGap = ResourcesUtils.getDimension(context, R.dimen.k).toInt()
        val bottomGap = ResourcesUtils.getDimension(context, R.dimen.m).toInt()
        val horizontalGap = ResourcesUtils.getDimension(context, R.dimen.g).toInt()

        val stripWidth = (AndroidPlatformUtil.getScreenWidth(context) -
                AndroidPlatformUtil.getStatusBarHeight(context) -
                topGap - bottomGap -
                fullVideoHeight - horizontalGap)

        // Example with a span of 1000, so fullVideoHeight is 750. If stripWidth is 400, then
        // 400*16/5 = 1280 > 1000 and the video is 1000x750 with a 400 strip. Otherwise the strip
        // is fixed at 312 and the video height is taken from the leftover width, with width =
        // height*4/3.
        if (stripWidth * 16 / 5 > screenWidth) {
            videoWidth = screenWidth
            videoHeight = fullVideoHeight
            stripHeight = stripWidth
        } else {
            stripHeight = screenWidth * 5 / 16
            videoHeight = (AndroidPlatformUtil.getScreenWidth(context) -
                    AndroidPlatformUtil.getStatusBarHeight(context) -
                    topGap - bottomGap -
                    stripHeight - horizontalGap)
            videoWidth = videoHeight * 4 / 3
        }
        // This check uses stripWidth, not the possibly updated stripHeight. If two strips leave
        // less than three minimum gaps, the strip is shrunk so that exactly three fit.
        val startStripHeight = screenWidth - stripWidth * 2
        val minSpacing = ResourcesUtils.getDimension(context, R.dimen.d).toInt()
        if (startStripHeight < minSpacing * 3) {
            stripHeight = (screenWidth - minSpacing * 3) / 2
        }
        // Splits what two strips leave into three equal gaps: (1000 - 2*312) / 3 = 125.
        itemSpacing = (screenWidth - stripHeight * 2) / 3
    }

    /** 缩放宽度加上 R.dimen.e 的尺寸 */
    fun computeTileHeight(context: Context, userWindowRatio: Double): Int {
        return getScaledWidth(userWindowRatio) + getHorizontalGap(context)
    }

    /** 获取用户视图缩放宽度 */
    fun getScaledWidth(userWindowRatio: Double): Int {
        // Ratios at or below 0.001, including zero and negative values, count as unset and fall
        // back to 23/96 of the video width: 960 gives 230.
        return if (userWindowRatio > 0.001) {
            (getVideoWidth() * userWindowRatio).toInt()
        } else {
            getVideoWidth() * 23 / 96
        }
    }

    /** R.dimen.e 对应的尺寸 */
    fun getHorizontalGap(context: Context): Int {
        return ResourcesUtils.getDimension(context, R.dimen.e).toInt()
    }

    private fun computeAvailableWidth(context: Context): Int {
        val leftGap = ResourcesUtils.getDimension(context, R.dimen.d).toInt()
        val rightGap = ResourcesUtils.getDimension(context, R.dimen.d).toInt()
        return AndroidPlatformUtil.getScreenWidth(context) - leftGap - rightGap
    }

    private fun getStatusBarHeight(context: Context): Int {
        val statusBarHeight = ResourcesUtils.getDimension(context, R.dimen.i).toInt()
        // The system status bar height plus an extra R.dimen.i offset.
        return AndroidPlatformUtil.getStatusBarHeight(context) + statusBarHeight
    }

    private fun computeAvailableHeight(context: Context): Int {
        val topGap = ResourcesUtils.getDimension(context, R.dimen.b).toInt()
        return (AndroidPlatformUtil.getScreenHeight(context) - topGap -
                getStatusBarHeight(context))
    }

    fun getMainViewWidth(context: Context, isTeacher: Boolean): Int {
        if (isTeacher) {
            return computeAvailableHeight(context)
        }
        val availableSmallHeight = computeAvailableHeight(context)
        val availableBigHeight = computeAvailableWidth(context) * 8

        // Caps the height ratio at 8:15 of the width. With width 1000 and height 600, 9000 > 8000,
        // so the result is 8000/15 = 533.
        return if (availableSmallHeight * 15 > availableBigHeight) {
            availableBigHeight / 15
        } else {
            availableSmallHeight
        }
    }

    fun getMainViewTop(context: Context, isTeacher: Boolean): Int {
        // Centers the main view vertically within the available height, below the status offset.
        return getStatusBarHeight(context) +
                (computeAvailableHeight(context) - getMainViewWidth(context, isTeacher)) / 2
    }

    fun getThumbnailWidth(context: Context, isTeacher: Boolean): Int {
        if (isTeacher) {
            return computeAvailableWidth(context)
        }
        val availableHeight = computeAvailableHeight(context)
        val availableWidth = computeAvailableWidth(context)

        // The counterpart of the cap above: when height is the limit, the width becomes
        // height*15/8, so a height of 400 gives 750.
        return if (availableHeight * 15 < availableWidth * 8) {
            availableHeight * 15 / 8
        } else {
            availableWidth
        }
    }

    fun getItemSpacing(): Int = itemSpacing
    fun getVideoHeight(): Int = videoHeight
    fun getVideoWidth(): Int = videoWidth
    fun getStripHeight(): Int = stripHeight

    fun getScreenHeight(context: Context): Int {
        return AndroidPlatformUtil.getScreenHeight(context)
    }
}
