package com.rendavel.classroom.component.entrance

import android.app.Activity
import com.rendavel.classroom.router.ClassroomRouter

/**
 * Preview launcher whose result always comes back with request code 5.
 */
class PreviewClassroomEntrance(
    private val activity: Activity,
    private val roomId: Long,
    private val courseId: Long,
    private val extra: String
) : ClassroomEntrance {

    fun launch() {
        ClassroomRouter.create().setRoomId(roomId)
            .setCourseId(courseId)
            .setExtra(extra)
            .start(activity, 5)
    }
}
