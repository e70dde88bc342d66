/*
 * Acts as the launch screen: once privacy consent is settled it picks a splash-ad source, shows an
 * ad view to signed-in accounts, sends guests on after a short delay, and then routes to welcome,
 * login or home. initViews either calls setupSplash directly or after the privacy dialog's agree
 * callback, and setupSplash resolves pendingUri from the launch intent. From there the ad view's
 * dismissed, timeout or clicked callbacks lead to enterApp, which navigates and finishes the
 * activity 200 ms later. jumpRequested is shared by these callbacks and onResume, so after an ad
 * click the app is entered on return rather than on dismissal.
 */
package com.rendavel.main

import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewStub

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.main.databinding.ActivityJuniorSplashBinding
import com.rendavel.main.splash.NewSplashHttpProvider
import com.rendavel.main.splash.PriorSplashHttpProvider
import com.rendavel.main.splash.SplashAdvertiseManager
import com.rendavel.main.splash.SplashAdvertiseView
import com.rendavel.main.splash.SplashEntryIntentResolver
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.dialog.UserPrivacyOperation
import com.obvalia.baselogic.utils.PrivacyHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ShanYanService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * Open so subclasses can add intent keys through getExtraIntentKeys and call handleAppLinks; it
 * also receives the callbacks of the ad view it inflates.
 */
