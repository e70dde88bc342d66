/*
 * Shows the junior schedule screen by hosting one fragment that is looked up through the ARouter
 * junior fragment route and placed into fragment_container with a fade transition when views are
 * initialized. The fragment is kept in a field so that activity results reaching this activity are
 * passed on to it after the base class has handled them.
 */
package cn.obvalia.junior.appointment

import android.content.Intent
import androidx.fragment.app.Fragment
import cn.obvalia.junior.appointment.databinding.ActivityAppointmentJuniorBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

// 少儿课表页面容器，通过路由加载课表 Fragment
@Route(name = "少儿课表", path = "/junior_appointment/list/junior")
class JuniorAppointmentActivity : BaseBindingActivity<RendaVelViewModel, ActivityAppointmentJuniorBinding>() {
    private var contentFragment: Fragment? = null
    override fun getLayoutResId() = R.layout.activity_appointment_junior

    override fun initViews() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // navigation() gives back an untyped object, so the cast to a non-null Fragment throws if
        // the route yields null or something that is not a Fragment.
        contentFragment = ARouter.getInstance()
            .build("/junior_appointment/junior/fragment").
            navigation() as Fragment
        // The fragment must be assigned before
        // this point, since the non-null assertion throws otherwise.
        transaction.replace(R.id.fragment_container, contentFragment!!)
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The safe call skips forwarding while no fragment has been assigned yet.
        contentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
