/*
 * Opens the online classroom by filling a ClassroomRouter with lesson, room and other identifiers
 * and calling openClassRoom with a mode number. enterClassRoomForResult is the exception: it
 * routes to ClassroomLeavingHandler and opens nothing. enterClassRoomRecord uses the kid category
 * to choose between the schedule path and a fully populated router.
 */
package com.rendavel.classroom.component

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.classroom.leave.ClassroomLeavingHandler
import com.rendavel.classroom.router.ClassroomRouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.course.base.CoursePurchase
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.service.ClassRoomService

@Route(
    name = "在线教室模块对外提供的接口",
    path = "/classroom/service/classroom"
)
/***
 * 进入在线教室接口
 */
class ClassRoomServiceImpl : ClassRoomService {

    override fun init(context: Context?) {}

    override fun enterClassRoomBySchedule(
        activity: Activity?,
        lessonId: Long,
        roomId: Long,
        extra: String
    ) {
        ClassroomRouter.create()
            .setLessonId(lessonId)
            .setRoomId(roomId)
            .setExtra(extra)
            .openClassRoom(activity, 4)

    }

    override fun enterClassRoomByUrl(activity: Activity?, extra: String?) {
        ClassroomRouter.create()
            .setExtra(extra)
            .openClassRoom(activity, 6)
    }

    override fun enterClassRoomRecord(
        activity: Activity?,
        courseId: Long,
        kidId: Long,
        rewardId: Long,
        orderId: Long,
        classId: Long,
        roomId: Long,
        hasEnterClass: Boolean
    ) {
        // Category 7 packs the ids into the extra string and reuses enterClassRoomBySchedule. For
        // example, classId 10, kidId 20, courseId 30, roomId 40, rewardId 50 and hasEnterClass
        // true give lesson 10, room 40 and extra
        // ?lessonid=10&kid=20&cid=30&roomid=40&rewid=50&evaluation=1#/replay. orderId is not
        // passed on this path.
        if (7 == KidDefinition.getKidCategory(kidId)) {
            enterClassRoomBySchedule(activity, classId, roomId,
                "?lessonid=${classId}&kid=${kidId}&cid=${courseId}&roomid=${roomId}" +
                        "&rewid=${rewardId}&evaluation=1" + if (hasEnterClass) {
                    "#/replay"
                } else {
                    "#/student"
                })
        } else {
            // Other categories set each id on the router directly and pass hasEnterClass as the
            // playback flag.
            ClassroomRouter.create()
                .setCid(courseId)
                .setKid(kidId)
                .setRewId(rewardId)
                .setOrderId(orderId)
                .setLessonId(classId)
                .setRoomId(roomId)
                .setPlayback(hasEnterClass)
                .openClassRoom(activity, 4)
        }
    }

    override fun enterClassRoomWithStar(
        activity: Activity?,
        kidId: Long,
        targetId: Long,
        star: Int,
        roomId: Long
    ) {
        ClassroomRouter.create()
            .setKid(kidId)
            .setRewId(targetId)
            .setStar(star)
            .setRoomId(roomId)
            .openClassRoom(activity, 6)
    }

    override fun enterClassRoomForResult(
        roomId: Long,
        n: Long,
        rewardId: Long,
        roleType: Int,
        extraId: Long,
        coursePurchase: Any
    ) {
        // Tablets leave as teacher and pass coursePurchase only if it is a CoursePurchase,
        // otherwise null. Other devices leave as student and pass rewardId and extraId instead.
        if (BaseApp.isTablet()) {
            ClassroomLeavingHandler.leaveClassroomAsTeacher(
                roomId,
                n,
                roleType,
                coursePurchase as? CoursePurchase
            )
        } else {
            ClassroomLeavingHandler.leaveClassroomAsStudent(roomId, n, rewardId, extraId)
        }
    }

}
