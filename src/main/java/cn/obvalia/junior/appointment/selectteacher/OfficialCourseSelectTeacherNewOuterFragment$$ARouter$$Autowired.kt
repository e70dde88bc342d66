/*
 * Copies each entry of the fragment's arguments Bundle into the matching field of
 * OfficialCourseSelectTeacherNewOuterFragment, using the same keys the fields declare in their
 * Autowired names. ARouter calls inject with the fragment as target. Any other target type throws
 * at the cast, and a fragment with no arguments throws at the first arguments!!. A missing key
 * leaves Bundle defaults: 0 for the long and int reads, and null for currentTeacher.
 */
package cn.obvalia.junior.appointment.selectteacher

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo

class `OfficialCourseSelectTeacherNewOuterFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // Every assignment below writes the JvmField directly, so a field's previous value is
        // always overwritten, with 0 when its key is absent.
        val substitute = target as OfficialCourseSelectTeacherNewOuterFragment
        substitute.mCurrentTeacher =
            substitute.arguments!!.getSerializable("currentTeacher") as MemberInfo?

        substitute.mSelectTeacherSerialNumber = substitute.arguments!!.getLong("requestNumber")

        substitute.courseId = substitute.arguments!!.getLong("courseId")

        substitute.mFrom = substitute.arguments!!.getLong("from")

        substitute.sid = substitute.arguments!!.getLong("sid")

        substitute.stype = substitute.arguments!!.getInt("stype")

        substitute.ctype = substitute.arguments!!.getInt("ctype")

        substitute.afterAction = substitute.arguments!!.getInt("afterAction")

        substitute.mStartTime = substitute.arguments!!.getLong("start_time")

        substitute.k12Grade = substitute.arguments!!.getInt("k12grade")

        substitute.originLessonId = substitute.arguments!!.getLong("originlesson")

        substitute.originLKId = substitute.arguments!!.getLong("originkid")
    }
}
