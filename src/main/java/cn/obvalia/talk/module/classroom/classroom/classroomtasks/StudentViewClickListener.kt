/*
 * Builds and shows an action sheet when a classroom user tile is tapped; the choices depend on the
 * app role, whose tile it is and the lesson state. In the teacher app the listener fills a list of
 * XCEditSheet items and titles the sheet with the user's name plus any level from userLevelMap.
 * The sheet callback then maps each chosen type constant to a ClassRoom call or to one of the two
 * lambdas passed in by the owner. In the other app, tapping one's own tile offers only a camera
 * toggle, and tapping anyone else fetches shared-course info and opens TogetherInfoDialog. Every
 * path that leaves onClick reports the click to SensorsDataAutoTrackHelper.
 */
package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import android.app.Activity
import android.text.TextUtils
import android.view.View
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.XCEditSheet
import cn.weldalor.im.chat.ChatManager
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassRoom
import cn.obvalia.talk.module.classroom.dialog.TogetherInfoDialog
import cn.obvalia.talk.module.classroom.model.Lesson
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper
import com.belrano.baselogic.base.BaseApp
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.course.operation.CourseOperation
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.follow.FollowManager
import java.util.Locale

/**
 * The two lambdas carry out actions chosen in the sheet: setMeVideoStatus takes a user id and two
 * flags, and openCameraCountDown is run only after the voice-off/camera-off choice.
 */
