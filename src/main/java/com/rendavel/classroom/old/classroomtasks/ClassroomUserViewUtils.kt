/*
 * Computes pixel sizes and positions for the classroom video tiles and applies them as layout
 * params on the views it is given. There are two modes: when isSingleScreenLayout holds, tiles are
 * sized from ClassroomScreenUtils.getSideHeight(); otherwise sizes come from the panel width and
 * the classroom margin dimension and vary with the student count. getContentWidth is the base
 * value. getUserViewWidth splits it into one, two or three columns, and getAdjustedHeight scales
 * it into the teacher tile's height. layoutUserViews uses that teacher height as its starting top
 * offset, so the student grid starts below the teacher tile.
 */
package com.rendavel.classroom.old.classroomtasks

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import cn.cydevex.ResourcesUtils
import com.rendavel.classroom.R
import com.rendavel.classroom.old.ClassRoomActivity
import com.rendavel.classroom.old.model.Lesson
import com.rendavel.classroom.old.widgets.ClassRoomUserView
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.BaseApp

object ClassroomUserViewUtils {
    private fun isSingleClass(lesson: Lesson): Boolean {
        return lesson.isSingleClass
    }

    /**
     * 判断有几列
     */
    private fun columnCount(lessonStudentCount: Int): Int {
        // Maps the student count to grid columns: 0 or 1 gives one column, 2 to 4 give two, and
        // anything else (5 and up, or a negative count) gives three, so 3 students fill a 2 + 1
        // grid.
        return when (lessonStudentCount) {
            0, 1, 2, 3, 4 -> {
                if (lessonStudentCount == 0 || lessonStudentCount == 1) {
                    1
                } else {
                    2
                }
            }
            else -> 3
        }
    }

    /**
     * 判断是否要载入紧凑的布局
     *
     * 该方法暂时适用于一个老师下有 0-2个学生的情况
     */
    private fun isCompactLayout(lessonStudentCount: Int): Boolean {
        // True only for 0, 1 or 2 students; layoutUserViews uses it to choose between the two
        // video background styles.
        return lessonStudentCount == 1 || lessonStudentCount == 0 || lessonStudentCount == 2
    }

    /**
     * 计算每个小窗口的高度
     */
    fun getUserViewHeight(lesson: Lesson, baseHeight: Int): Int {
        // Callers outside single-screen mode pass the tile width as baseHeight, so those tiles
        // come out square.
        return if (isSingleScreenLayout(lesson)) {
            ClassroomScreenUtils.getSideHeight()
        } else {
            baseHeight
        }
    }

    /**
     * 计算每个小窗口的宽度
     */
    fun getUserViewWidth(context: Context, lesson: Lesson, lessonStudentCount: Int): Int {
        return if (isSingleScreenLayout(lesson)) {
            ClassroomScreenUtils.getSideHeight()
        } else {
            val spaceWidth =
                ResourcesUtils.getDimension(context, ClassRoomActivity.classroomMarginRes).toInt() //页面间距
            // Example with a content width of 600 and spacing of 20: 3 students give (600 - 20) /
            // 2 = 290 per tile, and 5 students give (600 - 40) / 3 = 186 after integer division.
            when (lessonStudentCount) {
                0, 1 -> getContentWidth(context, lesson, lessonStudentCount)
                2, 3, 4 -> {
                    (getContentWidth(context, lesson, lessonStudentCount) - spaceWidth) / 2
                }

                else -> (getContentWidth(
                    context,
                    lesson,
                    lessonStudentCount
                ) - 2 * spaceWidth) / 3

                //每个小窗口的宽度等于该方法算出来的值除以3
            }
        }
    }

    fun getAdjustedHeight(lesson: Lesson, baseHeight: Int, lessonStudentCount: Int): Int {
        // Turns the content width into the teacher tile height: 2 students give 3/4 (800 becomes
        // 600), 5 or more give 9/16 (800 becomes 450), and other counts stay square.
        if (isSingleScreenLayout(lesson)) return baseHeight

        return when (lessonStudentCount) {
            0, 1 -> {
                baseHeight
            }

            2 -> {
                baseHeight * 3 / 4
            }

            3, 4 -> {
                baseHeight
            }

            else -> {
                baseHeight * 9 / 16
            }
        }
    }

