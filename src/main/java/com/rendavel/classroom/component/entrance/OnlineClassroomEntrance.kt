package com.rendavel.classroom.component.entrance

import android.app.Activity
import com.rendavel.classroom.router.ClassroomRouter

/**
 * Opens a live lesson; unlike the other launchers, the classroom type comes from the caller.
 */
class OnlineClassroomEntrance(
    private val activity: Activity,
    private val classroomType: Int,
    private val lessonId: Long,
    private val roomId: Long,
    private val orderId: Long,
    private val classroomVersion: Int,
    private val playback: Boolean,
    private val parent: Boolean,
    private val popupHighlight: Boolean,
    private val extra: String
) : ClassroomEntrance {

    fun launch() {
        // what EnterClassroomService hands over, into the router's fields that the room's entrance sends
        ClassroomRouter.create().setLessonId(lessonId).setRoomId(roomId)
            .setOrderId(orderId)
            .setClassroomVersion(classroomVersion)
            .setPlayback(playback)
            .setParent(parent)
            .setPopupHighlight(popupHighlight)
            .setExtra(extra)
            .openClassRoom(activity, classroomType)
    }
}
