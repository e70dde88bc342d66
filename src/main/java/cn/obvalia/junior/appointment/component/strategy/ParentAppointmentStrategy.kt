/*
 * Routes parent-side booking requests either to the distribute page or to the official course
 * teacher picker. startAppointment, startAppointmentWithTeacher, startDistribute and
 * startWithParams ignore their arguments and send method all to the distribute route.
 * checkSourceAndAppoint first navigates to a profile source route and reads fromStudyPlan from the
 * returned data. It then either distributes to all or calls appointSpecificOrOfficial. That method
 * books the given teacher by id and region, or opens the official picker and finishes the
 * activity.
 */
package cn.obvalia.junior.appointment.component.strategy

import androidx.fragment.app.FragmentActivity
import com.obvalia.course.OfficialCourseSelectTeacher
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.profile.profile.ServicerProfile

class ParentAppointmentStrategy : BaseAppointmentStrategy() {

    /**
     * 指定老师走指派流程，
     * 否则进入官方课程选老师
     */
    private fun appointSpecificOrOfficial(
        activity: FragmentActivity,
        teacherProfile: ServicerProfile
    ) {
        if (teacherProfile.isSpecificTeacher()) {
            // 指定老师
            val param = Param()
            param.put("method", "specific")
            param.put("teaid", teacherProfile.id())
            param.put("teacherregion", teacherProfile.region())
            RouterConstants.navigate(
                null,
                "/junior_appointment/appointment/distribute",
                param
            )
        } else {
            // 官方老师
            val officialId = when (teacherProfile.region()) {
                // Region 1 picks one fixed id; region 2 and every other region share a second id.
                1 -> 300865594013722
                2 -> 173108934578178
                else -> 173108934578178
            }
            OfficialCourseSelectTeacher.open(activity, null, officialId, 0)
            // Finishing removes the current activity, so going back from the picker does not
            // return here.
            activity.finish()
        }
    }

    /**
     * Carries only method all, so no teacher, course or scene values reach the distribute page.
     */
    private fun distributeToAll() {
        val param = Param()
        param.put("method", "all")
        RouterConstants.navigate(null, "/junior_appointment/appointment/distribute", param)
    }

    override fun startAppointment(
        context: FragmentActivity,
        courseId: Long,
        sid: Long,
        stype: Int,
        ctype: Int
    ) {
        distributeToAll()
    }

    override fun startAppointmentWithTeacher(
        context: FragmentActivity,
        teacherProfile: ServicerProfile,
        courseId: Long,
        sid: Long,
        stype: Int,
        ctype: Int
    ) {
        distributeToAll()
    }

    /**
     * 检查买课的来源，做不同的跳转
     * 如果是课程规划过来，直接去指派页
     *
     * @param context 页面上下文
     * @param teacherProfile 老师的profile
     * */
    override fun checkSourceAndAppoint(context: FragmentActivity, teacherProfile: ServicerProfile) {
        val param = Param()
        param.put("method", "getSource")
        val result = RouterConstants.navigate(
            null,
            "/profile/service/servicer/profile/source",
            param
        )
        val response = Param.from(result.data())
        // Only a successful source lookup with fromStudyPlan true distributes to all; a failed
        // lookup falls through to the teacher profile's own path.
        if (result.isSuccess() && response.getBoolean("fromStudyPlan")) {
            // 课程规划过来的
            distributeToAll()
        } else {
            appointSpecificOrOfficial(context, teacherProfile)
        }
    }

    /**
     * 指派老师
     *
     * @param context 页面上下文
     * */
    override fun startDistribute(context: FragmentActivity) {
        distributeToAll()
    }

    override fun startWithParams(context: FragmentActivity, params: Param) {
        distributeToAll()
    }
}
