/*
 * Copies the fragment's route arguments into its annotated public fields, one Bundle key per
 * field, using the names from the annotations. It casts target to
 * OfficialCourseSelectTeacherNewFragment and dereferences arguments with !!, so it requires that
 * type and a non-null Bundle.
 */
package cn.obvalia.junior.appointment.selectteacher

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.image.MemberInfo

class OfficialCourseSelectTeacherNewFragmentARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as OfficialCourseSelectTeacherNewFragment
        substitute.mCurrentTeacher =
            substitute.arguments!!.getSerializable("currentTeacher") as MemberInfo?
        substitute.courseId = substitute.arguments!!.getLong("courseId")
        substitute.mSelectTeacherSerialNumber = substitute.arguments!!.getLong("requestNumber")
        substitute.mFrom = substitute.arguments!!.getLong("from")
        substitute.sid = substitute.arguments!!.getLong("sid")
        substitute.stype = substitute.arguments!!.getInt("stype")
        substitute.ctype = substitute.arguments!!.getInt("ctype")
        substitute.selectTeacherType = substitute.arguments!!.getInt("selectTeacherType")
        substitute.mSelectTeacherTabIndex =
            substitute.arguments!!.getInt("selectTeacherTabIndex")
    }
}
