/*
 * Chooses how the splash continues. When the activity is brought to front it defers to
 * handleAppLinks. In pad mode it routes to the pad splash and returns false. Otherwise it locks
 * portrait and returns true.
 */
package com.rendavel.main.junior

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.main.SplashBaseActivity
import com.obvalia.baselogic.utils.manage.PadManager

@SuppressLint("CustomSplashScreen")
class JuniorSplashActivity : SplashBaseActivity() {
    private val schemes = setOf("weldalor", "rendavel-talk-parents")

    override fun getExtraIntentKeys(): Set<String> = schemes

    override fun initData(): Boolean {
        // This check runs before the pad check, so a brought-to-front launch never opens the pad
        // splash.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            return handleAppLinks()
        }

         if (PadManager.getInstance().isPadMode()) {
             ARouter.getInstance().build("/padmain/junior/splash/pad").navigation()
             return false
         }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return true
    }
}
