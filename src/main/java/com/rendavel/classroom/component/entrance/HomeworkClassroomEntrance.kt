package com.rendavel.classroom.component.entrance

import android.app.Activity
import com.rendavel.classroom.router.ClassroomRouter

/**
 * Opens the classroom through ClassroomRouter for a homework room, always as classroom type 3.
 */
class HomeworkClassroomEntrance(
    private val activity: Activity,
    private val lessonId: Long,
    private val homeworkId: Long,
    private val position: Int,
    private val extra: String
) : ClassroomEntrance {

    fun launch() {
        ClassroomRouter.create().setLessonId(lessonId).setHomeworkId(homeworkId)
            .setSrc(position)
            .setExtra(extra)
            .openClassRoom(activity, 3)
    }
}
