/*
 * Opens a classroom through ClassroomActivityBuilder when reached by its router path. setParam
 * copies values from a Param into private fields, and route reads those fields to build a
 * ClassRoomOption, so setParam has to run first. Without it, route uses the field defaults: lesson
 * 0 and course type value 0.
 */
package cn.obvalia.talk.component.classroom

import android.app.Activity
import cn.obvalia.talk.module.classroom.classroom.builder.ClassRoomOption
import cn.obvalia.talk.module.classroom.classroom.builder.ClassroomActivityBuilder
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/talk/service/classroom/builder")
class ClassroomBuilderService : RendaVelProvider() {

    private var lessonId: Long = 0
    private var courseType: Int = 0
    private var isParent = false
    private var popupHighLight = false
    private var finishParentActivity = false
    private var extra: String = ""

    override fun setParam(param: Param) {
        lessonId = param.getLong("lessonId")
        courseType = param.getInt("courseType")
        isParent = param.getBoolean("isParent")
        popupHighLight = param.getBoolean("popupHighLight")
        // extra is the only value read here with an explicit fallback, which is an empty string.
        extra = param.getString("extra","")
        finishParentActivity = param.getBoolean("finishParentActivity")
    }

    /**
     * popupHighLight is stored in the option's reserved flag and finishParentActivity in
     * finishOnOpen. Success is returned whenever open returns without throwing.
     */
    override fun route(activity: Activity?): RouteResult {
        ClassroomActivityBuilder(
            activity,
            ClassRoomOption(lessonId, CourseType.fromValue(courseType)).apply {
                parent = isParent
                reserved = popupHighLight
                finishOnOpen = finishParentActivity
                // The labelled this is needed because, inside apply, a bare extra would refer to
                // the option's own field.
                this.extra = this@ClassroomBuilderService.extra
            }
        ).open()
        return RouteResult(true)
    }
}
