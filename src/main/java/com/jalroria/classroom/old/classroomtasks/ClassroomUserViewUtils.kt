/*
 * Sizes and positions the student and teacher video tiles of a classroom screen, using the student
 * count and whether the lesson is in single-class mode. In single-class mode the tiles are square,
 * sized by ClassroomScreenUtils.getStripHeight, and laid out in a strip. Otherwise getContentWidth
 * sets the teacher tile width, getAspectHeight picks its proportions, and getUserViewWidth splits
 * that width into a grid of square student tiles. The layout methods feed the results into
 * FrameLayout and RelativeLayout params, and sizeUserView scales the video so that it fits or
 * fills those tiles.
 */
package com.jalroria.classroom.old.classroomtasks

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import cn.cydevex.ResourcesUtils
import com.jalroria.classroom.R
import com.jalroria.classroom.old.ClassRoomActivity
import com.jalroria.classroom.old.model.Lesson
import com.jalroria.classroom.old.widgets.ClassRoomUserView
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.profile.profile.ServicerProfile

object ClassroomUserViewUtils {
    private fun isSingleClass(lesson: Lesson):Boolean {
        return lesson.isSingleClass
    }

    /**
     * Gives the number of grid columns for a student count: one for 0–1, two for 2–4 and three for
     * 5 or more.
     */
    private fun getColumnsForCount(count: Int):Int {
        return when (count) {
            0 -> 1
            1 -> 1
            2 -> 2
            3 -> 2
            4 -> 2
            else -> 3
        }
    }

    /**
     * True for 0–2 students, which get the thicker border in layoutStudentViews.
     */
    private fun isCompactCount(count: Int):Boolean {
        return count == 1 || count == 0 || count == 2
    }

    /**
     * Outside single-class mode this returns the caller's value; layoutStudentViews passes the
     * tile width, so grid tiles come out square.
     */
    fun getUserViewHeight(lesson: Lesson, defaultHeight: Int):Int {
        return if (isSingleClassMode(lesson)) ClassroomScreenUtils.getStripHeight() else defaultHeight
    }

    /**
     * Fits one row of tiles, with spacing between them, into the content width. For example, with
     * a content width of 600 and a spacing of 12, three students get (600-12)/2 = 294 and six get
     * (600-24)/3 = 192.
     */
    fun getUserViewWidth(context: Context, lesson: Lesson, count: Int):Int {
        if (isSingleClassMode(lesson)) {
            return ClassroomScreenUtils.getStripHeight()
        }
        val space = ResourcesUtils.getDimension(context, ClassRoomActivity.FLOAT_VIEW_DIMEN).toInt()
        return when (count) {
            0 -> getContentWidth(context, lesson, count)
            1 -> getContentWidth(context, lesson, count)
            2 -> (getContentWidth(context, lesson, count) - space) / 2
            3 -> (getContentWidth(context, lesson, count) - space) / 2
            4 -> (getContentWidth(context, lesson, count) - space) / 2
            else -> (getContentWidth(context, lesson, count) - space * 2) / 3
        }
    }

    /**
     * Sets the teacher tile's proportions: 3:4 for two students, 16:9 for five or more, and square
     * otherwise. For example, a width of 400 with two students gives 300.
     */
    fun getAspectHeight(lesson: Lesson, width: Int, count: Int):Int {
        if (isSingleClassMode(lesson)) {
            return width
        }
        return when (count) {
            0 -> width
            1 -> width
            2 -> width * 3 / 4
            3 -> width
            4 -> width
            else -> width * 9 / 16
        }
    }

    /**
     * Derives the teacher tile width from the main view width, which changes once there is more
     * than one student. For example, with a main width of 500 and a spacing of 10, two students
     * give (1000-10)*2/5 = 396 and five give (4000-50)/10 = 395. Integer division truncates toward
     * zero.
     */
    fun getContentWidth(context: Context, lesson: Lesson, count: Int):Int {
        if (isSingleClassMode(lesson)) {
            return ClassroomScreenUtils.getStripHeight()
        }
        val mainVideoViewRealWidth =
            ClassroomScreenUtils.getMainViewWidth(
                context, count > 1
            )
        val space = ResourcesUtils.getDimension(context, ClassRoomActivity.FLOAT_VIEW_DIMEN).toInt()
        return when (count) {
            0 -> (mainVideoViewRealWidth - space) / 2
            1 -> (mainVideoViewRealWidth - space) / 2
            2 -> (mainVideoViewRealWidth * 2 - space) * 2 / 5
            3 -> (mainVideoViewRealWidth - space) / 2
            4 -> (mainVideoViewRealWidth - space) / 2
            else -> (mainVideoViewRealWidth * 8 - space * 5) / 10
        }
    }

