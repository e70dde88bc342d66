/*
 * Hosts the trial-class list fragment by building it through the router at the trial-class route,
 * with the navigation bar and back-button flags set to true. If the router returns a Fragment it
 * is placed in the layout's container; otherwise the activity closes.
 */
package com.rendavel.home.training

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.databinding.ActivityJuniorAllCourseBinding
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class TrainingTrialClassActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityJuniorAllCourseBinding>() {

    override fun getLayoutResId(): Int = R.layout.a

    override fun initViews() {
        ARouter.getInstance().build("/junior/training/trial_class")
            .withBoolean("fragmentShowNavBar", true)
            .withBoolean("fragmentShowNavBack", true)
            .navigation()
            .let { fragment ->
                if (fragment is Fragment) {
                    supportFragmentManager.beginTransaction().replace(R.id.u0, fragment).commit()
                } else {
                    // Without a fragment there is nothing to show, so the activity ends instead of
                    // staying open and empty.
                    finish()
                }
            }
    }
}
