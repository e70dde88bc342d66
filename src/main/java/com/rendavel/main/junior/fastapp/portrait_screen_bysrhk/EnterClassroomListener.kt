/*
 * Receives the lesson-detail response and, on success, enters the recorded classroom through the
 * ClassRoomService that ARouter resolves for the classroom path.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.service.ClassRoomService

internal class EnterClassroomListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : HttpTask.Listener {
    override fun onTaskFinish(task: HttpTask) {
        // On failure the request outcome is logged and the classroom is not entered.
        if (task.result.success) {
            // Reads ent.data from the response; if the result data, ent or data is absent, data is
            // null and kid, rewid and roomid each fall back to 0. The context must be an Activity,
            // or the cast below throws ClassCastException.
            val data = task.result.data?.optJSONObject("ent")?.optJSONObject("data")
            (ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService)
                .enterClassRoomRecord(
                    context as Activity,
                    appointment.coursewareid,
                    data?.optLong("kid") ?: 0.toLong(),
                    data?.optLong("rewid") ?: 0.toLong(),
                    0,
                    appointment.lessonid,
                    data?.optLong("roomid") ?: 0
                )
        } else {
            Log.w("EnterClassroomListener", "Lesson detail request failed for lesson ${appointment.lessonid}")
        }
    }
}
