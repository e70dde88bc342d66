/*
 * Sizes and positions the classroom's teacher and student video tiles from the lesson's student
 * count, the video panel width and a spacing dimension. isSingleUserLayout decides between a
 * one-to-one teacher-side layout, which uses a fixed side width, and a grid of one, two or three
 * columns. getAreaWidth gives the teacher tile's width, getUserViewWidth divides that width into
 * the student column width, and getUserViewHeight or getHeightForLesson gives the heights.
 * addUserViews and addTeacherView build views through the supplied factory and attach FrameLayout
 * params. The student grid's top margin equals the teacher tile's height plus spacing, so the two
 * methods have to size the teacher tile the same way.
 */
package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView
import cn.obvalia.talk.module.classroom.model.Lesson
import com.belrano.baselogic.base.BaseApp
import com.obvalia.image.MemberInfo

object ClassroomUserViewUtils {

    // 判断是否使用单人布局（老师端、学生不超过一人且为一对一课程）
    fun isSingleUserLayout(lesson: Lesson?): Boolean {
        // Only the teacher side can use the single layout: a student client, a null lesson, more
        // than one student, or a non-one-to-one class all give false.
        if (!BaseApp.isServicer()) return false
        return lesson?.let {
            val studentCount = it.studentCount
            studentCount <= 1 && it.isSingleClass
        } ?: false
    }
    
    // 判断是否显示星星
    private fun isStarEnabled(lesson: Lesson): Boolean {
        return lesson.isSingleClass
    }

    // 获取用户视图宽度
    fun getUserViewWidth(context: Context, lesson: Lesson, studentCount: Int): Int {
        // 单人视图时，返回侧边宽度
        if (isSingleUserLayout(lesson)) return ClassroomScreenUtils.getSideWidth()
        
        // 获取间距尺寸
        val space = ResourcesUtils.getDimension(context, ClassRoomActivity.spaceDimen).toInt()
        
        // Column width is the area width minus the gaps, divided by the columns; with 6 students,
        // a 1000px panel and 10px spacing, the area width is 795, so each tile is (795 - 20) / 3 =
        // 258.
        return when (studentCount) {
            0, 1 -> {
                // 0-1人时
                val width = getAreaWidth(context, lesson, studentCount)
                return width
            }
            2, 3, 4 -> {
                // 2-4人时，返回两列宽度
                val width = getAreaWidth(context, lesson, studentCount)
                return (width - space) / 2
            }
            else -> {
                // 5人及以上时，返回三列宽度
                val width = getAreaWidth(context, lesson, studentCount)
                return (width - 2 * space) / 3
            }
        }
    }
    
    // 获取用户视图高度
    fun getUserViewHeight(lesson: Lesson, width: Int, studentCount: Int): Int {
        // 非单人布局且非0-1人时
        if (!isSingleUserLayout(lesson) && studentCount != 1 && studentCount != 0) {
            // Aspect by count: 2 students give 4:3 tiles, 3 or 4 give square tiles, 5 or more give
            // 16:9 tiles (258 wide becomes 145 high, after integer division); the single layout
            // and 0 or 1 students keep height equal to width.
            return when {
                studentCount == 2 -> width * 3 / 4
                studentCount == 3 || studentCount == 4 -> width
                else -> width * 9 / 16
            }
        }
        return width
    }
    
    // 获取区域宽度
    fun getAreaWidth(context: Context, lesson: Lesson, studentCount: Int): Int {
        // 单人视图时，返回侧边宽度
        if (isSingleUserLayout(lesson)) return ClassroomScreenUtils.getSideWidth()
        
        // 获取视频面板宽度
        val areaWidth = ClassroomScreenUtils.getVideoPanelWidth(context, studentCount > 1)
        
        // 获取间距尺寸
        val space = ResourcesUtils.getDimension(context, ClassRoomActivity.spaceDimen).toInt()
        
        // Example with a 1000px panel and 10px spacing: 0, 1, 3 or 4 students give 495; 2 students
        // give (2000 - 10) * 2 / 5 = 796; 5 or more give (8000 - 50) / 10 = 795.
        return when (studentCount) {
            0, 1 -> {
                // 0-1人时，占据宽度的一半
                return (areaWidth - space) / 2
            }
            2 -> {
                // 2人时
                return (areaWidth * 2 - space) * 2 / 5
            }
            3, 4 -> {
                // 3-4人时，占据宽度的一半（2列）
                return (areaWidth - space) / 2
            }
            else -> {
                // 5人及以上时（3列）
                return (areaWidth * 8 - 5 * space) / 10
            }
        }
    }
    
    // 根据lesson获取高度
    fun getHeightForLesson(lesson: Lesson, width: Int): Int {
        // 单人视图时的特殊处理
        return if (isSingleUserLayout(lesson)) {
            ClassroomScreenUtils.getSideWidth()
        } else {
            width
        }
    }

