/*
 * Handles the result of a lesson-detail request. On success it reads the room info at
 * data.ent.data and enters the classroom record through the ClassRoomService that ARouter looks
 * up; on failure it does nothing.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.service.ClassRoomService

internal class ClassroomTaskListener(
    private val context: Context,
    private val appointment: RecentAppointment
) : HttpTask.Listener {
    override fun onTaskFinish(task: HttpTask) {
        if (task.result.success) {
            // optJSONObject gives null for a missing level, and each id then falls back to 0L. For
            // example, {"ent":{"data":{"kid":5}}} yields kid 5, rewid 0 and roomid 0.
            val roomInfo = task.result.data?.optJSONObject("ent")?.optJSONObject("data")
            // These casts are unchecked, so this throws if the service is missing or of another
            // type, or if context is not an Activity.
            val route = ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService
            route.enterClassRoomRecord(
                context as Activity,
                appointment.coursewareid,
                roomInfo?.optLong("kid") ?: 0L,
                roomInfo?.optLong("rewid") ?: 0L,
                0L,
                appointment.lessonid,
                roomInfo?.optLong("roomid") ?: 0L
            )
        }
    }
}
