/*
 * Hosts the junior appointment list. During view setup it looks up the list fragment by its
 * ARouter path and swaps it into the root container with fade animations. It keeps that fragment
 * so later activity results can be forwarded to it.
 */
package cn.obvalia.talk.module.appointment.appointment.junior

import android.content.Intent

import androidx.fragment.app.Fragment

import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityAppointmentJuniorBinding

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/talk/appointment/list/junior",name = "\u5c11\u513f\u8bfe\u8868")
class JuniorAppointmentActivity : BaseBindingActivity<RendaVelViewModel, ActivityAppointmentJuniorBinding>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_appointment_junior
    }

    private var fragment: Fragment? = null

    override fun initViews() {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // Precondition: the path must resolve to a Fragment, because a null or non-Fragment result
        // makes this cast throw.
        fragment = ARouter.getInstance().build(Constants.kJuniorAppointmentListFragment).navigation() as Fragment
        ft.replace(R.id.rootView, fragment!!)
        ft.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded by hand so the hosted fragment receives them; if initViews has not
        // set the fragment yet, nothing is forwarded.
        fragment?.let {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}