    // 添加用户视图
    fun addUserViews(context: Context, lesson: Lesson, createUserViewByUser: (MemberInfo) -> ClassRoomUserView) {
        // 获取学生数量
        val studentCount: Int = lesson.studentCount

        // 获取用户视图宽度和高度
        val userViewWidth = getUserViewWidth(context,lesson, studentCount )
        // Student tiles are square except in the single layout, where they are side-width high.
        // The starting margins below put the grid under the teacher tile (same height calculation
        // as addTeacherView, plus spacing), or, in the single layout, at the top, right of the
        // side-width slot.
        val userViewHeight = getHeightForLesson(lesson, userViewWidth)

        // 获取间距
        val space = ResourcesUtils.getDimension(context, ClassRoomActivity.spaceDimen).toInt()

        // 计算顶部边距
        var topMargin = if (isSingleUserLayout(lesson)) 0 else getUserViewHeight(lesson,getAreaWidth(context, lesson, studentCount), studentCount) + space
        
        // 计算左侧边距
        var leftMargin = if (isSingleUserLayout(lesson)) ClassroomScreenUtils.getSideWidth() + ClassroomScreenUtils.getSpacing() else 0

        // 准备用户ID列表
        val uids = ArrayList<Long?>()
        // Copies the first studentCount uids in order, but inserts the signed-in user's id at
        // index 0, so their tile is placed first; this reads studentUids up to studentCount - 1.
        if (studentCount > 0) {
            var index = 0
            // 遍历学生ID列表，并将当前用户放到列表前面
            do {
                val i = index++
                val uid = lesson.studentUids[i]
                val myUserId: Long = AppInstances.getAccount().getUserId()
                if (uid == null || uid != myUserId) {
                    uids.add(uid)
                } else {
                    uids.add(0, uid)
                }
            } while (index < studentCount)
        }

        // 计算列数
        val columnNum = getColumnCount(studentCount)
        if (studentCount > 0) {
            var index = 0
            // A null uid runs continue, which in a do-while goes to the index check, so it takes
            // no tile and does not move the margins.
            var placed = 0
            // 遍历学生ID列表，为每个学生创建视图
            do {

                // Skipped students do not count; placed % columnNum == 0 below means this tile
                // filled the last column of its row.
                val i = index++
                // 获取学生ID
                val uid = uids[i] ?: continue

                // 获取学生信息
                val memberInfo: MemberInfo? = lesson.getMemberInfo(uid)
                // A uid without member info is skipped in the same way and is not counted in
                // placed.
                if (memberInfo != null) {
                    // 创建用户视图
                    val userView = createUserViewByUser(memberInfo)
                    // The level state is turned on only for a teacher in a one-to-one class. Stars
                    // show in one-to-one classes, on every tile for a teacher and on everyone but
                    // the viewer for a student.
                    userView.setLevelState(BaseApp.isServicer() && lesson.isSingleClass, lesson.isTrail)
                    // 设置是否显示星星
                    userView.setShowStarViewForStudentView(isStarEnabled(lesson) && (uid != AppInstances.getAccount().getUserId() || BaseApp.isServicer()))

                    // 创建布局参数
                    val params = FrameLayout.LayoutParams(userViewWidth, userViewHeight)
                    params.topMargin = topMargin
                    params.leftMargin = leftMargin
                    params.gravity = Gravity.TOP or Gravity.START
                    // 设置布局参数
                    userView.layoutParams = params
                    
                    // 设置背景色
                    if (shouldUseLargeCorner(studentCount)) {
                        // Layouts with 0 to 2 students use the larger corner radius and the 20
                        // background; crowded grids use 5 and the 10 background.
                        userView.setCornerBackground(10, ResourcesUtils.getDrawable(context, R.drawable.bg_white_corner_20))
                    } else {
                        userView.setCornerBackground(5, ResourcesUtils.getDrawable(context, R.drawable.bg_white_corner_10))
                    }
                    
                    // 更新边距
                    placed++
                    if ((placed % columnNum) == 0) {
                        // With 3 columns, the 3rd, 6th and later placed tiles close a row, so the
                        // next tile starts one tile height plus spacing lower at left 0.
                        topMargin += userViewHeight + space
                        leftMargin = 0
                    } else {
                        leftMargin += userViewWidth + space
                    }
                }
            } while (index < studentCount)
        }
    }
    
    /**
     * Column count follows the same student-count bands as getUserViewWidth, so tile width and
     * wrapping stay in step.
     */
    private fun getColumnCount(studentCount: Int): Int {
        return when (studentCount) {
            0, 1 -> 1
            2, 3, 4 -> 2
            else -> 3
        }
    }
    
