/*
 * Shows a per-user action sheet when a classroom user tile is clicked. The items depend on whether
 * this is the teacher app, whether the tile is the teacher's, the member's online state and the
 * lesson type. Each item carries a numeric id, and the sheet callback maps that id back to a
 * ClassRoom call, a chat reminder, or the injected video and countdown callbacks. Outside the
 * teacher app, tapping another user fetches shared-lesson info and shows a dialog, and a video
 * toggle is offered only on the user's own tile.
 */
package com.jalroria.classroom.old.classroomtasks

import android.app.Activity
import android.text.TextUtils
import android.view.View

import cn.cydevex.ui.widget.XCEditSheet
import cn.weldalor.im.chat.ChatManager

import com.jalroria.classroom.R
import com.jalroria.classroom.old.dialog.TogetherInfoDialog
import com.jalroria.classroom.old.manager.ClassRoom
import com.jalroria.classroom.old.model.Lesson
import com.jalroria.classroom.old.widgets.ClassRoomUserView
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.course.operation.CourseOperation
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.follow.FollowManager

import java.util.Locale

/**
 * The owner supplies both function parameters. setMeVideoStatus receives an id and two flags that
 * this class passes through unchanged. userLevelMap supplies an optional level label keyed by
 * member id.
 */
class StudentViewClickListener(
    private val activity: Activity,
    private val classRoom: ClassRoom,
    private val lesson: Lesson,
    private val userLevelMap: HashMap<Long, String>,
    private val openCameraCountDown: () -> Unit,
    private val setMeVideoStatus: (Long, Boolean, Boolean) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The cast throws ClassCastException for any view that is not a ClassRoomUserView, so this
        // listener must be attached only to such tiles.
        val user: ClassRoomUserView = view as ClassRoomUserView

        val memberInfo = user.user
        val memberId = memberInfo.id()

        if (BaseApp.isTeacherApp()) {
            //老师
            val items: MutableList<XCEditSheet.Item> = mutableListOf()

            // Branch order matters. An offline student gets only the reminder item, and an online
            // student gets star and brush items. The later branches are reached only for the
            // teacher's own tile.
            if (!user.isTeacher() && !classRoom.isUserOnline(memberId)) {
                items.add(XCEditSheet.Item(9, activity.getString(R.string.cr_remind_attend_class)))
            } else if (!user.isTeacher()) {

                if (isSingleClass(lesson)) {
                    items.add(XCEditSheet.Item(1, activity.getString(R.string.cr_item_add_star)))
                }

                // Id 5 is added while the pen is closed, and the callback passes false for it. Id
                // 4 is added otherwise, and the callback passes true.
                if (classRoom.isPenClosed(memberId)) {
                    items.add(XCEditSheet.Item(5, activity.getString(R.string.cr_item_dont_his_paintbrush)))
                } else {
                    items.add(XCEditSheet.Item(4, activity.getString(R.string.enable_his_paintbrush)))
                }
            } else if (!lesson.isSingleClass && !lesson.isOfficialClass) {
                if (classRoom.isVideoShown(memberId)) {
                    items.add(XCEditSheet.Item(7, activity.getString(R.string.cr_close_video)))
                } else {
                    items.add(XCEditSheet.Item(6, activity.getString(R.string.cr_open_video)))
                }

                items.add(XCEditSheet.Item(8, activity.getString(R.string.cr_kick_out)))

                if (classRoom.isAudioClosed(memberId)) {
                    items.add(XCEditSheet.Item(2, activity.getString(R.string.cr_item_dont_his_audio)))
                } else {
                    items.add(XCEditSheet.Item(3, activity.getString(R.string.cr_item_mute_video)))
                }
            } else {
                // For the teacher tile in a single or official lesson, the items depend on the
                // time left before the scheduled start. Example: with start T and the video
                // hidden, id 11 is offered at T−60 s and nothing is offered at T−10 s. Once T has
                // passed, neither item appears.
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis < lesson.getStartTimeLocalMs()) && classRoom.isVideoShown(
                        memberId
                    )
                ) {
                    items.add(XCEditSheet.Item(10, activity.getString(R.string.cr_closemyvideo)))
                } else if ((currentTimeMillis < lesson.getStartTimeLocalMs() - 30000) && !classRoom.isVideoShown(
                        memberId
                    )
                ) {
                    items.add(XCEditSheet.Item(11, activity.getString(R.string.cr_openmyvideo)))
                }
            }

            // When no item applies, no sheet is shown at all, for example on the teacher tile
            // after the start of a single-class lesson.
            if (items.isEmpty()) {
                return
            }

            // The teacher tile gets an empty title. A student gets the display name, followed by
            // the level in parentheses when the map has a non-empty entry, so name D with level L
            // becomes "D(L)".
            val name = if (user.isTeacher()) {
                ""
            } else {
                String.format(
                    Locale.getDefault(),
                    "%s%s",
                    memberInfo.displayName(),
                    if (!TextUtils.isEmpty(userLevelMap[memberId])) "(${userLevelMap[memberId]})" else ""
                )
            }

            // These ids must match the ones added above; an id with no matching branch does
            // nothing.
            XCEditSheet.show(activity, name, items) { id ->
                when (id) {
                    1 -> {
                        classRoom.addStar(memberId)
                    }
                    2 -> {
                        classRoom.muteAudio(memberId, false)
                    }
                    3 -> {
                        classRoom.muteAudio(memberId, true)
                    }
                    4 -> {
                        classRoom.setPaintBrush(memberId, true)
                    }
                    5 -> {
                        classRoom.setPaintBrush(memberId, false)
                    }
                    // Ids 6 and 7 pass 0L instead of memberId, with a false last flag. Ids 10 and
                    // 11 pass memberId with a true last flag.
                    6 -> {
                        UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "摄像头开关点击")
                        setMeVideoStatus(0L, true, false)
                    }
                    7 -> {
                        UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "摄像头开关点击")
                        setMeVideoStatus(0L, false, false)
                    }
                    8 -> {
                        classRoom.kickOut()
                    }
                    9 -> {
                        // 提醒上课
                        UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "点击提醒上课")
                        // If findChat returns null, nothing is sent. The toast appears only when
                        // sendTextMessage returns true.
                        val chat = ChatManager.instance().findChat(ChatManager.instance().toChatInfo(memberInfo))
                        if (chat?.sendTextMessage(activity.getString(R.string.cr_remind_attend_class_message), 1) == true) {
                            RendavelToastUtils.showToast(R.string.cr_remind_sent)
                        }
                    }
                    10 -> {
                        // Turning the video off is followed by the camera countdown callback.
                        setMeVideoStatus(memberId, false, true)
                        openCameraCountDown()
                    }
                    11 -> {
                        setMeVideoStatus(memberId, true, true)
                    }
                }
            }
        } else {
            val items: MutableList<XCEditSheet.Item> = mutableListOf()
            // Tapping another user's tile opens no sheet: items stays empty, so the method returns
            // below after starting the info request.
            if (memberId != AccountImpl.instance().userId()) {
                if (user.isTeacher()) {
                    //点击老师头像
                    UMAnalyticsHelper.onEvent(
                        activity,
                        "Mini_Classroom",
                        "老师头像点击"
                    )
                } else {
                    //点击学生头像
                    UMAnalyticsHelper.onEvent(
                        activity,
                        "Mini_Classroom",
                        "学生头像点击"
                    )
                }

                classRoom.getTogetherInfo(activity, lesson.lessonId.toLong(), memberId,
                    object : CourseOperation.OnGetTogetherInfo {
                        override fun onSuccess(rank: Int, isFollow: Boolean, userId: Long) {
                            // A response whose userId differs from the tapped member is ignored.
                            // Otherwise the follow status is stored before the dialog is shown.
                            if (memberId == userId) {
                                //设置当前头像id关注状态
                                FollowManager.instance().setFollowStatus(memberInfo.id(), isFollow)
                                TogetherInfoDialog.showInfoDialog(activity, memberInfo, rank)
                            }
                        }

                        override fun onFailure(error: String?) {

                        }
                    })
            } else if (!lesson.isSingleClass && !lesson.isOfficialClass) {

                if (classRoom.isVideoShown(memberId)) {
                    items.add(XCEditSheet.Item(7, activity.getString(R.string.cr_close_video)))
                } else {
                    items.add(XCEditSheet.Item(6, activity.getString(R.string.cr_open_video)))
                }
            }

            if (items.isEmpty()) {
                return
            }

            // Same title format as the teacher branch, built with string templates.
            val name = if (TextUtils.isEmpty(userLevelMap[memberId])) "${memberInfo.displayName()}" else "${memberInfo.displayName()}(${userLevelMap[memberId]})"
            XCEditSheet.show(activity, name, items) { id ->
                UMAnalyticsHelper.onEvent(activity, "Mini_Classroom", "摄像头开关点击")
                when (id) {
                    6 -> {
                        setMeVideoStatus(0L, true, false)
                    }
                    7 -> {
                        setMeVideoStatus(0L, false, false)
                    }
                }
            }
        }
    }

    private fun isSingleClass(lesson: Lesson): Boolean {
        return lesson.isSingleClass
    }

    companion object {
        const val MAX_USER_MENU_ITEMS = 8
    }
}
