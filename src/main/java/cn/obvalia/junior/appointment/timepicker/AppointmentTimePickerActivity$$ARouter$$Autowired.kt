/*
 * Copies the extras that launched an AppointmentTimePickerActivity into its route fields when
 * ARouter injection runs for it.
 */
package cn.obvalia.junior.appointment.timepicker

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo

class `AppointmentTimePickerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * Each long and int field passes its own current value as the default, so a missing extra
     * leaves its initializer of 0 in place. The teacher extra is cast to a nullable MemberInfo, so
     * an absent one yields null. The key for k12Grade is the lowercase "k12grade". Casting the
     * object to the activity throws for any other receiver.
     */
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)

        val target = `object` as AppointmentTimePickerActivity
        target.mCurrentTeacher = target.intent.getSerializableExtra("currentTeacher")
                as MemberInfo?
        target.mSelectTeacherSerialNumber = target.intent.getLongExtra(
            "requestNumber",
            target.mSelectTeacherSerialNumber
        )
        target.courseId = target.intent.getLongExtra("courseId", target.courseId)
        target.mFrom = target.intent.getLongExtra("from", target.mFrom)
        target.sid = target.intent.getLongExtra("sid", target.sid)
        target.stype = target.intent.getIntExtra("stype", target.stype)
        target.ctype = target.intent.getIntExtra("ctype", target.ctype)
        target.afterAction = target.intent.getIntExtra("afterAction", target.afterAction)
        target.k12Grade = target.intent.getIntExtra("k12grade", target.k12Grade)
    }
}
