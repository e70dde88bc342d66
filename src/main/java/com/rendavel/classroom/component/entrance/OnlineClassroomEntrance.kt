package com.rendavel.classroom.component.entrance

import android.app.Activity
import com.rendavel.classroom.router.ClassroomRouter

/**
 * Opens a live lesson; unlike the other launchers, the request code comes from the caller.
 */
class OnlineClassroomEntrance(
    private val activity: Activity,
    private val requestCode: Int,
    private val lessonId: Long,
    private val classId: Long,
    private val startTime: Long,
    private val mode: Int,
    private val micEnabled: Boolean,
    private val cameraEnabled: Boolean,
    private val autoStart: Boolean,
    private val extra: String
) : ClassroomEntrance {

    fun launch() {
        // lessonId is passed as the router's room id, so the lesson id is what identifies the room
        // here.
        ClassroomRouter.create().setClassId(classId).setRoomId(lessonId)
            .setMode(mode)
            .setMicEnabled(micEnabled)
            .setCameraEnabled(cameraEnabled)
            .setStartTime(startTime)
            .setAutoStart(autoStart)
            .setExtra(extra)
            .start(activity, requestCode)
    }
}
