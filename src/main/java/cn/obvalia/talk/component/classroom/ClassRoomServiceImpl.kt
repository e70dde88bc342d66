/*
 * Exposes classroom opening and leaving to other modules through an ARouter-registered
 * ClassRoomService. Each open method builds a fresh ClassroomRouter, sets only the values it
 * receives and calls open with a fixed integer as the second argument. leaveClassroom asks BaseApp
 * whether the teacher app is running, and that answer picks the leaving routine. The class holds
 * no fields, so its methods can be called in any order, and init needs no setup.
 */
package cn.obvalia.talk.component.classroom

import android.app.Activity
import android.content.Context
import cn.obvalia.talk.module.classroom.leave.ClassroomLeavingHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.onlineclass.router.ClassroomRouter
import com.belrano.baselogic.base.BaseApp
import com.obvalia.course.base.CoursePurchase
import com.obvalia.talk.baseservice.service.ClassRoomService

@Route(
    name = "在线教室模块对外提供的接口",
    path = "/talk/service/classroom"
)
class ClassRoomServiceImpl : ClassRoomService {

    /**
     * lessonId is set as the router's kid, not its lesson id, and classRoomType is set as the room
     * id; this method and openClassroomWithExtra both open with 6.
     */
    override fun openClassroom(
        activity: Activity,
        lessonId: Long,
        courseType: Long,
        classType: Int,
        classRoomType: Long
    ) {
        ClassroomRouter.create().setKid(lessonId)
            .setCourseType(courseType)
            .setClassType(classType)
            .setRoomId(classRoomType)
            .open(activity, 6)
    }

    override fun init(context: Context?) {
        //do nothing
    }

    override fun leaveClassroom(
        lessonId: Long,
        roomId: Long,
        orderId: Long,
        classroomType: Int,
        classId: Long,
        purchase: Any?
    ) {
        // The purchase is cast with as?, so null or any value that is not a CoursePurchase reaches
        // the teacher handler as null. orderId and classId are used only on the student path.
        if (BaseApp.isTeacherApp()) {
            ClassroomLeavingHandler.leaveClassroomAsTeacher(
                lessonId,
                roomId,
                classroomType,
                purchase as? CoursePurchase
            )
        } else {
            ClassroomLeavingHandler.leaveClassroomAsStudent(lessonId, roomId, orderId, classId)
        }
    }

    /**
     * The extra string goes to the router unchanged and the router is opened with 4, the same
     * value the general branch of openCourseClassroom uses.
     */
    override fun openClassroomByLesson(activity: Activity, lessonId: Long, roomId: Long, extra: String) {
        ClassroomRouter.create().setLessonId(lessonId)
            .setRoomId(roomId)
            .setExtra(extra)
            .open(activity, 4)
    }

    /**
     * Only the extra string is set, so no lesson or room id reaches the router from this call.
     */
    override fun openClassroomWithExtra(activity: Activity,extra: String) {
        ClassroomRouter.create()
            .setExtra(extra)
            .open(activity, 6)
    }

    override fun openCourseClassroom(
        activity: Activity,
        classType: Long,
        intensiveType: Long,
        intensiveId: Long,
        interactiveTeacherId: Long,
        lessonId: Long,
        roomId: Long,
        playback: Boolean
    ) {
        // For this one intensiveType value, the values are packed into a query string and passed
        // as extra to openClassroomByLesson. interactiveTeacherId is not used on this path. For
        // example, lessonId 7, roomId 9 and intensiveId 3 with playback true give an extra that
        // contains rewid=3 and ends with evaluation=1#/replay.
        if (intensiveType == 385810502842376L) {
            // 该kid的课程通过拼接的查询参数进入教室
            val className =
                "?lessonid=$lessonId&kid=$intensiveType&cid=$classType&roomid=$roomId&rewid=$intensiveId&evaluation=1" + if (playback) "#/replay" else "#/student"
            openClassroomByLesson(activity, lessonId, roomId, className)
        } else {
            // classType is stored as the course id and intensiveType as the kid, and every
            // argument is passed through before opening with 4.
            ClassroomRouter.create().setCourseId(classType)
                .setKid(intensiveType)
                .setRewId(intensiveId)
                .setInteractiveTeacherId(interactiveTeacherId)
                .setLessonId(lessonId)
                .setRoomId(roomId)
                .setPlayback(playback)
                .open(activity, 4)
        }

    }

}