    /**
     * Builds one view per student through the callback and assigns each a grid cell, filling rows
     * left to right. In grid mode the first row starts below the teacher tile.
     */
    fun layoutStudentViews(
        context: Context,
        lesson: Lesson,
        createUserViewByUser: (Any) -> ClassRoomUserView
    ) {
        val studentCount = lesson.studentCount
        val studentWidth = getUserViewWidth(context, lesson, studentCount)
        val studentHeight = getUserViewHeight(lesson, studentWidth)
        val spacing = ResourcesUtils.getDimension(context, ClassRoomActivity.FLOAT_VIEW_DIMEN).toInt()
        // Grid mode starts one spacing below the teacher tile, whose height comes from the same
        // width and aspect calls used by layoutTeacherView.
        var top = if (isSingleClassMode(lesson)) {
            0
        } else {
            spacing + getAspectHeight(lesson, getContentWidth(context, lesson, studentCount), studentCount)
        }
        // Single-class mode starts one strip tile plus item spacing to the right, leaving that
        // slot free.
        var left = if (isSingleClassMode(lesson)) {
            ClassroomScreenUtils.getStripHeight() + ClassroomScreenUtils.getItemSpacing()
        } else {
            0
        }
        val orderedIds = ArrayList<Long?>()

        // The current user is always placed first
        for (i in 0 until studentCount) {
            val id = lesson.studentIds[i] as Long?
            if (id == AccountImpl.instance().currentUserId()) {
                // If the current user's id occurs more than once, the last occurrence ends up at
                // the front.
                orderedIds.add(0, id)
            } else {
                orderedIds.add(id)
            }
        }

        // Only views that were actually created advance placed, so a skipped student leaves no gap
        // in the grid.
        val columns = getColumnsForCount(studentCount)
        var placed = 0

        for (i in 0 until studentCount) {
            val id = orderedIds[i]!!
            // Students with no user record are skipped without taking a grid cell.
            val user: MemberInfo = lesson.getUser(id) ?: continue
            val view = createUserViewByUser(user)
            // The first flag is set only in the servicer app for a single-class lesson.
            view.setClassMode(BaseApp.isServicer() && lesson.isSingleClass, lesson.isTrial)
            // The star shows only in single-class lessons, for every student except the current
            // user, or for all students in the servicer app.
            view.setShowStarViewForStudentView(
                isSingleClass(lesson) && (id != AccountImpl.instance().currentUserId() || BaseApp.isServicer())
            )

            val params = FrameLayout.LayoutParams(
                studentWidth,
                studentHeight
            )
            params.topMargin = top
            params.leftMargin = left
            params.gravity = Gravity.TOP or Gravity.START
            view.setLayoutParams(params)

            if (isCompactCount(studentCount)) {
                view.setBorder(10, ResourcesUtils.getDrawable(context, R.drawable.bg_user_view_border_large))
            } else {
                view.setBorder(5, ResourcesUtils.getDrawable(context, R.drawable.bg_user_view_border_small))
            }

            // After every columns views the row wraps. With four students and two columns, the
            // cells are (0,t), (w+s,t), (0,t+h+s) and (w+s,t+h+s).
            placed++
            if (placed % columns == 0) {
                top += studentHeight + spacing
                left = 0
            } else {
                left += studentWidth + spacing
            }
        }
    }

