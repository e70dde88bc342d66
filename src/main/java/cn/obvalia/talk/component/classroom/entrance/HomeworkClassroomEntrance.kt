/*
 * Opens a homework classroom: start fills a ClassroomRouter builder with the course, homework
 * lesson, class type and extra, then launches it from the stored activity with a fixed start
 * argument of 3.
 */
package cn.obvalia.talk.component.classroom.entrance

import android.app.Activity

import com.rendavel.onlineclass.router.ClassroomRouter

class HomeworkClassroomEntrance(
    private val activity: Activity,
    private val courseId: Long,
    private val lessonId: Long,
    private val classType: Int,
    private val extra: String
) : ClassroomEntrance {
    fun start() {
        ClassroomRouter.create()
            .setCourseId(courseId)
            .setHomeworkLessonId(lessonId)
            .setHomeworkClassType(classType)
            .setExtra(extra)
            .start(activity, 3)
    }
}
