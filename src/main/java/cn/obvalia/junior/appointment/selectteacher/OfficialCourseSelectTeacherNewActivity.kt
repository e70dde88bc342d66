/*
 * Hosts the teacher-selection screen for one course and hands its real content to an outer
 * fragment. `initData` fills the `@Autowired` fields from the intent through ARouter and reports
 * whether a usable `courseId` arrived. `initViews` forwards almost all of those fields to a
 * fragment built through ARouter and places it in the layout. It therefore depends on `initData`
 * having run first. The activity closes itself once a schedule application succeeds.
 */
package cn.obvalia.junior.appointment.selectteacher

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ActivityOfficialCourseSelectTeacherNewBinding

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.Event

import kotlin.jvm.JvmField

/**
 * Callers reach this screen through this route path, and the extras they attach fill the fields
 * below.
 */
@Route(path = "/junior_appointment/select/single/teacher",
        name = "官方课预约，选择老师")
class OfficialCourseSelectTeacherNewActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityOfficialCourseSelectTeacherNewBinding>() {
    @Autowired(name = "currentTeacher")
    @JvmField
    var mCurrentTeacher: MemberInfo? = null

    @Autowired(name = "requestNumber")
    @JvmField
    var mSelectTeacherSerialNumber = 0L

    @Autowired(name = "courseId")
    @JvmField
    var courseId: Long = 0

    @Autowired(name = "from")
    @JvmField
    var mFrom: Long = 0
    @Autowired(name = "sid")
    @JvmField
    var sid: Long = 0
    @Autowired(name = "stype")
    @JvmField
    var stype: Int = 0
    @Autowired(name = "ctype")
    @JvmField
    var ctype: Int = 0

    @Autowired(name = "afterAction")
    @JvmField
    var afterAction: Int = 0
    @Autowired(name = "start_time")
    @JvmField
    var mStartTime: Long = 0
    @Autowired(name = "k12grade")
    @JvmField
    var k12Grade: Int = 0
    @Autowired(name = "originlesson", desc = "仅用于抗遗忘课程")
    @JvmField
    var originLessonId: Long = 0
    @Autowired(name = "originkid", desc = "仅用于抗遗忘课程")
    @JvmField
    var originLKId: Long = 0
    private val layoutResId: Int = R.layout.d
    /**
     * Keeps the fragment created in `initViews`; it stays null until then.
     */
    private var outerFragment: OfficialCourseSelectTeacherNewOuterFragment? = null
       override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initData(): Boolean {
        // Injection must come before the `courseId` check; before it, `courseId` still holds its
        // initial 0.
        ARouter.getInstance().inject(this)
        // Returns false when no `courseId` extra was supplied or it was 0.
        return courseId != 0L
    }
    override fun initViews() {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // Passes the same keys this activity received, except "from", so `mFrom` is not forwarded.
        // The cast throws if the route does not yield an
        // `OfficialCourseSelectTeacherNewOuterFragment`.
        outerFragment =
            ARouter.getInstance().build("/junior_appointment/select/single/teacher/fragment/outer")
                .withSerializable("currentTeacher", mCurrentTeacher)
                .withLong("courseId", courseId)
                .withLong("requestNumber", mSelectTeacherSerialNumber)
                .withLong("sid", sid)
                .withInt("stype", stype)
                .withInt("ctype", ctype)
                .withInt("afterAction", afterAction)
                .withLong("start_time", mStartTime)
                .withInt("k12grade", k12Grade)
                .withLong("originlesson", originLessonId)
                .withLong("originkid", originLKId)
                .navigation() as OfficialCourseSelectTeacherNewOuterFragment
        // `replace` removes any fragment already in the container before adding this one.
        transaction.replace(R.id.l1, outerFragment!!)
        transaction.commit()
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // Other event types are still handled by the base class, through the `super` call above.
        if (AppointmentEventType.kScheduleApplySuccess == event.type) {
            finish()
        }
    }

    companion object
}
