/*
 * Opens the homework classroom. enter() fills a new ClassroomRouter from the constructor values
 * and calls openClassRoom with the activity and the fixed request code 3.
 */
package com.jalroria.classroom.component.entrance

import android.app.Activity
import com.rendavel.onlineclass.router.ClassroomRouter

class HomeworkClassroomEntrance(
        private val activity: Activity,
        private val lessonId: Long,
        private val classId: Long,
        private val homeworkType: Int,
        private val extra: String) : ClassroomEntrance {

    fun enter() {
        ClassroomRouter.create().run {
            setEndTime(lessonId)
            setUserId(classId)
            setLevel(homeworkType)
            setRoomName(extra)
        }.openClassRoom(activity, 3)
    }
}
