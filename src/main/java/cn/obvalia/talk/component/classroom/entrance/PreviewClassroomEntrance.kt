/*
 * Opens a preview classroom: start sets only the course, preview lesson and extra on a
 * ClassroomRouter builder, then launches it from the stored activity with a fixed start argument
 * of 5.
 */
package cn.obvalia.talk.component.classroom.entrance

import android.app.Activity

import com.rendavel.onlineclass.router.ClassroomRouter

class PreviewClassroomEntrance(
    private val activity: Activity,
    private val courseId: Long,
    private val lessonId: Long,
    private val extra: String
) : ClassroomEntrance {
    fun start() {
        ClassroomRouter.create()
            .setCourseId(courseId)
            .setPreviewLessonId(lessonId)
            .setExtra(extra)
            .start(activity, 5)
    }
}