open class SplashBaseActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityJuniorSplashBinding>(),
    SplashAdvertiseView.SplashViewListener {

    /**
     * Stays null for guests or when the stub or view is absent, so every use goes through a safe
     * call.
     */
    private var splashView: SplashAdvertiseView? = null
    /**
     * Passed as a string extra "uri" to the home route for members, or stored under
     * "web_uri_from_splash" for guests; a null value passes through as null.
     */
    private var pendingUri: Uri? = null
    /**
     * Once true, dismiss and timeout callbacks are ignored and each onResume calls enterApp
     * instead.
     */
    private var jumpRequested = false

    override fun getLayoutResId(): Int = R.layout.activity_junior_splash

    /**
     * The default empty set means only the keys SplashEntryIntentResolver handles itself are read.
     */
    protected open fun getExtraIntentKeys(): Set<String> = emptySet()

    private fun setupSplash() {
        // The new-splash provider takes priority; the older provider is used only for
        // non-inter-student apps, and otherwise the manager is left uninitialised.
        if (AppInstanceHelper.getAppHelper().useNewSplash()) {
            SplashAdvertiseManager.getInstance().init(
                BaseApp.getApplication(),
                NewSplashHttpProvider(50200)
            )
        } else if (!InterStudentHelper.isInterStudent()) {
            // The first matching app flag wins, and any other app falls back to the talkkid path,
            // the same as isTalkKid.
            val endpoint = when {
                AppInstanceHelper.getAppHelper().isTalkKid() -> "/appconfig/splashimage/talkkid/get"
                AppInstanceHelper.getAppHelper().isSingaporeMath() -> "/appconfig/splashimage/singaporemath/get"
                AppInstanceHelper.getAppHelper().isKidParent() -> "/appconfig/splashimage/kidparent/get"
                else -> "/appconfig/splashimage/talkkid/get"
            }
            SplashAdvertiseManager.getInstance().init(
                BaseApp.getApplication(),
                PriorSplashHttpProvider(endpoint)
            )
        }

        // Only non-guest accounts get the ad view; guests never receive ad callbacks and rely on
        // the delayed post below.
        if (!AccountHelper.getAccount().isGuest) {
            // Each ViewStub can inflate only once, which holds because setupSplash runs once per
            // initViews path.
            splashView = findViewById<ViewStub>(R.id.splash_view_stub)?.inflate()?.findViewById(R.id.splash_advertise_view)
            splashView?.apply {
                setBackgroundColor(Color.WHITE)
                setScaleByWidth(true)
                setSplashListener(this@SplashBaseActivity)
            }
        } else {
            // The post runs after setupSplash returns, so pendingUri below is already assigned
            // when enterApp reads it.
            mBindingView.splashContainer.postDelayed({ proceedAfterDelay() }, 200L)
        }

        pendingUri = SplashEntryIntentResolver.resolveEntryUri(
            intent,
            javaClass.name,
            getExtraIntentKeys()
        )
    }

    private fun proceedAfterDelay() {
        enterApp(visible = false)
    }

    private fun enterApp(visible: Boolean) {
        // Guests go to the configured welcome route, or to login when that route is empty, and the
        // entry URI is parked for MainInit.handleSplashUri to consume later.
        if (AccountHelper.getAccount().isGuest) {
            if (!TextUtils.isEmpty(BaseAppHelper.getWelcomeRoute())) {
                ARouter.getInstance().build(BaseAppHelper.getWelcomeRoute()).navigation()
            } else {
                BaseAppHelper.launchLogin(this, true)
            }
            AppKeyValueStore.putString("web_uri_from_splash", pendingUri?.toString())
        } else {
            // Members reset the "auto_password" flag and go to home with the entry URI attached.
            AppKeyValueStore.putBoolean("auto_password", false)
            ARouter.getInstance().build(BaseAppHelper.getHomeRoute())
                .withString("uri", pendingUri?.toString())
                .navigation()
        }
        // Finishing 200 ms later instead of at once keeps the splash up while the navigation just
        // issued takes over; every enterApp call posts its own finish.
        Handler(Looper.getMainLooper()).postDelayed({ finish() }, 200L)
    }

    // Returns true when the link is an applinks path left to the caller.
    protected fun handleAppLinks(): Boolean {
        // Reads only the text between the first and second "=", so "code=ab%20c" yields "ab c".
        // The login path forwards it as authCode, the shanyan path prefetches with it, and any
        // other path containing "applinks" returns true. Any exception returns false.
        try {
            val encodedQuery = intent?.data?.encodedQuery
            if (encodedQuery != null) {
                // Non-null here, because encodedQuery came from the same data.
                val encodedPath = getIntent().data!!.encodedPath
                if (!encodedQuery.contains("=")) {
                    return false
                }
                // Trailing empty pieces are dropped, so "code=" becomes ["code"] and falls through
                // to return false.
                val divide = encodedQuery.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (divide.size >= 2) {
                    val value2 = Uri.decode(divide[1])
                    if ("/applinks/junior/login" == encodedPath) {
                        ARouter.getInstance().build(BaseAppHelper.getLoginRoute())
                            .withString("authCode", value2)
                            .navigation()
                        return false
                    } else if ("/applinks/login/shanyan" == encodedPath) {
                        val serviceAlpha = ARouter.getInstance().build("/shanyan/service").navigation()
                        // If the route does not resolve to a ShanYanService, the cast yields null
                        // and no prefetch happens.
                        val shanyanService: ShanYanService? = serviceAlpha as? ShanYanService
                        shanyanService?.preFetchNumber(this, value2)
                        return false
                    } else {
                        if (encodedPath != null && encodedPath.contains("applinks")) {
                            return true
                        }
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return false
    }

    override fun onSplashDismissed(viewType: Int) {
        // Ignored after an ad click, because entry then happens in onResume.
        if (jumpRequested) return
        // For viewType 3 the ad view is hidden and entry is posted to the container's queue; every
        // other type enters immediately.
        if (viewType == 3) {
            splashView?.visibility = View.GONE
            mBindingView.splashContainer.post { enterAppAfterDelay() }
        } else {
            enterApp(true)
        }
        // Detaching the listener stops any later dismiss or timeout from entering the app a second
        // time.
        splashView?.setSplashListener(null)
    }

    private fun enterAppAfterDelay() {
        enterApp(visible = false)
    }

    override fun onSplashClicked(viewType: Int, savedUrl: String?, jumpAction: Long) {
        // A click without a URL changes nothing, so the normal dismissal or timeout still follows.
        savedUrl ?: return
        jumpRequested = true
        RouterConstants.openRoute(activity, savedUrl, Param())
    }

    /**
     * Timeout shares dismissal handling, including the jumpRequested guard.
     */
    override fun onSplashTimeout(viewType: Int) = onSplashDismissed(viewType)

    override fun initViews() {
        // Sends the tablet/phone detail event at most when it is not marked as already reported
        // today; the label prefix depends on the channel.
        if (!BaseSPConstants.isAndroidDetailReportedToday()) {
            val origin = if (BaseApp.isRegularChannel()) "少儿" else "老师"
            UMAnalyticsHelper.onEventGlobal(
                "android-detail",
                origin + "app内使用机型是否是Pad" + AndroidPlatformUtil.isTablet(activity)
            )
        }
        // Without a pending privacy requirement the splash starts at once. Otherwise "later"
        // closes the activity, and "agree" stores the flag 1, initialises the SDKs and then starts
        // the splash.
        if(!PrivacyHelper.needsPrivacyPolicy()){
            setupSplash()
            return
        }
        UserPrivacyOperation.showUserPrivacyDialog(this, object : UserPrivacyOperation.IUserPrivacyResultListener() {
            override fun onLater() {
                finish()
            }

            override fun onAgreed() {
                AppKeyValueStore.putInt("junior_code_privacy_policy", 1)
                BaseApp.getInstance().initSdks()
                setupSplash()
            }
        })
    }

    override fun needLogin(): Boolean = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        splashView?.onOrientationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        // Brings the user into the app when they return from the route an ad click opened.
        if (jumpRequested) enterApp(true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain, not just the first.
        if (hasFocus) {
            BaseApp.getInstance().onPrivacyAgreed()
        }
    }

    override fun supportFloatingFeedbackView(): Boolean = false

    override fun supportScreenShot(): Boolean {
        // The base result is discarded; screenshots are always reported as unsupported here.
        super.supportScreenShot()
        return false
    }
}