    private fun shouldUseLargeCorner(studentCount: Int): Boolean {
        return studentCount == 1 || studentCount == 0 || studentCount == 2
    }

    // 添加教师视图
    fun addTeacherView(context: Context, lesson: Lesson, createUserViewByUser: (MemberInfo) -> ClassRoomUserView) {
        // 获取学生数量
        val studentCount = lesson.studentCount
        
        // 计算教师视图的宽度和高度
        val areaWidth = getAreaWidth(context, lesson, studentCount)
        // This height is the one addUserViews adds spacing to for the first student row's top
        // margin.
        val areaHeight = getUserViewHeight(lesson,areaWidth, studentCount)
        
        // 获取教师信息
        val teacherProfile = lesson.teacher ?: return
        
        // 创建教师视图
        val teacherView = createUserViewByUser(teacherProfile)
        // Nothing is built when the lesson has no teacher. The teacher tile gets no level state
        // and always uses the large corner background.
        teacherView.layoutParams = FrameLayout.LayoutParams(areaWidth, areaHeight)
        teacherView.setLevelState(false, false)
        teacherView.setCornerBackground(10, ResourcesUtils.getDrawable(context, R.drawable.bg_white_corner_20))
    }

    // 更新用户视图大小
    fun updateUserViewSize(context: Context, userView: ClassRoomUserView, lesson: Lesson, videoWidth: Int, videoHeight: Int) {
        var width: Int
        var height: Int
        
        // 根据布局类型确定视图尺寸
        if (isSingleUserLayout(lesson)) {
            // Starts from the tile box the current role uses, then scales the video to fill it.
            if(BaseApp.isServicer() ){
                width = getAreaWidth(context, lesson, lesson.studentCount)
                height = getUserViewHeight(lesson, width, lesson.studentCount)
            } else {
                width = getUserViewWidth(context, lesson, lesson.studentCount)
                height = getHeightForLesson(lesson, width)
            }
            
            // 根据视频比例调整尺寸
            if (videoWidth > videoHeight) {
                // Aspect fill in the single layout: a 300x300 box with a 640x480 video keeps
                // height 300 and widens to 640 * 300 / 480 = 400.
                width = videoWidth * height / videoHeight
            } else {
                height = videoHeight * width / videoWidth
            }
        } else {
            if (BaseApp.isServicer()) {
                width = getAreaWidth(context, lesson, lesson.studentCount )
                height = getUserViewHeight(lesson,width, lesson.studentCount)
            } else {
                width = getUserViewWidth(context, lesson, lesson.studentCount)
                height = getHeightForLesson(lesson, width)
            }
            
            // Comparing cross products compares the video and box aspect ratios without division;
            // a 400x300 box with a 480x640 video gives 144000 against 256000, so height grows to
            // 256000 / 480 = 533 and the video still covers the box.
            val videoRatio = videoWidth * height
            val containerRatio = videoHeight * width
            
            // 根据比例调整尺寸
            if (videoRatio > containerRatio) {
                width = videoRatio / videoHeight
            } else {
                height = containerRatio / videoWidth
            }
        }
        
        // 设置尺寸并应用
        userView.setVideoSize(width, height)
    }

    // 更新容器布局
    fun updateContainerLayout(context: Context, lesson: Lesson, userViewContainer: ViewGroup, rlMaterialContent: ViewGroup) {
        if (isSingleUserLayout(lesson)) {
            // 单人视图布局
            val layoutParams = userViewContainer.layoutParams as RelativeLayout.LayoutParams
            // The cast requires the container to sit in a RelativeLayout. In the single layout,
            // only height and side margins change, and the width is kept.
            layoutParams.height = ClassroomScreenUtils.getSideWidth()
            layoutParams.leftMargin = ClassroomScreenUtils.getSpacing()
            layoutParams.rightMargin = ClassroomScreenUtils.getSpacing()
            userViewContainer.layoutParams = layoutParams
        } else {
            // 多人视图布局
            val containerParams = userViewContainer.layoutParams as RelativeLayout.LayoutParams
            containerParams.width = getAreaWidth(context, lesson, lesson.studentCount)
            
            // For 0 or 1 student, the material area is given new params centred in its parent:
            // width from the panel height call and height from the panel width call, both in
            // single-student form. The container gets a left margin.
            if (lesson.studentCount < 2) {
                // 调整内容区域
                val contentParams = RelativeLayout.LayoutParams(
                    ClassroomScreenUtils.getVideoPanelHeight(context, lesson.studentCount > 1),
                    ClassroomScreenUtils.getVideoPanelWidth(context, lesson.studentCount > 1)
                )
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                rlMaterialContent.layoutParams = contentParams
                
                // 设置左边距
                containerParams.leftMargin = ResourcesUtils.getDimension(context, R.dimen.space_15).toInt()
            }
            userViewContainer.layoutParams = containerParams
        }
    }
}
