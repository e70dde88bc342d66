/*
 * Screen that reads a sec id and a kid id from its launch intent. It hosts a fragment looked up by
 * ARouter path and passes both ids on under the same extra keys. The fields are filled in initData
 * and read when initViews builds the fragment, so if initViews ran first the fragment would
 * receive 0 for both.
 */
package cn.obvalia.junior.appointment.vicecourse.join

import androidx.fragment.app.Fragment

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentActivityViceCourseJoinBinding

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity

/**
 * 拼课
 */
@Route(path = "/junior_appointment/vicecourse/join")
class ViceCourseJoinActivity :
    BaseBindingActivity<ViceCourseJoinViewModel, JuniorAppointmentActivityViceCourseJoinBinding>() {

    private var secId: Long = 0
    private var kidId: Long = 0

    override fun getLayoutResId(): Int {
        return R.layout.junior_appointment_activity_vice_course_join
    }

    override fun initData(): Boolean {
        // Missing extras leave both ids at 0.
        secId = intent.getLongExtra("secid", 0)
        kidId = intent.getLongExtra("kid", 0)
        return super.initData()
    }

    override fun initViews() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // The path must resolve to a Fragment, or the cast throws.
        val fragment = ARouter.getInstance().build("/junior_appointment/vicecourse/join/fragment")
            .withLong("secid", secId).withLong("kid", kidId).navigation() as Fragment
        // replace removes any fragment already in fragment_container, using the fade animations
        // set above.
        transaction.replace(R.id.fragment_container, fragment)
        transaction.commit()
    }
}
