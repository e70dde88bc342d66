/*
 * Listens for a lesson-detail request. On success it reads the nested ent.data object and enters
 * the classroom record through the ClassRoomService resolved by ARouter path, combining the
 * server's ids with the appointment's courseware and lesson ids.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.service.ClassRoomService

private class ClassroomEnterFallbackListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : HttpTask.Listener {
    override fun onTaskFinish(task: HttpTask) {
        val result = task.result
        // Failed results are ignored. A missing ent or data object turns kid, rewid and roomid
        // into 0 rather than stopping the call, and context must be an Activity for the cast
        // below.
        if (result.success) {
            val ent =
                result.data?.optJSONObject("ent")?.optJSONObject("data")
            val classRoomService = ARouter
                .getInstance()
                .build("/classroom/service/classroom")
                .navigation() as ClassRoomService
            classRoomService.enterClassRoomRecord(
                context as Activity,
                appointment.coursewareid,
                ent?.optLong("kid") ?: 0L,
                ent?.optLong("rewid") ?: 0L,
                0L,
                appointment.lessonid,
                ent?.optLong("roomid") ?: 0L
            )
        }
    }
}
