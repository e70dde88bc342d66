/*
 * Opens an online classroom: start copies every constructor value except the activity and type
 * into a ClassroomRouter builder from create(), including camera, microphone, gift and preview
 * flags. It then launches from the activity with the caller-supplied type as the start argument,
 * unlike the homework and preview entrances, which pass fixed values.
 */
package cn.obvalia.talk.component.classroom.entrance

import android.app.Activity

import com.rendavel.onlineclass.router.ClassroomRouter

class OnlineClassroomEntrance(
    private val activity: Activity,
    private val type: Int,
    private val courseId: Long,
    private val lessonId: Long,
    private val giftId: Long,
    private val classType: Int,
    private val cameraOn: Boolean,
    private val micOn: Boolean,
    private val isPreview: Boolean,
    private val extra: String
) : ClassroomEntrance {
    fun start() {
        ClassroomRouter.create()
            .setLessonId(lessonId)
            .setCourseId(courseId)
            .setClassType(classType)
            .setCameraOn(cameraOn)
            .setMicOn(micOn)
            .setGiftId(giftId)
            .setPreview(isPreview)
            .setExtra(extra)
            .start(activity, type)
    }
}
