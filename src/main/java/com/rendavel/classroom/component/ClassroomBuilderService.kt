/*
 * Route provider that turns routed parameters into a ClassRoomOption and hands it to
 * ClassroomActivityBuilder. parseData must run before startService, because startService reads
 * only the fields that parseData fills; each parseData call overwrites every field.
 */
package com.rendavel.classroom.component

import android.app.Activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.classroom.builder.ClassRoomOption
import com.rendavel.classroom.builder.ClassroomActivityBuilder
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(
    path = "/classroom/service/classroom/builder"
)
class ClassroomBuilderService : RendaVelProvider() {
    private var lessonId: Long = 0L
    private var courseType: Int = 0
    private var parent: Boolean = false
    private var popupHighLight: Boolean = false
    private var finishParentActivity: Boolean = false
    private var extra = ""

    override fun parseData(param: Param) {
        lessonId = param.getLong("lessonId")
        courseType = param.getInt("courseType")
        parent = param.getBoolean("isParent")
        popupHighLight = param.getBoolean("popupHighLight")
        extra = param.getString("extra", "")
        finishParentActivity = param.getBoolean("finishParentActivity")
    }

    override fun startService(activity: Activity?): RouteResult {
        // The integer course type is converted through CourseType.fromCode, and popupHighLight is
        // carried into the option as bypassTips.
        val option = ClassRoomOption(lessonId, CourseType.fromCode(courseType))
        option.parent = parent
        option.bypassTips = popupHighLight
        option.finishParent = finishParentActivity
        option.extra = extra
        ClassroomActivityBuilder(activity, option).build()
        // Reports success unconditionally once build() returns.
        return RouteResult(true)
    }
}
