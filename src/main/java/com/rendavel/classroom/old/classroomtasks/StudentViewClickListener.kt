/*
 * Builds and handles the action sheet opened by tapping a user tile in the classroom. On tablets,
 * onClick picks per-user controls from three things: whether the tile is the teacher's, whether
 * the user is online, and the lesson type. The chosen id goes to handleMenuItem. On other devices,
 * tapping another user fetches and shows their shared info, while the signed-in account's own tile
 * offers only a camera toggle, handled by handleCameraToggle. Item ids are plain integers that the
 * building code and both handlers must agree on.
 */
package com.rendavel.classroom.old.classroomtasks

import android.app.Activity
import android.text.TextUtils
import android.view.View
import cn.cydevex.ui.widget.XCEditSheet
import cn.weldalor.im.chat.ChatManager
import com.rendavel.classroom.R
import com.rendavel.classroom.old.dialog.TogetherInfoDialog
import com.rendavel.classroom.old.manager.ClassRoom
import com.rendavel.classroom.old.model.Lesson
import com.rendavel.classroom.old.widgets.ClassRoomUserView
import com.rendavel.profile.domain.FollowManager
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.course.operation.CourseOperation
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import java.util.Locale

/**
 * Keeps no mutable state. userLevelMap adds a parenthesised suffix to sheet titles,
 * openCameraCountDown runs only after item 10, and setMeVideoStatus receives either a user id or
 * 0L plus two flags.
 */
