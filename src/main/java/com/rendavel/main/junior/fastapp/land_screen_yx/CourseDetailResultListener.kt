/*
 * Handles the reply of an HTTP task and, on success, enters a recorded classroom through the
 * classroom service that ARouter looks up. It reads the nested "ent" then "data" objects from the
 * reply, takes kid, rewid and roomid from them, and adds the appointment's courseware and lesson
 * ids. A failed task does nothing.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.service.ClassRoomService
import org.json.JSONObject

class CourseDetailResultListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : HttpTask.Listener {
    override fun onTaskFinish(task: HttpTask) {
        if (task.result.success) {
            // If either level of the reply is missing, data is null and each id read from it falls
            // back to 0. The context must be an Activity, since it is cast before the call.
            val ent: JSONObject? = task.result.data?.optJSONObject("ent")
            val data = ent?.optJSONObject("data")
            (ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService)
                .enterClassRoomRecord(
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
