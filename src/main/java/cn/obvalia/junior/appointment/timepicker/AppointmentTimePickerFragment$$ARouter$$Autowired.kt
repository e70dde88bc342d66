/*
 * Copies the argument bundle of an AppointmentTimePickerFragment into its route fields when
 * ARouter injection runs for it.
 */
package cn.obvalia.junior.appointment.timepicker

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo

class `AppointmentTimePickerFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * Every read goes through arguments!!, which throws if the fragment has no argument bundle.
     * Unlike the activity's injector, no field is used as a default. Bundle returns 0 for a
     * missing long or int key, and getSerializable returns null for a missing teacher.
     */
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)

        val target = `object` as AppointmentTimePickerFragment
        target.mCurrentTeacher = target.arguments!!.getSerializable("currentTeacher")
                as MemberInfo?
        target.mSelectTeacherSerialNumber = target.arguments!!.getLong(
            "requestNumber"
        )
        target.courseId = target.arguments!!.getLong("courseId")
        target.mFrom = target.arguments!!.getLong("from")
        target.sid = target.arguments!!.getLong("sid")
        target.stype = target.arguments!!.getInt("stype")
        target.ctype = target.arguments!!.getInt("ctype")
        target.afterAction = target.arguments!!.getInt("afterAction")
        target.k12Grade = target.arguments!!.getInt("k12grade")
    }
}
