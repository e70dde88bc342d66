/*
 * Activity at the plan list route that only hosts a routed fragment: initViews builds the outer
 * study plan fragment and fades it into the layout container.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import androidx.fragment.app.Fragment

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ParentActivityStudyPlanBinding

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(name = "固定预约页面", path = "/junior_appointment/parent/studyplan")
class StudyPlanListActivity :
    BaseBindingActivity<RendaVelViewModel, ParentActivityStudyPlanBinding>() {
    override fun getLayoutResId(): Int = R.layout.Z

    override fun initViews() {
        val fragmentTransaction = this.supportFragmentManager.beginTransaction()
        //添加UI切换
        fragmentTransaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        // fragmentShowNavBar is passed as true to the fragment. The cast throws if the route does
        // not resolve to a Fragment.
        val fragment: Fragment = ARouter.getInstance()
            .build("/junior_appointment/parent/studyplan/outer")
            .withBoolean("fragmentShowNavBar", true)
            .navigation() as Fragment
        fragmentTransaction.replace(R.id.l1, fragment)
        fragmentTransaction.commit()
    }

}
