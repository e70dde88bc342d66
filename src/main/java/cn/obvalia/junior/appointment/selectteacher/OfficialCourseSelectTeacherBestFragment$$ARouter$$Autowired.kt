package cn.obvalia.junior.appointment.selectteacher

import com.obvalia.account.image.MemberInfo
import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * Copies the routing arguments that the outer fragment hands on into the list fragment's fields
 * (ARouter's generated injector, which the tree lacks). "selectTeacherType" arrives as a boolean
 * and is kept as 1 for true.
 */
class `OfficialCourseSelectTeacherBestFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as OfficialCourseSelectTeacherBestFragment
        val args = substitute.arguments!!
        substitute.mCurrentTeacher = args.getSerializable("currentTeacher") as MemberInfo?
        substitute.courseId = args.getLong("courseId")
        substitute.mSelectTeacherSerialNumber = args.getLong("requestNumber")
        substitute.mFrom = args.getLong("from")
        substitute.sid = args.getLong("sid")
        substitute.stype = args.getInt("stype")
        substitute.ctype = args.getInt("ctype")
        substitute.k12Grade = args.getInt("k12grade")
        substitute.afterAction = args.getInt("afterAction")
        substitute.selectTeacherType = if (args.getBoolean("selectTeacherType")) 1 else 0
        substitute.mSelectTeacherTabIndex = args.getInt("selectTeacherTabIndex")
        substitute.mStartTime = args.getLong("start_time")
        substitute.originLessonId = args.getLong("originlesson")
        substitute.originLKId = args.getLong("originkid")
    }
}
