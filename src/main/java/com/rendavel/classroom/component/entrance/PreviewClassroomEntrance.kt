/*
 * Opens the classroom for a preview by passing the lesson id, preview id and extra to
 * ClassroomRouter, always with classroom type 5.
 */
package com.rendavel.classroom.component.entrance

import android.app.Activity
import com.rendavel.classroom.router.ClassroomRouter

/**
 * Preview launcher, always as classroom type 5.
 */
class PreviewClassroomEntrance(
    private val activity: Activity,
    private val lessonId: Long,
    private val previewId: Long,
    private val extra: String
) : ClassroomEntrance {

    /**
     * Each call starts a new chain from ClassroomRouter.create().
     */
    fun launch() {
        ClassroomRouter.create().setLessonId(lessonId)
            .setPreviewId(previewId)
            .setExtra(extra)
            .openClassRoom(activity, 5)
    }
}
