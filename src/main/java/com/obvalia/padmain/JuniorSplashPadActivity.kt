package com.obvalia.padmain

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.main.splash.SplashEntryIntentResolver
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.dialog.UserPrivacyOperation
import com.obvalia.baselogic.utils.PrivacyHelper
import com.obvalia.padmain.base.JuniorBasePadActivity
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * 闪屏页（Pad）
 *
 * The phone splash hands over to this page in pad mode: privacy consent first, then a signed-in
 * account goes to the main route and a guest to login, with any entry link carried along.
 */
@SuppressLint("CustomSplashScreen")
@Route(path = "/padmain/junior/splash/pad")
class JuniorSplashPadActivity : JuniorBasePadActivity() {

    private var pendingUri: Uri? = null

    override fun getLayoutResId(): Int = R.layout.activity_pad_splash

    override fun getViews() {
    }

    override fun initViews() {
        // SDK setup and entering the app wait for privacy consent; declining closes the page.
        if (!PrivacyHelper.needsPrivacyPolicy()) {
            enterAppAfterDelay()
            return
        }
        UserPrivacyOperation.showUserPrivacyDialog(this, object : UserPrivacyOperation.IUserPrivacyResultListener() {
            override fun onLater() {
                finish()
            }

            override fun onAgreed() {
                AppKeyValueStore.putInt("junior_code_privacy_policy", 1)
                BaseApp.getInstance().initSdks()
                enterAppAfterDelay()
            }
        })
    }

    override fun registerListeners() {
    }

    override fun needLogin(): Boolean = false

    override fun supportFloatingFeedbackView(): Boolean = false

    private fun enterAppAfterDelay() {
        pendingUri = SplashEntryIntentResolver.resolveEntryUri(intent, javaClass.name, emptySet())
        window.decorView.postDelayed({ enterApp() }, 200L)
    }

    private fun enterApp() {
        if (AccountHelper.getAccount().isGuest) {
            if (!TextUtils.isEmpty(BaseAppHelper.getWelcomeRoute())) {
                ARouter.getInstance().build(BaseAppHelper.getWelcomeRoute()).navigation()
            } else {
                BaseAppHelper.launchLogin(this, true)
            }
            // Parked for MainInit, which opens it once the user is in.
            AppKeyValueStore.putString("web_uri_from_splash", pendingUri?.toString())
        } else {
            ARouter.getInstance().build(BaseAppHelper.getHomeRoute())
                .withString("uri", pendingUri?.toString())
                .navigation()
        }
        // Finishing a little later keeps the splash behind the next screen while it opens.
        Handler(Looper.getMainLooper()).postDelayed({ finish() }, 200L)
    }
}
