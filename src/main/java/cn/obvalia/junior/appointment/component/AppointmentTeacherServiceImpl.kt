/*
 * Routed service that opens a teacher's schedule table when parseData received a MemberInfo.
 * Without one, it redirects to the course service's single-class booking flow. The schedule path
 * builds an OtherScheduleTableOption from the member and the parsed numbers and passes it to the
 * ARouter activity route as a serializable extra.
 */
package cn.obvalia.junior.appointment.component

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import cn.weldalor.im.chat.utils.LocalIdCreator
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/junior_appointment/appoint/teacher")
class AppointmentTeacherServiceImpl : RendaVelProvider() {

    private var memberInfo: MemberInfo? = null

    private var kidId: Long = 0L
    private var purchasedId: Long = 0L
    private var courseType: Int = 0
    private var serviceType: Int = 0
    private var tip: String = ""

    override fun parseData(param: Param) {

        // as? gives null when "user_info" is absent or of another type, which selects the fallback
        // path in startService.
        memberInfo = param["user_info"] as? MemberInfo

        kidId = param.getLong("kid")
        purchasedId = param.getLong("purchased_id")
        courseType = param.getInt("ctype")
        serviceType = param.getInt("stype")
        tip = param.getString("tip", "")
    }

    override fun startService(context: Activity?): RouteResult {

        val userInfo = memberInfo
        if (userInfo == null) {
            return if (context is FragmentActivity) {
                // The fresh Param carries only the method, so the course service handles this with
                // its own defaults; the result is false without a FragmentActivity.
                RouterConstants.openRoute(context, "/junior_appointment/service/appointment/course",
                    Param().apply {
                        put("method", "singleClassAppointment")
                    })
                RouteResult(true)
            } else {
                RouteResult(false)
            }
        }

        ARouter.getInstance().build("/base_appointment/schedule/activity/otherscheduletable")
            .withSerializable("option", OtherScheduleTableOption(userInfo).apply {
                teacherId = kidId
                endTime = purchasedId
                // The qualifier is needed because inside apply, a bare courseType refers to the
                // option's own field.
                courseType = CourseType.fromCode(this@AppointmentTeacherServiceImpl.courseType)
                // startTime gets the next id from LocalIdCreator, not a value parsed from Param.
                startTime = LocalIdCreator.getInstance().nextLocalId()
                remark = tip
                maxCount = serviceType
            }).navigation()

        return RouteResult(true)
    }
}
