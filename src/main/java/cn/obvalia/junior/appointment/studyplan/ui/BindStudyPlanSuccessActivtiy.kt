/*
 * Activity registered at an ARouter route that only hosts the study plan success fragment. Its
 * three autowired fields come from the launch extras. initViews forwards them under the same keys
 * to the fragment route, then fades that fragment into the layout container.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import androidx.fragment.app.Fragment

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ActivtiyBindStudyPlanSuccessBinding

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/junior_appointment/parent/studyplan/success")
class BindStudyPlanSuccessActivtiy :
    BaseBindingActivity<RendaVelViewModel, ActivtiyBindStudyPlanSuccessBinding>() {
    override fun getLayoutResId(): Int = R.layout.e

    @JvmField
    @Autowired(name = "fixedTime")
    var fixedTime: String? = null

    @JvmField
    @Autowired(name = "courseName")
    var courseName: String? = null

    @JvmField
    @Autowired(name = "teacherAvater")
    var teacherAvater: String? = null

    override fun initData(): Boolean {
        // Fills the autowired fields from the launch extras. Until this runs they stay null, and
        // initViews passes whatever they hold on unchanged.
        ARouter.getInstance().inject(this)

        return super.initData()
    }

    override fun initViews() {
        val fragmentTransaction = this.supportFragmentManager.beginTransaction()
        //添加UI切换
        fragmentTransaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        // The cast throws if the route yields null or something other than a Fragment.
        val fragment: Fragment = ARouter.getInstance().build(
            "/junior_appointment/parent/studyplan/success/fragment"
        ).withString("teacherAvater", teacherAvater)
            .withString("fixedTime", fixedTime)
            .withString("courseName", courseName)
            .navigation() as Fragment
        // The animations set above apply because they are set before this replace is added.
        fragmentTransaction.replace(R.id.l1, fragment)
        fragmentTransaction.commit()
    }
}
