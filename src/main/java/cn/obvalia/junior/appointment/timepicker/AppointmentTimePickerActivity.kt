/*
 * Hosts the appointment time picker screen. ARouter first fills the activity's fields from the
 * launch extras. The activity then builds the time-select fragment through ARouter, hands it the
 * same nine values under the same keys, and shows it in fragment_container with a fade. The
 * activity finishes itself when a schedule-apply-success event reaches its main-thread event
 * handler.
 */
package cn.obvalia.junior.appointment.timepicker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentTimePickerActivityBinding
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
 * 选择预约时间页面
 */
@Route(
    name = "預約時間選擇頁面", path = "/junior_appointment/activity/time_select"
)
class AppointmentTimePickerActivity :
    BaseBindingActivity<RendaVelViewModel, JuniorAppointmentTimePickerActivityBinding>() {

    /**
     * Portrait screens return true and landscape screens return false.
     */
    override fun checkIsBaseOnWidth(): Boolean {
        return !isScreenLandscape
    }

    override val baseSizeInDP: Float
        get() = super.baseSizeInDP

    private val layoutId: Int = R.layout.junior_appointment_time_picker_activity

    @Autowired(name = "currentTeacher")
    @JvmField
    var mCurrentTeacher: MemberInfo? = null

    @Autowired(name = "requestNumber")
    @JvmField
    var mSelectTeacherSerialNumber: Long = 0L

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
    var stype = 0

    @Autowired(name = "k12grade")
    @JvmField
    var k12Grade = 0

    @Autowired(name = "ctype")
    @JvmField
    var ctype = 0

    @Autowired(name = "afterAction")
    @JvmField
    var afterAction = 0

    override fun getLayoutResId(): Int {
        return layoutId
    }

    /**
     * Injection has to happen here, before initViews forwards these fields to the fragment. The
     * result is false only when courseId is still 0 after injection, meaning no non-zero courseId
     * arrived.
     */
    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        return courseId != 0L
    }

    override fun initViews() {
        // The fade animations are set before replace so that they apply to this transaction's
        // fragment change.
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )

        // Each key here must match one that the fragment's injector reads, so renaming a key on
        // one side needs the same change on the other. The navigation result is cast to Fragment,
        // and that cast throws if the route resolves to anything else.
        val fragment: Fragment =
            ARouter.getInstance().build("/junior_appointment/fragment/time_select")
                .withSerializable("currentTeacher", mCurrentTeacher)
                .withLong("courseId", courseId)
                .withLong("requestNumber", mSelectTeacherSerialNumber)
                .withLong("sid", sid)
                .withInt("stype", stype)
                .withInt("k12grade", k12Grade)
                .withInt("ctype", ctype)
                .withInt("afterAction", afterAction)
                .withLong("from", mFrom)
                .navigation() as Fragment

        transaction.replace(R.id.fragment_container, fragment)
        transaction.commit()
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // Any other event type is handled only by the base class.
        if (AppointmentEventType.kScheduleApplySuccess == event.type) {
            finish()
        }
    }
}