    /**
     * 计算屏幕上所有用户View的宽度
     */
    fun getContentWidth(context: Context, lesson: Lesson, lessonStudentCount: Int): Int {
        return if (isSingleScreenLayout(lesson)) {
            ClassroomScreenUtils.getSideHeight()
        } else {
            // The flag passed to getPanelWidth is true only when there is more than one student.
            val screenWidth = ClassroomScreenUtils.getPanelWidth(context, lessonStudentCount > 1)
            val spaceWidth =
                ResourcesUtils.getDimension(context, ClassRoomActivity.classroomMarginRes).toInt() //页面间距
            // Example with a screen width of 1000 and spacing of 20: counts 0, 1, 3 and 4 give
            // 490, 2 students give (2000 - 20) * 2 / 5 = 792, and 5 or more give (8000 - 100) / 10
            // = 790.
            when (lessonStudentCount) {
                0, 1 -> {
                    (screenWidth - spaceWidth) / 2
                }

                2 -> {
                    (screenWidth * 2 - spaceWidth) * 2 / 5
                }

                3, 4 -> {
                    (screenWidth - spaceWidth) / 2
                }

                else -> (8
                        * screenWidth
                        - 5 * spaceWidth
                        ) / 10

                //每个小窗口的宽度等于该方法算出来的值除以3
            }
        }
    }

    /**
     * Sizes and positions one tile per student, row by row, and hands each view back through
     * createUserViewByUser. Attaching the views to a parent is left to that callback.
     */
    fun layoutUserViews(
        context: Context,
        lesson: Lesson,
        createUserViewByUser: (MemberInfo) -> ClassRoomUserView
    ) {
        val studentCount = lesson.getStudentCount()
        val userViewWidth =
            getUserViewWidth(context, lesson, studentCount)
        val userViewHeight = getUserViewHeight(lesson, userViewWidth)
        val contentWidth =
            getContentWidth(context, lesson, studentCount)
        val translateMargin =
            ResourcesUtils.getDimension(context, ClassRoomActivity.classroomMarginRes)
                .toInt() //获取页面元素间距
        // Outside single-screen mode, the first row starts one teacher-tile height plus a margin
        // down. In single-screen mode it starts at the top, shifted right past the side area and
        // gap.
        var originTranslateTop =
            if (isSingleScreenLayout(lesson)) 0 else getAdjustedHeight(
                lesson,
                contentWidth,
                studentCount
            ) + translateMargin
        var originTranslateLeft =
            if (isSingleScreenLayout(lesson)) ClassroomScreenUtils.getSideHeight() + ClassroomScreenUtils.getGap() else 0

        // Moves the current account's id to the front so the user's own tile is placed first;
        // other ids keep their order, and null ids are kept here and skipped later.
        val users = ArrayList<Long?>()
        for (i in 0 until studentCount) {
            val user = lesson.getStudentIds()[i]
            if (user == null || user != AccountImpl.getImpl().getAccountIdNumber()) {
                users.add(user)
            } else {
                users.add(0, user)
            }
        }

        val columnCount = columnCount(studentCount)
        var placed = 0
        for (i in 0 until studentCount) {
            // Null ids, and ids with no member in the lesson, are skipped without advancing
            // placed, so no gaps are left in the grid.
            val user = users[i] ?: continue
            val us = lesson.getUser(user)
            if (us != null) {
                val userView = createUserViewByUser(us)

                userView.setLayoutStyle(
                    BaseApp.isTablet() && lesson.isSingleClass(),
                    lesson.isTrial()
                ) //对平板设备同学类使用平面布局
                // Stars appear only in a single class, on every other student's tile, and also on
                // the user's own tile when on a tablet.
                userView.setShowStarViewForStudentView(
                    isSingleClass(lesson)
                            && (user != AccountImpl.getImpl().getAccountIdNumber()
                            || BaseApp.isTablet())
                ) //自己在平板上载入也要显示星星
                val fl = FrameLayout.LayoutParams(userViewWidth, userViewHeight)
                fl.topMargin = originTranslateTop
                fl.leftMargin = originTranslateLeft
                fl.gravity = Gravity.TOP or Gravity.START //获取了其父容器的左上角作为基准
                userView.layoutParams = fl

                if (isCompactLayout(studentCount)) {
                    userView.setVideoBackground(
                        10,
                        ResourcesUtils.getDrawable(context, R.drawable.d)
                    )
                } else {
                    userView.setVideoBackground(5, ResourcesUtils.getDrawable(context, R.drawable.c))
                }

                // Example with two columns, 290 px tiles and a 20 px margin: the first tile sits
                // at left 0, the second at 310, and the third wraps to left 0 with top raised by
                // 310. The wrap resets left to 0 even in single-screen mode.
                placed++
                if (placed % columnCount == 0) {
                    originTranslateTop += userViewHeight + translateMargin
                    originTranslateLeft = 0
                } else {
                    originTranslateLeft += userViewWidth + translateMargin
                }
            }
        }
    }

