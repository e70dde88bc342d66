/*
 * Handles the finished HTTP task for entering a classroom record. Only a successful result does
 * anything. The kid, rewid and roomid come from the nested "ent" then "data" object of the
 * response. They go, with the appointment's courseware and lesson ids, to the routed
 * ClassRoomService, so context must be an Activity.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.service.ClassRoomService

class ClassroomEnterListener(
    private val context: Context,
    private val appointment: RecentAppointment,
) : HttpTask.Listener {

    override fun onTaskFinish(task: HttpTask) {
        if (task.result.success) {
            // Any missing level gives null, and each id then falls back to 0; for example, a
            // response without "ent" passes kid 0, rewid 0 and roomid 0.
            val result = task.result.data?.optJSONObject("ent")?.optJSONObject("data")
            (ARouter.getInstance().build("/classroom/service/classroom")
                .navigation() as ClassRoomService).enterClassRoomRecord(
                context as Activity,
                appointment.coursewareid, result?.optLong("kid") ?: 0, result?.optLong("rewid")
                    ?: 0, 0, appointment.lessonid, result?.optLong("roomid") ?: 0
            )
        }
    }
}
