package cn.obvalia.junior.appointment.component.strategy

import androidx.fragment.app.FragmentActivity
import cn.obvalia.junior.appointment.utils.SingleClassAppointmentUtils
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.rendavel.profile.domain.ServicerProfile
import org.json.JSONObject

/**
 * Strategies share the selected teacher and the route to the teacher picker; subclasses decide how
 * each entry point starts an appointment.
 */
abstract class BaseAppointmentStrategy {
    // 当前老师
    var currentTeacher: MemberInfo? = null

    /**
     * The response is handed to SingleClassAppointmentUtils, so any screen that reads appointment
     * data there sees this result.
     */
    fun dispatchResult(result: JSONObject?) {
        SingleClassAppointmentUtils.setAppointmentData(result)
    }

    /**
     * 选择老师
     * 当前选中老师 [currentTeacher]
     *
     * @param courseId 课程Id
     * @param sid ip场景Id
     * @param stype ip场景类型
     * @param ctype 1，用来处理sid，sType为0时的学生中心跳转
     * @param requestNumber 指定需求Id
     * @param afterAction 选完老师后的操作
     */
    fun openSelectTeacher(
        context: FragmentActivity,
        courseId: Long,
        sid: Long, stype: Int,
        ctype: Int,
        requestNumber: Long,
        afterAction: Int
    ) {
        // These keys are what the select-teacher page reads, so renaming one here breaks that page
        // silently.
        val param = Param()
        // currentTeacher may be null, which is passed through so the picker opens with nothing
        // preselected.
        param.put("currentTeacher", currentTeacher)
        param.put("courseId", courseId)
        param.put("requestNumber", requestNumber)
        param.put("sid", sid)
        param.put("stype", stype)
        param.put("ctype", ctype)
        param.put("afterAction", afterAction)

        // When the host activity owns a fragment transactor, the picker opens inside it; otherwise
        // it falls back to a global route with no context.
        if (context is FragmentTransactorOwner
            && context.fragmentTransactor != null) {
            context.fragmentTransactor?.transactActivity(
                "/junior_appointment/select/single/teacher",
                param
            )
        } else {
            RouterConstants.openRoute(
                null,
                "/junior_appointment/select/single/teacher",
                param
            )
        }
    }

    /**
     * 开始预约
     *
     * @param context 页面上下文
     * @param courseId 课程Id
     * @param sid ip场景Id
     * @param stype ip场景类型
     * @param ctype 场景辅助类型
     * */
    abstract fun startAppointment(
        context: FragmentActivity,
        courseId: Long,
        sid: Long,
        stype: Int,
        ctype: Int
    )

    /**
     * 指定老师开始预约
     *
     * @param context 页面上下文
     * @param teacherProfile 老师的profile
     * @param courseId 课程Id
     * @param sid ip场景Id
     * @param stype ip场景类型
     * @param ctype 场景辅助类型
     * */
    abstract fun startAppointmentWithTeacher(
        context: FragmentActivity,
        teacherProfile: ServicerProfile,
        courseId: Long,
        sid: Long,
        stype: Int,
        ctype: Int
    )

    /**
     * 检查买课的来源，做不同的跳转
     *
     * @param context 页面上下文
     * @param teacherProfile 老师的profile
     * */
    abstract fun checkSourceAndAppoint(context: FragmentActivity, teacherProfile: ServicerProfile)

    /**
     * 指派老师
     *
     * @param context 页面上下文
     * */
    abstract fun startDistribute(context: FragmentActivity)

    /**
     * 根据参数开始预约
     *
     * @param context 页面上下文
     * @param params 参数
     * */
    abstract fun startWithParams(context: FragmentActivity, params: Param)

}