class StudentViewClickListener(
    private val context: Activity,
    private val classroom: ClassRoom,
    private val lesson: Lesson,
    private val userLevelMap: HashMap<Long, String>,
    private val openCameraCountDown: () -> Unit,
    private val setMeVideoStatus: (Long?, Boolean, Boolean) -> Unit
) : View.OnClickListener {
    companion object

    private fun isSingleClassLesson(lesson: Lesson): Boolean {
        return lesson.isSingleClass
    }

    override fun onClick(view: View) {
        val v = view as ClassRoomUserView
        val user = v.user
        val x = user.id
        if (BaseApp.isTablet()) {
            val items = java.util.ArrayList<XCEditSheet.Item>()
            // The tablet branches are exclusive and tried in order. An offline student's tile gets
            // only the reminder (9). An online student's tile gets star (1, single-class only) and
            // one pen item. The teacher's tile gets the pre-class video items in single-class or
            // official lessons, and camera, camera-switch and microphone items in any other
            // lesson.
            if ((!v.isTeacher() && !classroom.isUserOnLine(
                    x
                ))
            ) {

                //学生不在线时提醒上课
                items.add(
                    XCEditSheet.Item(
                        9,
                        context.getString(R.string.K)
                    )
                )
            } else if (!v.isTeacher()) {
                if (isSingleClassLesson(lesson)) {
                    items.add(
                        XCEditSheet.Item(
                            1,
                            context.getString(R.string.N)
                        )
                    )
                }

                //画笔开关
                if (classroom.isPenClosed(x)) {
                    items.add(
                        XCEditSheet.Item(
                            5,
                            context.getString(R.string.M)
                        )
                    )
                } else {
                    items.add(
                        XCEditSheet.Item(
                            4,
                            context.getString(R.string.A)
                        )
                    )
                }
            } else if (lesson.isSingleClass || lesson.isOfficialClass) {
                // Example with start time T: at T-60s a visible video yields item 10 and a hidden
                // one yields item 11. At T-20s a hidden video yields nothing, because the
                // 30-second margin is not met. From T onward neither item appears.
                val currentTime = java.lang.System.currentTimeMillis()
                if (currentTime < (lesson.startTimeLocalMs) && classroom.isUserVideoVisible(
                        x
                    )
                ) {
                    items.add(
                        XCEditSheet.Item(
                            10,
                            context.getString(R.string.m)
                        )
                    )
                } else if (currentTime < (lesson.startTimeLocalMs) - (30 * 1000).toLong() && !classroom.isUserVideoVisible(
                        x
                    )
                ) {
                    items.add(
                        XCEditSheet.Item(
                            11,
                            context.getString(R.string.n)
                        )
                    )
                }
            } else {
                //摄像头开关
                if (classroom.isUserVideoVisible(x)) {
                    items.add(
                        XCEditSheet.Item(
                            7,
                            context.getString(R.string.k)
                        )
                    )
                } else {
                    items.add(
                        XCEditSheet.Item(
                            6,
                            context.getString(R.string.l)
                        )
                    )
                }

                //摄像头切换
                items.add(
                    XCEditSheet.Item(
                        8,
                        context.getString(R.string.j)
                    )
                )

                //麦克风开关
                if (classroom.isAudioClosed(x)) {
                    items.add(
                        XCEditSheet.Item(
                            2,
                            context.getString(R.string.L)
                        )
                    )
                } else {
                    items.add(
                        XCEditSheet.Item(
                            3,
                            context.getString(R.string.z)
                        )
                    )
                }
            }
            // Items can be empty only on the teacher's pre-class path outside those windows, and
            // then no sheet is shown.
            if (items.isNotEmpty()) {
                // A student's title is the display name plus the userLevelMap entry in parentheses
                // when non-empty: "Ann" with "L2" gives "Ann(L2)", and with no entry just "Ann".
                val title =
                    if (v.isTeacher()) "" else String.format(
                        Locale.getDefault(), "%s%s", user.displayName,
                        if (TextUtils.isEmpty(userLevelMap[x])) "" else "(" + userLevelMap[x] + ")"
                    )
                XCEditSheet.show(context, title, items) { id: Int ->
                    handleMenuItem(
                        x,
                        user,
                        id
                    )
                }
            }
        } else {
            val items: ArrayList<XCEditSheet.Item> = java.util.ArrayList<XCEditSheet.Item>()
            // Tapping another user never adds items, so no sheet appears on that path. Only the
            // signed-in account's own tile can get the camera toggle, and only outside
            // single-class and official lessons.
            if (x != AccountImpl.getImpl().accountIdNumber) {
                if (v.isTeacher()) {
                    UMAnalyticsHelper.onEvent(
                        context,
                        "Mini_Classroom",
                        "老师头像点击"
                    )
                } else {
                    UMAnalyticsHelper.onEvent(
                        context,
                        "Mini_Classroom",
                        "学生头像点击"
                    )
                }
                classroom.fetchTogetherInfo(
                    context,
                    lesson.lessonId,
                    x,
                    object : CourseOperation.OnGetTogetherInfo {
                        override fun onSuccess(
                            infoType: Int,
                            followed: Boolean,
                            tuid: Long
                        ) {
                            // A reply whose tuid differs from the tapped id is dropped, so the
                            // dialog only opens for the user it answers for.
                            if (x == tuid) {
                                FollowManager.getInstance()
                                    .setFollowed(user.id, followed)
                                TogetherInfoDialog.showTogetherInfo(
                                    context,
                                    user,
                                    infoType
                                )
                            }
                        }

                        // Failures show nothing.
                        override fun onFailure(error: String) {}
                    })
            } else if (!lesson.isSingleClass && !lesson.isOfficialClass) {
                //摄像头开关
                if (classroom.isUserVideoVisible(x)) {
                    items.add(
                        XCEditSheet.Item(
                            7,
                            context.getString(R.string.k)
                        )
                    )
                } else {
                    items.add(
                        XCEditSheet.Item(
                            6,
                            context.getString(R.string.l)
                        )
                    )
                }
            }

            if (items.isNotEmpty()) {
                val title =
                    if (TextUtils.isEmpty(userLevelMap[x])) user.displayName else user.displayName + "(" + userLevelMap[x] + ")"
                XCEditSheet.show(context, title, items) { id: Int ->
                    handleCameraToggle(
                        id
                    )
                }
            }
        }
    }

    /**
     * Phone-only handler: ids 6 and 7 log the same event, then call setMeVideoStatus with 0L and
     * false as the last flag, differing only in the middle flag. Other ids do nothing.
     */
    private fun handleCameraToggle(id: Int) {
        UMAnalyticsHelper.onEvent(context, "Mini_Classroom", "摄像头开关点击")
        when (id) {
            6 -> setMeVideoStatus(0L, true, false)
            7 -> setMeVideoStatus(0L, false, false)
        }
    }

    /**
     * x is the tapped tile's user id and is used for the per-user ClassRoom calls. Items 6 and 7
     * pass 0L instead, while 10 and 11 pass x with the last flag true.
     */
    private fun handleMenuItem(x: Long, user: MemberInfo, id: Int) {
        when (id) {
            1 -> {
                //加星
                classroom.addStar(x)
            }
            2 -> {
                //打开麦克风
                classroom.setUserAudioMuted(x, false)
            }
            3 -> {
                //禁言
                classroom.setUserAudioMuted(x, true)
            }
            4 -> {
                //禁笔
                classroom.setPaintBrushState(x, true)
            }
            5 -> {
                //开笔
                classroom.setPaintBrushState(x, false)
            }
            6 -> {
                UMAnalyticsHelper.onEvent(context, "Mini_Classroom", "摄像头开关点击")
                setMeVideoStatus(0L, true, false)
            }
            7 -> {
                UMAnalyticsHelper.onEvent(context, "Mini_Classroom", "摄像头开关点击")
                setMeVideoStatus(0L, false, false)
            }
            8 -> {
                classroom.rtcEngine.toggleCameraFacing()
            }
            9 -> {
                //提醒上课
                UMAnalyticsHelper.onEvent(context, "Mini_Classroom", "点击提醒上课")
                // If no chat is found, chat?.sendText yields null and the comparison with true
                // fails, so no toast is shown.
                val chat =
                    ChatManager.getInstance()
                        .getChatForInfo(
                            ChatManager.getInstance()
                                .getChatInfoForMember(user)
                        )
                if (chat?.sendText(
                        context.getString(R.string.y),
                        1
                    ) == true
                ) {
                    // The confirmation toast appears only when sendText reports true.
                    RendavelToastUtils.showLongRes(R.string.x)
                }
            }
            // Runs the countdown callback only after the status call.
            10 -> {
                setMeVideoStatus(x, false, true)
                openCameraCountDown.invoke()
            }
            11 -> {
                setMeVideoStatus(x, true, true)
            }
        }
    }
}
