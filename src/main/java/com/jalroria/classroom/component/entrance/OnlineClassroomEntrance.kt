/*
 * Opens the live classroom. enter() copies the ids, the class type, three flags and the extra
 * string into a new ClassroomRouter, then opens it with the caller's request code.
 */
package com.jalroria.classroom.component.entrance

import android.app.Activity
import com.rendavel.onlineclass.router.ClassroomRouter

class OnlineClassroomEntrance(
        private val activity: Activity,
        private val requestCode: Int,
        private val classId: Long,
        /**
         * aka subjectId
         */
        private val courseId: Long,
        private val lessonId: Long,
        private val classType: Int,
        private val cameraEnabled: Boolean,
        private val micEnabled: Boolean,
        private val isPreview: Boolean,
        private val extra: String) : ClassroomEntrance {

    fun enter() {
        // run returns its last expression, so openClassRoom is called on whatever setRoomName
        // returns; that setter must stay last and must return the router.
        ClassroomRouter.create().run {
            setSubjectId(courseId)
            setEndTime(classId)
            setClassType(classType)
            setRecordEnabled(cameraEnabled)
            setAutoRotate(micEnabled)
            setTimestamp(lessonId)
            setMuted(isPreview)
            setRoomName(extra)
        }.openClassRoom(activity, requestCode)
    }
}
