/*
 * Entry points that open or leave the online classroom, all delegating to ClassroomRouter or
 * ClassroomLeavingHandler. enterClassroomWithType and enterClassroomWithExtra pass 6 to
 * openClassRoom, while the other two entry methods pass 4. enterClassroom picks between the
 * builder setters and a query-string path based on the kid type. leaveClassroom branches on
 * whether the running app is the teacher app.
 */
package com.jalroria.classroom.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalroria.classroom.leave.ClassroomLeavingHandler
import com.rendavel.onlineclass.router.ClassroomRouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.course.base.CoursePurchase
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.service.ClassRoomService

@Route(name = "在线教室模块对外提供的接口", path = "/classroom/service/classroom")
class ClassRoomServiceImpl : ClassRoomService {
    override fun enterClassroom(
        activity: Activity,
        lessonId: Long,
        courseType: Long,
        purchaseType: Long,
        teacherId: Long,
        endTime: Long,
        subjectId: Long,
        record: Boolean
    ) {
        // When the kid type of courseType is 7, the arguments are packed into a query string and
        // passed as the room name. The string ends in "#/replay" when record is true and
        // "#/student" otherwise. Every other type sets each value on the router builder instead.
        if (7 == KidDefinition.getKidType(courseType)) {
            enterClassroomWithIdsAndExtra(
                activity, endTime, subjectId,
                "?lessonid=${endTime}&kid=${courseType}&cid=${lessonId}&roomid=${subjectId}&rewid=${purchaseType}&evaluation=1${if (record) "#/replay" else "#/student"}"
            )
        } else {
            ClassroomRouter.create()
                .setRoomId(lessonId)
                .setStartTime(courseType)
                .setCourseId(purchaseType)
                .setTeacherId(teacherId)
                .setEndTime(endTime)
                .setSubjectId(subjectId)
                .setRecordEnabled(record).openClassRoom(activity, 4)
        }
    }

    override fun enterClassroomWithType(
        activity: Activity,
        courseType: Long,
        purchaseType: Long,
        type: Int,
        subjectId: Long
    ) {
        ClassroomRouter.create()
            .setStartTime(courseType)
            .setOrderId(purchaseType)
            .setMode(type)
            .setSubjectId(subjectId)
            .openClassRoom(activity, 6)
    }

    override fun enterClassroomWithIdsAndExtra(
        activity: Activity,
        endTime: Long,
        subjectId: Long,
        extra: String
    ) {
        ClassroomRouter.create()
            .setEndTime(endTime)
            .setSubjectId(subjectId)
            .setRoomName(extra)
            .openClassRoom(activity, 4)
    }

    override fun enterClassroomWithExtra(activity: Activity, extra: String) {
        ClassroomRouter.create()
            .setRoomName(extra)
            .openClassRoom(activity, 6)
    }

    override fun leaveClassroom(
        courseId: Long,
        roomId: Long,
        purchaseType: Long,
        type: Int,
        lessonId: Long,
        purchase: Any?
    ) {
        // The teacher branch needs the purchase object, and any value that is not a CoursePurchase
        // arrives as null through the safe cast. The student branch ignores purchase and uses
        // purchaseType and lessonId instead.
        if (BaseApp.isTeacherApp()) {
            ClassroomLeavingHandler.teacherLeaveClassroom(
                courseId,
                roomId,
                type,
                purchase as? CoursePurchase
            )
        } else {
            ClassroomLeavingHandler
                .studentLeaveClassroom(courseId, roomId, purchaseType, lessonId)
        }
    }

    override fun init(context: Context?) {}
}
