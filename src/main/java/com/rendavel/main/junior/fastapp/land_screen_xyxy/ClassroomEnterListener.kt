/*
 * HTTP callback that enters a recorded classroom once the lesson-detail request succeeds; a failed
 * result is ignored. It takes kid, rewid and roomid from result.data.ent.data and passes them,
 * with the appointment's courseware and lesson ids, to the classroom service the router returns.
 * The context must be an Activity, or the cast throws.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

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
        val result = httpTask.result
        if (result.success) {
            // If any level of this JSON path is missing, data is null, and each id below then
            // falls back to 0.
            val data = result.data?.optJSONObject("ent")?.optJSONObject("data")
            val service = ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService
            service.enterClassRoomRecord(
                context as Activity,
                appointment.coursewareid,
                data?.optLong("kid") ?: 0L,
                data?.optLong("rewid") ?: 0L,
                0L,
                appointment.lessonid,
                data?.optLong("roomid") ?: 0L
            )
        }
    }
}
