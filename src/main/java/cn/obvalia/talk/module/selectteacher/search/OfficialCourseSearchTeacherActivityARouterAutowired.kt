/*
 * Copies the launch extras of OfficialCourseSearchTeacherActivity into its fields when ARouter
 * injection runs on it. Each numeric field reads its intent extra with the field's current value
 * as the default, so an absent key leaves the field unchanged. For example, with no course_id
 * extra, mCourseId stays at 0.
 */
package cn.obvalia.talk.module.selectteacher.search

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.image.MemberInfo

class `OfficialCourseSearchTeacherActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OfficialCourseSearchTeacherActivity
        substitute.mCourseId = substitute.intent.getLongExtra("course_id", substitute.mCourseId)
        // Unlike the numeric fields, profile has no fallback, so a missing extra sets
        // currentTeacher to null.
        substitute.currentTeacher = substitute.intent.getSerializableExtra("profile") as MemberInfo?
        substitute.mSelectTeacherSerialNumber =
                substitute.intent.getLongExtra("serial_no", substitute.mSelectTeacherSerialNumber)
        substitute.mFrom = substitute.intent.getLongExtra("from", substitute.mFrom)
        substitute.stype = substitute.intent.getIntExtra("stype", substitute.stype)
        substitute.ctype = substitute.intent.getIntExtra("ctype", substitute.ctype)
        substitute.sid = substitute.intent.getLongExtra("sid", substitute.sid)
    }
}