class StudentViewClickListener(
    private val context: Activity,
    private val classroom: ClassRoom,
    private val lesson: Lesson,
    private val userLevelMap: HashMap<Long, String>,
    private val openCameraCountDown: () -> Unit,
    private val setMeVideoStatus: (Long, Boolean, Boolean) -> Unit
) : View.OnClickListener {

    /**
     * Only the single-class check decides this, so the send-star item appears only in single-class
     * lessons.
     */
    private fun isLessonActive(lesson: Lesson): Boolean {
        return lesson.isSingleClass()
    }

    @AutoClick
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        AutoClickHelper.recordClick(view)
        // The cast requires that this listener is attached only to ClassRoomUserView tiles; any
        // other view throws ClassCastException here.
        val curView = view as ClassRoomUserView
        val user: MemberInfo = curView.user
        val uid = user.id
        if (BaseApp.isTeacherApp()) {
            /// 新样式
            val array: ArrayList<XCEditSheet.Item> = ArrayList()

            // A non-teacher tile whose user is not publishing gets only the class reminder item. A
            // teacher tile always goes to the else branch, even when not publishing.
            if (!curView.isTeacher && !classroom.isUserPublishing(uid)) {
                // 除老师外，不在线
                array.add(
                    XCEditSheet.Item(
                        kTypeTipsClassStarted,
                        context.getString(R.string.class_room_not_on_line)
                    )
                )
            } else {
                if (!curView.isTeacher) {
                    if (isLessonActive(lesson)) {
                        array.add(
                            XCEditSheet.Item(
                                kTypeSendStar,
                                context.getString(R.string.class_room_send_star)
                            )
                        )
                    }

                    // Exactly one of the two chalk items is offered, chosen by whether the user's
                    // audio is enabled.
                    if (classroom.isUserAudioEnabled(uid)) {
                        array.add(
                            XCEditSheet.Item(
                                kTypeNoBlack,
                                context.getString(R.string.class_room_open_pen)
                            )
                        )
                    } else {
                        array.add(
                            XCEditSheet.Item(
                                kTypeBlack,
                                context.getString(R.string.class_room_close_pen)
                            )
                        )
                    }
                } else {
                    // For the teacher tile in single or official lessons, the offer depends on the
                    // time before start. Example with start T: before T with video visible gives
                    // voice-off/camera-off; before T−30 s with video hidden gives
                    // voice-on/camera-on. Between T−30 s and T with video hidden, or at or after
                    // T, nothing is added.
                    if (lesson.isSingleClass() || lesson.isOfficialClass()) {
                        val tempCurrentTime = System.currentTimeMillis()
                        if (tempCurrentTime < lesson.startTime && classroom.isVideoVisible(uid)) {
                            array.add(
                                XCEditSheet.Item(
                                    kTypeVoiceOffCameraOff,
                                    context.getString(R.string.call_activity_prompt_webcam_voice_off)
                                )
                            )
                        } else if (tempCurrentTime < lesson.startTime - 30 * 1000 && !classroom.isVideoVisible(
                                uid
                            )
                        ) {
                            array.add(
                                XCEditSheet.Item(
                                    kTypeVoiceOnCameraOn,
                                    context.getString(R.string.call_activity_prompt_webcam_voice_on)
                                )
                            )
                        }
                    } else {
                        // Other lesson kinds always add three items: a camera toggle, the switch
                        // item and an audio toggle.
                        if (classroom.isVideoVisible(uid)) {
                            array.add(
                                XCEditSheet.Item(
                                    kTypeCameraOff,
                                    context.getString(R.string.call_activity_prompt_webcam_off)
                                )
                            )
                        } else {
                            array.add(
                                XCEditSheet.Item(
                                    kTypeCameraOn,
                                    context.getString(R.string.call_activity_prompt_webcam_on)
                                )
                            )
                        }

                        array.add(
                            XCEditSheet.Item(
                                kTypeSwitch,
                                context.getString(R.string.call_activity_prompt_switch_camera)
                            )
                        )

                        if (classroom.isUserAudioOn(uid)) {
                            array.add(
                                XCEditSheet.Item(
                                    kTypeNoAudio,
                                    context.getString(R.string.class_room_open_audio)
                                )
                            )
                        } else {
                            array.add(
                                XCEditSheet.Item(
                                    kTypeAudio,
                                    context.getString(R.string.class_room_close_audio)
                                )
                            )
                        }
                    }
                }
            }

            // The list is empty only in the time-window case above. The sheet is skipped, but the
            // click is still tracked before returning.
            if (array.isEmpty()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }

            val otherInfo =
                userLevelMap[uid]
            // The teacher tile gets an empty sheet title.
            val userName = if (curView.isTeacher) {
                ""
            } else {
                val level = if (TextUtils.isEmpty(otherInfo)) {
                    ""
                } else {
                    String.format(Locale.getDefault(), "(%s)", otherInfo)
                }

                // Example: name "Amy" with level "L2" gives "Amy(L2)"; with no level stored it
                // gives just "Amy".
                String.format(Locale.getDefault(), "%s%s", user.name, level)
            }
            XCEditSheet.show(
                context,
                userName,
                array
            ) { op: Int ->
                when (op) {
                    kTypeBlack -> { //关闭粉笔
                        classroom.setPaintbrush(uid, true)
                    }
                    kTypeNoAudio -> { //关闭音频
                        classroom.setUserAudio(uid, false)
                    }
                    kTypeAudio -> { //开启音频
                        classroom.setUserAudio(uid, true)
                    }
                    kTypeNoBlack -> { //打开粉笔
                        classroom.setPaintbrush(uid, false)
                    }
                    kTypeCameraOff,
                    -> { //关闭摄像头
                        UMAnalyticsHelper.reportEvent(
                            context,
                            "Mini_Classroom",
                            "摄像头开关点击"
                        )
                        // Both camera toggles pass 0 as the id, not uid, while the voice/camera
                        // choices below pass uid.
                        setMeVideoStatus(0, false, false)
                    }
                    kTypeCameraOn -> { //打开摄像头
                        UMAnalyticsHelper.reportEvent(
                            context,
                            "Mini_Classroom",
                            "摄像头开关点击"
                        )
                        setMeVideoStatus(0, true, false)
                    }
                    kTypeSwitch -> { //切换摄像头
                        // Reading engineState switches the camera: ClassRoom.getEngineState calls the
                        // engine's getVolume, which switches it.
                        classroom.engineState
                    }
                    kTypeTipsClassStarted -> {
                        UMAnalyticsHelper.reportEvent(
                            context,
                            "Mini_Classroom",
                            "点击提醒上课"
                        )
                        // The reminder goes as a chat message to the tapped user; the success
                        // toast appears only when sendMessage returns true, and nothing is shown
                        // on false.
                        val conversation =
                            ChatManager.getInstance()
                                .getChat(ChatManager.getInstance().createChatInfo(user))
                        if (conversation.sendMessage(
                                context.getString(R.string.class_room_class_prompt_text),
                                1
                            )
                        ) {
                            RendavelToastUtils.showShort(R.string.class_room_class_prompt_success)
                        }
                    }
                    // Voice-off/camera-off also starts the camera countdown supplied by the owner.
                    kTypeVoiceOffCameraOff -> {
                        setMeVideoStatus(uid, false, true)
                        openCameraCountDown()
                    }
                    kTypeVoiceOnCameraOn -> {
                        setMeVideoStatus(uid, true, true)
                    }
                    kTypeSendStar -> {
                        classroom.addStar(uid)
                    }
                    else -> { // nothing to do.
                    }
                }
            }
        } else { //原样式
            // In the non-teacher app, your own tile gets a sheet and other tiles get the
            // together-info dialog.
            val array: ArrayList<XCEditSheet.Item> = ArrayList()

            // Your own tile is recognised by comparing its uid with the logged-in account's
            // userId.
            if (uid == AppInstances.getAccount().userId) {
                // Single and official lessons add nothing, so the sheet is never shown for your
                // own tile there.
                if (!lesson.isSingleClass() && !lesson.isOfficialClass()) {
                    if (classroom.isVideoVisible(uid)) {
                        array.add(
                            XCEditSheet.Item(
                                kTypeCameraOff,
                                context.getString(R.string.call_activity_prompt_webcam_off)
                            )
                        )
                    } else {
                        array.add(
                            XCEditSheet.Item(
                                kTypeCameraOn,
                                context.getString(R.string.call_activity_prompt_webcam_on)
                            )
                        )
                    }
                }

                if (array.isEmpty()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }

                // The emptiness check guards the !! below; the level is read from the map twice,
                // in the same "%s(%s)" form as the teacher sheet.
                val userName = if (TextUtils.isEmpty(userLevelMap[uid])) {
                    user.name
                } else {
                    String.format(
                        Locale.getDefault(),
                        "%s(%s)",
                        user.name,
                        userLevelMap[uid]!!
                    )
                }
                XCEditSheet.show(
                    context,
                    userName,
                    array
                ) { op: Int ->
                    when (op) {
                        kTypeCameraOff -> { //关闭摄像头
                            UMAnalyticsHelper.reportEvent(
                                context,
                                "Mini_Classroom",
                                "摄像头开关点击"
                            )
                            setMeVideoStatus(0, false, false)
                        }
                        kTypeCameraOn -> { //打开摄像头
                            UMAnalyticsHelper.reportEvent(
                                context,
                                "Mini_Classroom",
                                "摄像头开关点击"
                            )
                            setMeVideoStatus(0, true, false)
                        }
                        else -> { // nothing to do.
                        }
                    }
                }
            } else {
                // Only the analytics label differs between teacher and student tiles.
                if(curView.isTeacher) {
                    UMAnalyticsHelper.reportEvent(context,"Mini_Classroom","老师头像点击")
                } else {
                    UMAnalyticsHelper.reportEvent(context,"Mini_Classroom","学生头像点击")
                }
                // The result arrives asynchronously; onClick has already returned and tracked the
                // click by then.
                classroom.getTogetherInfo(
                    context, lesson.lessonId, uid,
                    object : CourseOperation.OnGetTogetherInfo {
                        override fun onSuccess(courseCount: Int, star: Boolean, firstUid: Long) {
                            // Follow status and the dialog are updated only when firstUid equals
                            // the tapped uid; any other result is dropped.
                            if (uid == firstUid) {
                                FollowManager.getInstance().setFollowed(user.id, star)

                                TogetherInfoDialog.show(context, user, courseCount)
                            }
                        }

                        // Failures are ignored, so a failed fetch shows nothing.
                        override fun onFailed(msg: String?) {}
                    })
            }
        }
        // This runs right after a sheet is shown, before the user picks anything.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * These values are the op codes stored in each XCEditSheet.Item and returned to the callbacks,
     * so they must stay distinct.
     */
    companion object {
        // 操作菜单项类型
        private const val kTypeSendStar = 1
        private const val kTypeNoAudio = 2
        private const val kTypeAudio = 3
        private const val kTypeBlack = 4
        private const val kTypeNoBlack = 5
        private const val kTypeCameraOn = 6
        private const val kTypeCameraOff = 7
        private const val kTypeSwitch = 8
        private const val kTypeTipsClassStarted = 9
        private const val kTypeVoiceOffCameraOff = 10
        private const val kTypeVoiceOnCameraOn = 11
    }

}
