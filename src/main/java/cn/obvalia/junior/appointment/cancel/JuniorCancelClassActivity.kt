/*
 * Hosts the cancel-class screen. When views are set up, it asks the router for the fragment
 * registered at "/junior_appointment/cancel/outer". It passes that fragment the stamp, type and
 * lessonid extras, each defaulting to 0 when missing, plus a flag to show the navigation bar. It
 * then places the fragment in the layout's fragment_container with a fade in and fade out.
 */
package cn.obvalia.junior.appointment.cancel

import androidx.fragment.app.Fragment

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ActivityCancelSingleClassReasonJuniorBindingImpl

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/junior_appointment/cancel")
class JuniorCancelClassActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityCancelSingleClassReasonJuniorBindingImpl>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_cancel_single_class_reason_junior
    }

    override fun initViews() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )

        // The content fragment is resolved through the router and gets the intent extras passed on
        val fragment = ARouter.getInstance()
            .build("/junior_appointment/cancel/outer")
            .withBoolean("fragmentShowNavBar", true)
            .withLong("stamp", intent.getLongExtra("stamp", 0))
            .withInt("type", intent.getIntExtra("type", 0))
            .withLong("lessonid", intent.getLongExtra("lessonid", 0))
            .navigation() as Fragment
        // Replace removes whatever fragment already sits in the container, so repeated calls swap
        // the content instead of stacking copies.
        transaction.replace(R.id.fragment_container, fragment)
        // Commit only schedules the transaction, so the fragment is attached on a later
        // main-thread pass rather than before initViews returns.
        transaction.commit()
    }

    companion object
}
