/*
 * Routed screen that receives its arguments through ARouter injection and refuses to start without
 * a course id. It hosts an outer fragment, built through another route with the injected values
 * forwarded. Back presses are checked against that fragment first.
 */
package cn.obvalia.talk.module.selectteacher

import androidx.fragment.app.FragmentTransaction

import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityOfficialCourseSelectTeacherNewBinding

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.activity.BaseBindingActivity
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

import kotlin.jvm.JvmField

@Route(
    path = "/talk/appointment/select/single/teacher",
    name = "官方课预约，选择老师"
)
class OfficialCourseSelectTeacherNewActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityOfficialCourseSelectTeacherNewBinding>() {
    override val layoutResId: Int = R.layout.activity_official_course_select_teacher_new

    @JvmField
    @Autowired(name = "sid")
    var sid: Long = 0

    @JvmField
    @Autowired(name = "stype")
    var stype: Int = 0

    @JvmField
    @Autowired(name = "ctype")
    var ctype: Int = 0

    @JvmField
    @Autowired(name = "courseId")
    var courseId: Long = 0

    /**
     * The route key "requestNumber" maps to this field and is forwarded under the same key.
     */
    @JvmField
    @Autowired(name = "requestNumber")
    var mSelectTeacherSerialNumber: Long = 0

    @JvmField
    @Autowired(name = "currentTeacher")
    var mCurrentTeacher: MemberInfo? = null

    @JvmField
    @Autowired(name = "from")
    var mFrom: Long = 0

    /**
     * This stays null until initViews builds the fragment.
     */
    private var outerFragment: OfficialCourseSelectTeacherNewOuterFragment? = null

    companion object

    override fun initData(): Boolean {
        // Injection must happen before the courseId check, or courseId would still hold its
        // default 0.
        ARouter.getInstance().inject(this)
        // A courseId of 0, whether missing or passed as 0, makes initData return false.
        if (courseId == 0L) {
            return false
        }
        return true
    }


    override fun initViews() {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The fade animations are set before the fragment is placed in the transaction.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // Forwards currentTeacher, courseId, requestNumber, sid, stype and ctype. The as-cast
        // throws if the route returns null or another type.
        outerFragment =
            ARouter.getInstance().build("/talk/appointment/select/single/teacher/fragment/outer")
                .withSerializable("currentTeacher", mCurrentTeacher)
                .withLong("courseId", courseId)
                .withLong("requestNumber", mSelectTeacherSerialNumber)
                .withLong("sid", sid)
                .withInt("stype", stype)
                .withInt("ctype", ctype)
                .navigation() as OfficialCourseSelectTeacherNewOuterFragment
        transaction.r(R.id.rootView, outerFragment!!)
      transaction.i()
    }

    override fun onBackPressed() {
        // Back is swallowed only when the fragment exists and reports that it cannot go back. A
        // null fragment falls through to the normal back behaviour.
        if(outerFragment != null && outerFragment?.canGoBack() == false){
            //外层页面不允许返回时，不执行退出
            return
        }

        super.onBackPressed()
    }
}
