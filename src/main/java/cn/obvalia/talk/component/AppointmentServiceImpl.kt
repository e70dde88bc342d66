/*
 * Route service that starts appointment booking for a class. setParams stores the member, ids,
 * type codes and tip. When no member was supplied, execute opens the generic schedule-course flow.
 * Otherwise it packs the values into an OtherScheduleTableOption and navigates to the
 * other-schedule-table activity, where AppointmentInterceptor checks the option before the page
 * opens.
 */
package cn.obvalia.talk.component

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import cn.weldalor.im.chat.LocalIdCreator
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.course.schedule.SingleClassAppointmentUtils
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(
    path = "/talk/service/appoint/class"
)
class AppointmentServiceImpl : RendaVelProvider() {

    private var memberInfo: MemberInfo? = null
    private var kid: Long = 0L
    private var purchasedId: Long = 0L
    private var courseType: Int = 0
    private var scheduleType: Int = 0
    private var tip: String = ""

    override fun setParams(param: Param) {
        // A missing or non-MemberInfo user_info leaves memberInfo null, which selects the generic
        // flow in execute.
        memberInfo = param.get("user_info") as? MemberInfo
        kid = param.getLong("kid")
        purchasedId = param.getLong("purchased_id")
        courseType = param.getInt("ctype")
        scheduleType = param.getInt("stype")
        tip = param.getString("tip", "")
    }

    override fun execute(activity: Activity?): RouteResult {
        val ctx = activity
        val memberInfo = this.memberInfo
        if (memberInfo == null) {
            // Without a member, only a FragmentActivity can start the course flow, and any other
            // or null activity returns false.
            return if (ctx is FragmentActivity) {
                SingleClassAppointmentUtils.startScheduleCourse(ctx)
                RouteResult(true)
            } else {
                RouteResult(false)
            }
        } else {
            val option = OtherScheduleTableOption(memberInfo)

            // The option carries these values under other names. endTime holds kid, which the
            // interceptor checks when positive, and startTime receives a fresh local id on every
            // execute.
            option.endTime = kid
            option.selectedTime = purchasedId
            option.courseType = CourseType.fromValue(courseType)
            option.startTime = LocalIdCreator.getInstance().nextLocalId()
            option.remark = tip
            option.status = scheduleType
            ARouter.getInstance()
                .build("/talk/schedule/activity/otherscheduletable")
                .withSerializable("option", option).navigation()
        }

        // Navigation is started without a callback, so true is returned even if the interceptor
        // later blocks the page.
        return RouteResult(true)
    }
}
