/*
 * Route provider that opens a classroom through ClassroomActivityBuilder. parseData must run
 * before startService, because startService builds a ClassRoomOption only from the fields
 * parseData stored. The instance keeps the last parsed values between calls.
 */
package com.jalroria.classroom.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalroria.classroom.builder.ClassRoomOption
import com.jalroria.classroom.builder.ClassroomActivityBuilder
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/classroom/service/classroom/builder")
class ClassroomBuilderService : RendaVelProvider() {
    private var lessonId: Long = 0L
    private var courseType = 0
    private var isParent = false
    private var popupHighLight = false
    private var finishParentActivity = false
    private var extra = ""

    override fun parseData(param: Param) {
        lessonId = param.getLong("lessonId")
        courseType = param.getInt("courseType")
        isParent = param.getBoolean("isParent")
        popupHighLight = param.getBoolean("popupHighLight")
        // "extra" explicitly defaults to an empty string. The other keys rely on whatever Param's
        // single-argument getters return when a key is missing.
        extra = param.getString("extra", "")
        finishParentActivity = param.getBoolean("finishParentActivity")
    }

    override fun startService(activity: Activity?): RouteResult {
        val option = ClassRoomOption(lessonId, CourseType.fromValue(courseType))
        option.setParent(isParent)
        option.setSkipTips(popupHighLight)
        option.setFinishOnEnter(finishParentActivity)
        option.setExtra(extra)
        ClassroomActivityBuilder(activity, option).build()
        // Success is reported as soon as build() returns, and no outcome from the builder is
        // checked.
        return RouteResult(true)
    }

}
