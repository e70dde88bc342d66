/*
 * Copies the launching intent's extras into the fields of `OfficialCourseSelectTeacherNewActivity`
 * when ARouter injects it. `inject` first looks up ARouter's `SerializationService`, then reads
 * one extra per field under that field's route key. Every primitive read passes the field's
 * current value as the default, so a missing extra leaves the field as it was.
 */
package cn.obvalia.junior.appointment.selectteacher

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo

open class `OfficialCourseSelectTeacherNewActivity$$ARouter$$Autowired` :
    ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        (target as OfficialCourseSelectTeacherNewActivity).let {
            // `getSerializableExtra` gives null when the key is absent, so the cast is to the
            // nullable `MemberInfo?`.
            it.mCurrentTeacher =
                it.intent.getSerializableExtra(
                    "currentTeacher"
                ) as MemberInfo?
            it.mSelectTeacherSerialNumber = it.intent.getLongExtra(
                "requestNumber",
                it.mSelectTeacherSerialNumber
            )
            it.courseId =
                it.intent.getLongExtra("courseId", it.courseId)
            it.mFrom =
                it.intent.getLongExtra("from", it.mFrom)
            it.sid =
                it.intent.getLongExtra("sid", it.sid)
            it.stype =
                it.intent.getIntExtra("stype", it.stype)
            it.ctype =
                it.intent.getIntExtra("ctype", it.ctype)
            it.afterAction =
                it.intent.getIntExtra(
                    "afterAction",
                    it.afterAction
                )
            it.mStartTime =
                it.intent.getLongExtra("start_time", it.mStartTime)
            it.k12Grade =
                it.intent.getIntExtra("k12grade", it.k12Grade)
            it.originLessonId = it.intent.getLongExtra("originlesson", it.originLessonId)
            it.originLKId = it.intent.getLongExtra("originkid", it.originLKId)
        }
    }
}
