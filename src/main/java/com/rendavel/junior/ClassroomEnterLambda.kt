/*
 * Popup step that asks whether to enter a classroom and then opens it. invoke shows
 * EnterClassroomDlg and passes the user's boolean choice to enterClassroomResult, which logs an
 * analytics event and then either dismisses the popup or starts the classroom. Voice courses first
 * fetch record lesson details over HTTP, and onRecordLessonDetail opens the classroom from that
 * response. Other course types open the classroom builder route directly. The OnDialogDismiss
 * listener is called only when the user declines or the detail request fails.
 */
package com.rendavel.junior

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.dialog.EnterClassroomDlg
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService

internal class ClassroomEnterLambda(
    private val lessonId: Long,
    private val courseType: CourseType,
    private val kid: Long,
    private val rewid: Long,
    private val fragment: JuniorHomeFragment,
    private val roomId: Long
) : (Activity?, OnDialogDismiss) -> Unit {

    companion object {
        // 课程详情请求成功后进入教室，失败时关闭弹框
        @JvmStatic
        private fun onRecordLessonDetail(
            fragment: JuniorHomeFragment,
            listener: OnDialogDismiss,
            lessonId: Long,
            roomId: Long,
            task: HttpTask
        ) {
            // On success the classroom opens only while the fragment still has a host activity; if
            // it is gone, nothing further happens.
            if (task.result.success) {
                val hostActivity = fragment.hostActivity
                if (hostActivity != null) {
                    val data = task.result.data
                    // The ids are read from data.ent.data; a missing level leaves entData null, so
                    // each id falls back to 0L, and a missing key inside it also reads as 0
                    // through optLong.
                    val ent = data?.optJSONObject("ent")
                    val entData = ent?.optJSONObject("data")
                    // Unlike the safe casts elsewhere, this plain cast throws if navigation
                    // returns null or another type.
                    val classRoomService =
                        ARouter.getInstance().build("/talk/service/classroom").navigation()
                            as ClassRoomService

                    classRoomService.openClassroom(
                        hostActivity, lessonId, entData?.optLong("kid") ?: 0L,
                        entData?.optLong("rewid") ?: 0L, 0, roomId, entData?.optLong("roomid") ?: 0L, false
                    )
                }
            } else {
                listener.onDismiss()
            }
        }

        @JvmStatic
        private fun enterClassroomResult(
            activity: Activity?, courseType: CourseType, lessonId: Long,
            kid: Long, listener: OnDialogDismiss, fragment: JuniorHomeFragment,
            roomId: Long, enterClassroom: Boolean
        ) {
            if (enterClassroom) {// 如果是进入教室
                UMAnalyticsHelper.onEvent(activity, "Home_Kid_Page", "进入教室弹框点击进入")
                // Voice courses need the record lesson detail response before opening, and the
                // listener passes the finished task to onRecordLessonDetail.
                if (courseType == CourseType.kVoiceCourse) {
                    HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                        .param("lessonid", lessonId)
                        .param("kid", kid)
                        .setListener {
                            onRecordLessonDetail(fragment, listener, roomId, lessonId, it)
                        }.execute()
                } else {
                    // 启动教室
                    val param = Param()
                    param.put("lessonId", lessonId)
                    param.put("courseType", courseType.value())
                    RouterConstants.openRoute(
                        activity, "/talk/service/classroom/builder", param
                    )
                }
            } else {// 如果不进入教室
                UMAnalyticsHelper.onEvent(activity, "Home_Kid_Page", "进入教室弹框关闭")
                // 调用弹框代理的dismiss
                listener.onDismiss()
            }
        }
    }

    override fun invoke(activity: Activity?, listener: OnDialogDismiss) {
        // The dialog callback receives true for the enter choice and false for closing, matching
        // the two analytics events in enterClassroomResult.
        EnterClassroomDlg.show(activity, lessonId * 1000) {
            enterClassroomResult(
                activity, courseType, kid, rewid, listener, fragment,
                roomId, it
            )
        }
    }
}
