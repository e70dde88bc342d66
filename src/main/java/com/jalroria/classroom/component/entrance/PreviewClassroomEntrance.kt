/*
 * Opens the preview classroom. enter() sets the class id, lesson id and extra string on a new
 * ClassroomRouter and opens it with the fixed request code 5.
 */
package com.jalroria.classroom.component.entrance

import android.app.Activity
import com.rendavel.onlineclass.router.ClassroomRouter

class PreviewClassroomEntrance(
        private val activity: Activity,
        private val classId: Long,
        private val lessonId: Long,
        private val extra: String) : ClassroomEntrance {

    fun enter() {
        ClassroomRouter.create().run {
            setEndTime(classId)
            setSessionId(lessonId)
            setRoomName(extra)
        }.openClassRoom(activity, 5)
    }
}
