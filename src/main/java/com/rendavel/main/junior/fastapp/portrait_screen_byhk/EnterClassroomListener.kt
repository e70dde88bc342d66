/*
 * Handles the lesson detail reply by reading kid, rewid and roomid from the ent.data object. It
 * then enters the record classroom through the ARouter classroom service. A failed result does
 * nothing.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.service.ClassRoomService

class EnterClassroomListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : HttpTask.Listener {
    override fun onTaskFinish(httpTask: HttpTask) {
        if (httpTask.result.success) {
            val data = httpTask.result.data
            val classDetail = data?.optJSONObject("ent")?.optJSONObject("data")
            val classRoomService = ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService
            // A missing field and a missing data object both become 0L: optLong defaults to 0, and
            // the elvis covers null. The fifth argument is always 0L, and context must be an
            // Activity for the cast.
            classRoomService.enterClassRoomRecord(
                context as Activity,
                appointment.coursewareid,
                classDetail?.optLong("kid") ?: 0L,
                classDetail?.optLong("rewid") ?: 0L,
                0L,
                appointment.lessonid,
                classDetail?.optLong("roomid") ?: 0L
            )
        }
    }
}
