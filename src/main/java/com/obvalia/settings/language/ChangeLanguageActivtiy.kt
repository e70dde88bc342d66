/*
 * Hosts the language-change screen: during view setup it looks up the fragment registered at the
 * route path and puts it in the activity's container with a fade transition.
 */
package com.obvalia.settings.language

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.settings.R
import com.obvalia.settings.databinding.ActivtiyChangeLanguageBinding
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/rendavel_settings/change_language")
class ChangeLanguageActivtiy :
    BaseBindingActivity<RendaVelViewModel, ActivtiyChangeLanguageBinding>() {

    override fun getLayoutResId(): Int = R.layout.f

    override fun initViews() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // The cast expects the route to resolve to a Fragment, and it fails here if navigation
        // returns anything else.
        val fragment = ARouter.getInstance().build("/rendavel_settings/change_language/fragment")
            .navigation() as Fragment
        transaction.replace(R.id.K, fragment)
        transaction.commit()
    }
}
