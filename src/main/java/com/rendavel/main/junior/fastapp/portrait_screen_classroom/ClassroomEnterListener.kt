/*
 * Runs when an HTTP task finishes and acts only if the result succeeded. It reads ids from the
 * nested ent.data JSON object and passes them to the classroom service, which it looks up through
 * ARouter, to enter the classroom record. A failed result does nothing.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.service.ClassRoomService

internal class ClassroomEnterListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : HttpTask.Listener {
    override fun onTaskFinish(httpTask: HttpTask) {
        if (httpTask.result.success) {
            val result = httpTask.result.data
            // If ent or its data object is missing, ent is null, so kid, rewid and roomid each
            // fall back to 0 below.
            val ent = result?.optJSONObject("ent")?.optJSONObject("data")
            val classRoomService =
                ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService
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
