/*
 * Handles the lesson-detail response for a vice course: on success it enters the classroom record
 * through the ClassRoomService resolved by ARouter, using ids read from the nested ent.data
 * object.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.service.ClassRoomService

internal class ClassroomEntryListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : HttpTask.Listener {
    override fun onTaskFinish(httpTask: HttpTask) {
        if (httpTask.result.success) {
            // also runs even when ent or data is missing, so a body without ent enters with kid,
            // rewid and roomid all 0. A failed result skips entry.
            httpTask.result.data?.optJSONObject("ent")?.optJSONObject("data").also {
                (ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService).enterClassRoomRecord(
                    context as Activity,
                    appointment.coursewareid,
                    it?.optLong("kid") ?: 0L,
                    it?.optLong("rewid") ?: 0L,
                    0L,
                    appointment.lessonid,
                    it?.optLong("roomid") ?: 0L
                )
            }
        }
    }
}