    /**
     * The teacher tile uses the same width and height as the space reserved above the student
     * grid. Its params set only the size, with no margins.
     */
    fun layoutTeacherView(context: Context, lesson: Lesson, createUserViewByUser: (Any) -> ClassRoomUserView) {
        val studentCount = lesson.studentCount
        val teacherWidth = getContentWidth(context, lesson, studentCount)
        val teacherHeight = getAspectHeight(lesson, teacherWidth, studentCount)
        if (lesson.teacher == null) {
            return
        }
        val profile: ServicerProfile = lesson.teacher
        val teacherView = createUserViewByUser(profile)

        val params = FrameLayout.LayoutParams(teacherWidth, teacherHeight)
        teacherView.setLayoutParams(params)
        teacherView.setClassMode(false, false)
        teacherView.setBorder(10, ResourcesUtils.getDrawable(context, R.drawable.bg_user_view_border_large))
    }

    /**
     * In the servicer app this is always true. Otherwise it needs a non-null lesson that is
     * flagged single-class and has at most one student.
     */
    fun isSingleClassMode(lesson: Lesson?):Boolean {
        if (BaseApp.isServicer()) {
            return true
        }
        return lesson != null && lesson.studentCount <= 1 && lesson.isSingleClass
    }

    /**
     * The base size is the teacher tile in the servicer app and a student tile otherwise. It is
     * then stretched to the video's ratio, so ratioWidth and ratioHeight must be nonzero, because
     * integer division by zero throws.
     */
    fun sizeUserView(context: Context, userView: ClassRoomUserView, lesson: Lesson, ratioWidth: Int, ratioHeight: Int) {
        var width: Int
        var height: Int

        if (isSingleClassMode(lesson)) {
            if (BaseApp.isServicer()) {
                width = getContentWidth(context, lesson, lesson.studentCount)
                height = getAspectHeight(lesson, width, lesson.studentCount)
            } else {
                width = getUserViewWidth(context, lesson, lesson.studentCount)
                height = getUserViewHeight(lesson, width)
            }
            // In single-class mode a landscape ratio keeps the height and widens the width. For
            // example, a height of 200 at 16:9 gives a width of 355.
            if (ratioWidth > ratioHeight) {
                width = height * ratioWidth / ratioHeight
            } else {
                height = width * ratioHeight / ratioWidth
            }
        } else {
            if (BaseApp.isServicer()) {
                width = getContentWidth(context, lesson, lesson.studentCount)
                height = getAspectHeight(lesson, width, lesson.studentCount)
            } else {
                width = getUserViewWidth(context, lesson, lesson.studentCount)
                height = getUserViewHeight(lesson, width)
            }
            // Cross-multiplying compares the video ratio with the tile's ratio without dividing,
            // and only the one dimension that must grow is enlarged, so the video covers the tile.
            // For example, a 300x300 tile at 4:3 becomes 400x300.
            if (ratioWidth * height > ratioHeight * width) {
                width = ratioWidth * height / ratioHeight
            } else {
                height = ratioHeight * width / ratioWidth
            }
        }

        userView.setVideoSize(width, height)
    }

    fun layoutUserViewContainer(
        context: Context,
        lesson: Lesson,
        userViewContainer: ViewGroup,
        rlMaterialContent: ViewGroup
    ) {
        if (isSingleClassMode(lesson)) {
            // The container's current params must be RelativeLayout.LayoutParams, otherwise the
            // cast throws.
            val params = userViewContainer.layoutParams as RelativeLayout.LayoutParams
            params.height = ClassroomScreenUtils.getStripHeight()
            params.leftMargin = ClassroomScreenUtils.getItemSpacing()
            params.rightMargin = ClassroomScreenUtils.getItemSpacing()
            userViewContainer.layoutParams = params
        } else {
            val params = userViewContainer.layoutParams as RelativeLayout.LayoutParams
            params.width = getContentWidth(context, lesson, lesson.studentCount)
            // Inside this branch studentCount > 1 is false, so both size calls get false. The
            // material view is then resized to the thumbnail width and main view width and
            // centered.
            if (lesson.studentCount < 2) {
                val contentParams = RelativeLayout.LayoutParams(
                    ClassroomScreenUtils.getThumbnailWidth(context, lesson.studentCount > 1),
                    ClassroomScreenUtils.getMainViewWidth(
                        context, lesson.studentCount > 1
                    )
                )
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                rlMaterialContent.layoutParams = contentParams
                params.leftMargin = ResourcesUtils.getDimension(context, R.dimen.classroom_user_view_margin_left).toInt()
            }
            userViewContainer.layoutParams = params
        }
    }
}
