/*
 * Hosts the all-course fragment inside this activity by fetching it through ARouter by path, with
 * its nav bar and back button turned on through routing extras, and placing it in the activity's
 * container.
 */
package com.rendavel.home.junior

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.databinding.ActivityJuniorAllCourseBinding
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/junior/activity/allcourse", name = "全部課程")
class JuniorAllCourseActivity : BaseBindingActivity<RendaVelViewModel, ActivityJuniorAllCourseBinding>() {
    override fun getLayoutResId(): Int = R.layout.activity_junior_all_course

    override fun initViews() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // navigation() returns an untyped object, so the cast throws ClassCastException if the
        // path does not resolve to a Fragment.
        val fragment = ARouter.getInstance().build("/junior/fragment/allcourse").apply {
            withBoolean("fragmentShowNavBar", true)
            withBoolean("fragmentShowNavBack", true)
        }.navigation() as Fragment
        // replace removes any fragment already in the container, so it holds only this one.
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        fragmentTransaction.commit()
    }
}
