/*
 * Hosts a single wallet fragment in fragment_container. The regular channel gets the junior page
 * and all other channels get the standard page, resolved by ARouter path.
 */
package com.obvalia.wallet.wallet

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.ActivityMyWalletBinding

@Route(path = "/wallet/activity/my", name = "我的钱包")
class MyWalletActivity : BaseBindingActivity<RendaVelViewModel, ActivityMyWalletBinding>() {
    override fun getLayoutResId(): Int = R.layout.activity_my_wallet

    override fun initViews() {
        // navigation() is cast with as?, so a route that does not resolve to a Fragment yields
        // null.
        val fragment: Fragment? = ARouter.getInstance()
                .build(if (BaseApp.isRegularChannel()) "/wallet/fragment/junior" else "/wallet/fragment/my")
                .navigation() as? Fragment
        // With a null fragment nothing is committed and the container stays empty.
        fragment?.let {
            supportFragmentManager.beginTransaction().run {
                setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                replace(R.id.fragment_container, fragment)
                commit()
            }
        }
    }
}
