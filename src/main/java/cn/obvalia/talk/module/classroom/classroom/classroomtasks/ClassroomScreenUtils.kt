/*
 * Computes pixel sizes for the classroom video layout from screen metrics and dimension resources.
 * calculateLayout must run first. It fills the four cached fields that the getters and
 * getFloatingVideoHeight read, and those return 0 before that. The video panel helpers recompute
 * from the screen on each call and do not use the cache. The object holds this state for the whole
 * process, so each calculateLayout call overwrites the values for every caller.
 */
package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import android.content.Context

import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.module.classroom.classroom.whiteboard.ClassRoomWhiteBoardControllerView

import com.obvalia.utils.AndroidPlatformUtil

/**
 * Utility class for calculating screen layout dimensions
 */
object ClassroomScreenUtils {
    
    /**
     * Cached results of calculateLayout; zero until it runs.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var sideWidth: Int = 0
    private var spacing: Int = 0

    // Screen size minus space_10 and the top bar height
    private fun getVideoAreaHeight(context: Context): Int {
        val margin = ResourcesUtils.getDimension(context, R.dimen.space_10).toInt()
        return AndroidPlatformUtil.getScreenWidth(context) - margin - getTopBarHeight(context)
    }

    // space_48 plus the status bar height
    private fun getTopBarHeight(context: Context): Int {
        return ResourcesUtils.getDimension(context, R.dimen.space_48).toInt() + AndroidPlatformUtil.getStatusBarHeight(context)
    }

    // Screen height minus a space_15 margin on each side
    private fun getContentWidth(context: Context): Int {
        val dimen = R.dimen.space_15
        return AndroidPlatformUtil.getScreenHeight(context) - ResourcesUtils.getDimension(context, dimen).toInt() - ResourcesUtils.getDimension(context, dimen).toInt()
    }

    /**
     * Calculate layout dimensions based on screen size
     */
    fun calculateLayout(context: Context) {
        val screenWidth = getScreenWidth(context)
        // The 4:3 height for a video spanning the full screen width.
        val height = screenWidth * 3 / 4
        val window = ResourcesUtils.getDimension(context, R.dimen.space_68).toInt()
        val topMenuHeight = ResourcesUtils.getDimension(context, R.dimen.space_83).toInt()
        val sideMargin = ResourcesUtils.getDimension(context, R.dimen.space_38).toInt()
        // Vertical space left below a full-width video after the status bar, space_68, space_83
        // and space_38.
        val areaHeight = AndroidPlatformUtil.getScreenHeight(context) - AndroidPlatformUtil.getStatusBarHeight(context) - window - topMenuHeight - height - sideMargin
        // Example: width 1080 gives height 810. With screen height 2340 and 400 px of bars and
        // margins, areaHeight is 1130, and 1130*16/5 = 3616 > 1080. The video is then 1080x810 and
        // sideWidth starts at 1130. Otherwise sideWidth is 5/16 of the width, and the video
        // shrinks to fit while keeping 4:3.
        if (areaHeight * 16 / 5 > screenWidth) {
            videoHeight = height
            videoWidth = screenWidth
            sideWidth = areaHeight
        } else {
            sideWidth = screenWidth * 5 / 16
            videoHeight = AndroidPlatformUtil.getScreenHeight(context) - AndroidPlatformUtil.getStatusBarHeight(context) - window - topMenuHeight - sideWidth - sideMargin
            videoWidth = videoHeight * 4 / 3
        }

        // Shrink the side width when less than three space_15 gaps remain
        val minWidth = ResourcesUtils.getDimension(context, R.dimen.space_15).toInt() * 3
        // The test uses areaHeight in both branches. Continuing the example with space_15 = 45:
        // 1080 - 2260 < 135, so sideWidth becomes (1080 - 135) / 2 = 472 and spacing becomes (1080
        // - 944) / 3 = 45.
        if (screenWidth - areaHeight * 2 < minWidth) {
            sideWidth = (screenWidth - minWidth) / 2
        }
        spacing = (screenWidth - sideWidth * 2) / 3
    }

    fun getFloatingVideoOffset(context: Context,whiteBoardControllerView: ClassRoomWhiteBoardControllerView?):Int {
        return getFloatingVideoHeight(whiteBoardControllerView)+ getFloatingMargin(context)
    }

    /**
     * Reads the cached video width, so calculateLayout must have run. Without a controller view
     * the ratio is 23/96: width 960 gives 230.
     */
    fun getFloatingVideoHeight(whiteBoardControllerView: ClassRoomWhiteBoardControllerView?):Int {
        return if (whiteBoardControllerView!=null) {
            (getVideoWidth() * whiteBoardControllerView.getCurrentFloatingVideoRatio()).toInt()
        } else {
            getVideoWidth() * 23 / 96
        }
    }

    fun getFloatingMargin(context: Context):Int{
        return ResourcesUtils.getDimension(context, R.dimen.space_25).toInt()
    }

    fun getVideoPanelWidth(
        context: Context,
        isCanvasFullScreen: Boolean
    ): Int {
        if (isCanvasFullScreen) {
            return getVideoAreaHeight(context)
        }
        val videoAreaHeight = getVideoAreaHeight(context)
        val contentWidth = getContentWidth(context)
        // Caps the panel width at 8/15 of contentWidth. Example: area 1000 and content 2000 give
        // 15000 <= 16000, so 1000. Content 1600 gives 24000 > 12800, so 1600*8/15 = 853.
        return if (15 * videoAreaHeight <= 8 * contentWidth) {
            videoAreaHeight
        } else contentWidth * 8 / 15
    }

    fun getVideoLeft(
        context: Context,
        isCanvasFullScreen: Boolean
    ): Int {
        // Centres the panel inside the video area, offset by the top bar. In full-screen mode the
        // panel fills the area, so the result is just the top bar height.
        return getTopBarHeight(context) + (getVideoAreaHeight(context) - getVideoPanelWidth(
            context,
            isCanvasFullScreen
        )) / 2
    }

    fun getVideoPanelHeight(
        context: Context,
        isCanvasFullScreen: Boolean
    ): Int {
        if (isCanvasFullScreen) {
            return getContentWidth(context)
        }
        val videoAreaHeight = getVideoAreaHeight(context)
        val contentWidth = getContentWidth(context)
        // Pairs with getVideoPanelWidth to keep an 8:15 shape: area 1000 and content 2000 give
        // 1875; otherwise the result is the full contentWidth. At exact equality both branches
        // give the same value.
        return if (15 * videoAreaHeight < 8 * contentWidth) {
            15 * videoAreaHeight / 8
        } else contentWidth
    }

    // Getters for calculated dimensions
    fun getSpacing(): Int = spacing
    fun getVideoHeight(): Int = videoHeight
    fun getVideoWidth(): Int = videoWidth
    fun getSideWidth(): Int = sideWidth
    
    fun getScreenWidth(context: Context): Int = AndroidPlatformUtil.getScreenWidth(context)
}
