/*
 * Handles the finished lesson-detail request that CourseTaskAction starts for vice courses and, on
 * success, enters the classroom through the ClassRoomService that ARouter returns. The response's
 * ent.data object supplies kid, rewid and roomid, while the courseware and lesson ids come from
 * the appointment.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.service.ClassRoomService

/**
 * 进入教室
 */
internal class ClassroomTaskListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : HttpTask.Listener {
    override fun onTaskFinish(task: HttpTask) {
        val result = task.result
        if (result.success) {
            // A missing ent or data object leaves this null, so kid, rewid and roomid all fall
            // back to 0L; optLong also gives 0 for a key that is absent.
            val optJSONObject =
                result.data?.optJSONObject("ent")?.optJSONObject("data")
            val classRoomService = ARouter.getInstance()
                .build("/classroom/service/classroom")
                .navigation() as ClassRoomService
            // The cast throws unless context is an Activity; a failed request skips this block and
            // does nothing.
            classRoomService.enterClassRoomRecord(
                context as Activity,
                appointment.coursewareid,
                optJSONObject?.optLong("kid") ?: 0L,
                optJSONObject?.optLong("rewid") ?: 0L,
                0L,
                appointment.lessonid,
                optJSONObject?.optLong("roomid") ?: 0L
            )
        }
    }
}
