/*
 * Copies the route arguments of OfficialCourseSearchTeacherFragment into its fields when ARouter
 * injection runs on it. Values come straight from the arguments bundle, with no defaults taken
 * from the fields, so an absent numeric key reads as 0 and an absent profile as null. For example,
 * with no serial_no, mSelectTeacherSerialNumber is 0 and row selection stays off.
 */
package cn.obvalia.talk.module.selectteacher.search

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.image.MemberInfo

class `OfficialCourseSearchTeacherFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OfficialCourseSearchTeacherFragment
        substitute.mCourseId = substitute.arguments!!.getLong("course_id")
        substitute.currentTeacher = substitute.arguments!!.getSerializable("profile") as MemberInfo?
        substitute.mSelectTeacherSerialNumber = substitute.arguments!!.getLong("serial_no")
        substitute.mFrom = substitute.arguments!!.getLong("from")
        substitute.stype = substitute.arguments!!.getInt("stype")
        substitute.ctype = substitute.arguments!!.getInt("ctype")
        substitute.sid = substitute.arguments!!.getLong("sid")
    }
}
