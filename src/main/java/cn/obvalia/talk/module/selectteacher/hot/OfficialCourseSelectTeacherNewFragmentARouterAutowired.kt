/*
 * Copies the fragment's route arguments into its @Autowired fields. Each read uses arguments!!, so
 * inject throws when the fragment has no arguments bundle; a missing key gives 0 for the numbers
 * and null for currentTeacher.
 */
package cn.obvalia.talk.module.selectteacher.hot

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.image.MemberInfo

/**
 * 将路由参数注入到 OfficialCourseSelectTeacherNewFragment 的字段
 */
class OfficialCourseSelectTeacherNewFragmentARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as OfficialCourseSelectTeacherNewFragment
        // currentTeacher is read as a Serializable and cast to a nullable MemberInfo.
        substitute.mCurrentTeacher = substitute.arguments!!
            .getSerializable("currentTeacher") as MemberInfo?
        substitute.courseId = substitute.arguments!!.getLong("courseId")
        substitute.mSelectTeacherSerialNumber = substitute.arguments!!
            .getLong("requestNumber")
        substitute.mFrom = substitute.arguments!!.getLong("from")
        substitute.sid = substitute.arguments!!.getLong("sid")
        substitute.stype = substitute.arguments!!.getInt("stype")
        substitute.ctype = substitute.arguments!!.getInt("ctype")
    }
}