    /**
     * Sizes the teacher tile as content width by adjusted height; no margins are set, so it sits
     * at the container's top-left. Nothing happens when the lesson has no teacher.
     */
    fun layoutTeacherView(
        context: Context,
        lesson: Lesson,
        createUserViewByUser: (MemberInfo) -> ClassRoomUserView
    ) {
        val studentCount = lesson.getStudentCount()
        val userViewWidth =
            getContentWidth(context, lesson, studentCount)

        val userViewHeight =
            getAdjustedHeight(lesson, userViewWidth, studentCount)

        val user = lesson.getTeacher()
        if (user != null) {
            val userView = createUserViewByUser(user)
            userView.layoutParams =
                FrameLayout.LayoutParams(userViewWidth, userViewHeight)
            userView.setLayoutStyle(false, false) //对平板设备老师不使用平面布局

            userView.setVideoBackground(10, ResourcesUtils.getDrawable(context, R.drawable.d))
        }
    }

    /**
     * A tablet is always single-screen. A phone is single-screen only for a non-null lesson with
     * at most one student whose isSingleClass is true, so a null lesson on a phone gives false.
     */
    fun isSingleScreenLayout(lesson: Lesson?): Boolean {
        if (BaseApp.isTablet()) return true
        if (lesson != null && lesson.getStudentCount() <= 1) {
            return lesson.isSingleClass()
        }
        return false
    }

    /**
     * Sizes the video inside a tile so it covers the tile while keeping the ratioWidth:ratioHeight
     * shape. A zero ratioWidth or ratioHeight makes the integer division throw.
     */
    fun fitUserView(
        context: Context,
        userView: ClassRoomUserView,
        lesson: Lesson,
        ratioWidth: Int,
        ratioHeight: Int
    ) {
        val width: Int
        val height: Int
        if (isSingleScreenLayout(lesson)) {
            if (BaseApp.isTablet()) {
                width = getContentWidth(context, lesson, lesson.getStudentCount())
                height = getAdjustedHeight(lesson, width, lesson.getStudentCount())
            } else {
                width = getUserViewWidth(context, lesson, lesson.getStudentCount())
                height = getUserViewHeight(lesson, width)
            }

            // In single-screen mode only the ratio itself is compared: a wider-than-tall source
            // matches the tile height, and any other source matches the tile width.
            if (ratioWidth > ratioHeight) {
                userView.setVideoSize(ratioWidth * height / ratioHeight, height)
            } else {
                userView.setVideoSize(width, ratioHeight * width / ratioWidth)
            }
        } else {
            if (BaseApp.isTablet()) {
                width = getContentWidth(context, lesson, lesson.getStudentCount())
                height = getAdjustedHeight(lesson, width, lesson.getStudentCount())
            } else {
                width = getUserViewWidth(context, lesson, lesson.getStudentCount())
                height = getUserViewHeight(lesson, width)
            }

            // Cross-multiplying compares the source shape with the tile's shape. For a 290 × 290
            // tile and a 16:9 source, 4640 > 2610, so the video becomes 515 × 290 and overflows
            // sideways.
            if (ratioWidth * height > ratioHeight * width) {
                userView.setVideoSize(ratioWidth * height / ratioHeight, height)
            } else {
                userView.setVideoSize(width, ratioHeight * width / ratioWidth)
            }
        }
    }

    /**
     * 由外面传入
     *
     * userViewContainer 的父布局须为 RelativeLayout
     */
    fun layoutUserViewContainer(
        context: Context,
        lesson: Lesson,
        userViewContainer: ViewGroup,
        rlMaterialContent: ViewGroup
    ) {
        // The container's params are cast to RelativeLayout.LayoutParams, so a parent of any other
        // type throws ClassCastException.
        if (isSingleScreenLayout(lesson)) {
            val rl =
                userViewContainer.layoutParams as RelativeLayout.LayoutParams
            rl.height = ClassroomScreenUtils.getSideHeight()
            rl.leftMargin = ClassroomScreenUtils.getGap()
            rl.rightMargin = ClassroomScreenUtils.getGap()
            userViewContainer.layoutParams = rl
        } else {
            val rl =
                userViewContainer.layoutParams as RelativeLayout.LayoutParams
            rl.width =
                getContentWidth(context, lesson, lesson.getStudentCount())

            // In this branch the count is below 2, so each getPanel call below receives false.
            if (lesson.getStudentCount() < 2) {
                // Replaces the material panel's params outright, dropping any earlier rules. Its
                // width comes from getPanelHeight and its height from getPanelWidth, in that
                // order.
                val para: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(
                        ClassroomScreenUtils.getPanelHeight(
                            context, lesson
                                .getStudentCount() > 1
                        ),
                        ClassroomScreenUtils.getPanelWidth(
                            context, lesson
                                .getStudentCount() > 1
                        )
                    )
                para.addRule(RelativeLayout.CENTER_IN_PARENT)
                rlMaterialContent.setLayoutParams(para)

                rl.leftMargin =
                    ResourcesUtils.getDimension(context, R.dimen.f)
                        .toInt()
            }

            userViewContainer.layoutParams = rl
        }
    }
}
