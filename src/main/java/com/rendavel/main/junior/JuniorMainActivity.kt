/*
 * Hosts the junior main screen. Creation starts an asynchronous gray lookup that stores a UI-style
 * flag, then initData runs app setup, intent handling, update checks and the popup queue, and
 * initViews places one routed main fragment into the container. Logout, new intents and resume all
 * lead to checkLoggingStatus, and badge and coupon events queue popups with code 302. When the
 * screen is landscape and logLevel is 2, fragmentTransactor builds a cached transactor that turns
 * web and pad routes into fragments on FragmentManagerViewModel's stack, and back presses pop that
 * stack before the double-press exit check.
 */
package com.rendavel.main.junior

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import cn.cydevex.gray.FunctionGray
import cn.cydevex.gray.IGrayValueGetter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.common.viewmodel.HomepageViewModel
import com.rendavel.home.junior.view.TaskCenterGuideView
import com.rendavel.main.helper.CheckAppUpdateHelper
import com.rendavel.main.helper.MainInit
import com.rendavel.main.junior.databinding.ActivityJuniorMain2Binding
import com.obvalia.account.AccountEventType
import com.obvalia.baselogic.FontScaleController
import com.obvalia.baselogic.MainTabController
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.DefaultFragmentTransactor
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.skin.ChangeIconHelper
import com.obvalia.log.Param
import com.obvalia.log.monitor.MonitorManager
import com.obvalia.padmain.viewmodel.FragmentManagerViewModel
import com.obvalia.talk.baseservice.badge.BadgeMessageManager
import com.obvalia.talk.baseservice.route.PadRouteMapping
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.talk.baseservice.service.CouponGainService
import com.obvalia.talk.baseservice.service.CouponMessageEventType
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.Event
import com.obvalia.utils.Util
import com.obvalia.utils.storage.AppKeyValueStore
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import me.jessyan.autosize.AutoSizeConfig

/**
 * Open so JuniorMainPortraitActivity can reuse all of this behaviour under its own route;
 * selectTab is forwarded to the hosted fragment when that fragment is a MainTabController.
 */
@Route(path = "/main/junior/activity")
open class JuniorMainActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityJuniorMain2Binding>(),
    FontScaleController, MainTabController {

    companion object

    // 记录用户首次点击返回键的时间
    private var lastBackPressTime: Long = 0
    /**
     * Held main fragment, either adopted from the container after recreation or built by
     * loadMainFragment; it receives selectTab calls and OK activity results.
     */
    private var currentFragment: Fragment? = null

    /**
     * Created lazily on first access from back handling or the landscape transactor, not during
     * construction.
     */
    private val fragmentManagerViewModel: FragmentManagerViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            this,
            FragmentManagerViewModel::class.java,
            this
        )
    }

    override fun getLayoutResId() = R.layout.b

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stopped before super.onCreate, so on tablets the layouts inflated during creation are
        // not adapted by AutoSize.
        if (BaseApp.isTablet()) {
            AutoSizeConfig.getInstance().stop(this)
        }
        super.onCreate(savedInstanceState)
        // The result arrives asynchronously and is only written to storage, so this call does not
        // change the UI being created.
        refreshJuniorUiConfig()
    }

    override fun initData(): Boolean {
        // 主页禁用悬浮图标
        setFloatingFeedbackViewEnabled(enabled = false)
        // Paired with the reset to null in onDestroy.
        BaseApp.currentActivity = this
        MainInit.initialize(this)

        // onNewIntent repeats this for later intents delivered to the same instance.
        MainInit.handleOpenIntent(this, intent)

        CheckAppUpdateHelper.checkAppUpdate(this)

        // Attaches the queue that the event and resume handlers feed through enqueue(302).
        PopupManager.getInstance().attach(this, this)
        BaseApp.getInstance().onAppResume()

        return true
    }

    override fun initViews() {
        loadMainFragment()
    }

    private fun loadMainFragment() {
        // After recreation the fragment manager has already restored a fragment into the
        // container, so it is adopted instead of committing a second copy.
        val innerFragment =
            supportFragmentManager.findFragmentById(R.id.b)
        if (innerFragment != null) {
            currentFragment = innerFragment
            return
        }

        // The landscape route is chosen only when the screen is landscape and logLevel is 2, which
        // is the same test fragmentTransactor uses.
        if (currentFragment == null || currentFragment?.isDetached == true) {
            currentFragment =
                if (isScreenLandscape && BaseApp.getInstance().logLevel == 2) {
                    ARouter.getInstance().build("/padmain/junior/main/landscape")
                        .navigation() as? Fragment
                } else {
                    ARouter.getInstance().build("/main/junior/main/portrait")
                        .navigation() as? Fragment
                }

            // A null or non-Fragment router result becomes null through the safe cast, so nothing
            // is committed and the container stays empty.
            currentFragment?.let {
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                    replace(R.id.b, it)
                    // commit() is asynchronous, so findFragmentById sees this fragment only after
                    // the transaction has run.
                    commit()
                }
            }
        }
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        when (event.type) {
            // If the call manager service resolves, it is released before the login state is
            // checked.
            AccountEventType.kLoggedOut -> {
                (ARouter.getInstance().build("/freetalk/service/call/manager")
                    .navigation() as? CallManagerService)
                    ?.releaseCallManager()
                checkLoggingStatus()
            }
            BadgeMessageManager.EventType.kGainNewBadge -> {
                PopupManager.getInstance().enqueue(302) { activity, dismiss ->
                    ARouter.getInstance().build("/common_badge/get_certification").navigation()
                }
            }
            CouponMessageEventType.kGainNewCoupon -> {
                PopupManager.getInstance().enqueue(302) { activity, dismiss ->
                    (ARouter.getInstance().build("/pay/service/coupon/gain")
                        .navigation() as? CouponGainService)?.showCouponGain(activity) {
                        // it is the Boolean reported by showCouponGain; only true opens the coupon
                        // list, while false or null dismisses the queued popup.
                        if (it == true) {
                            ARouter.getInstance().build("/pay/coupon/mycoupon").navigation()
                        } else {
                            dismiss.onDismiss()
                        }
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        MainInit.handleOpenIntent(this, intent)
        // The login state is checked again here, as it also is on resume and after logout.
        checkLoggingStatus()
    }

    override fun onResume() {
        super.onResume()
        checkLoggingStatus()

        // Badges still pending at each resume are queued again, so coming back to this screen
        // offers the certification page again.
        if (BadgeMessageManager.getInstance().hasBadges()) {
            PopupManager.getInstance().enqueue(302) { activity, dismiss ->
                ARouter.getInstance().build("/common_badge/get_certification").navigation()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written on every save, so any bundle produced here carries true for
        // onRestoreInstanceState.
        outState.putBoolean(
            "activity_restore_tag",
            true
        )
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        val backup = RendaVelViewModel.get(
            application,
            this,
            HomepageViewModel::class.java,
            this
        )

        // popupShown is true after a restore from this activity's saved state and stays true until
        // onPause resets it.
        backup.popupShown =
            savedInstanceState.getBoolean(
                "activity_restore_tag"
            )
    }

    override fun onPause() {
        super.onPause()
        val backup = RendaVelViewModel.get(
            application,
            this,
            HomepageViewModel::class.java,
            this
        )

        // Reset on every pause, so popupShown is true only between a restore and the next pause.
        backup.popupShown = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference set in initData.
        BaseApp.currentActivity = null
        BaseApp.getInstance().onAppDestroy()
        ChangeIconHelper.getInstance().unregisterLifecycle(BaseApp.getApplication())
        MainInit.flushLogs()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Request codes with nonzero upper 16 bits go straight to the base class. For example,
        // 0x10001 shr 16 is 1, while 1 shr 16 is 0 and is handled below.
        val activityRequestCode = requestCode shr 16
        if (activityRequestCode != 0) {
            super.onActivityResult(requestCode, resultCode, intent)
            return
        }
        // A non-OK result for request 1 finishes this activity, and other non-OK codes go to the
        // base class. Any OK result is passed only to the current fragment, not to super.
        if (Activity.RESULT_OK != resultCode) {
            when (requestCode) {
                1 -> {
                    finish()
                }
                else -> {
                    super.onActivityResult(requestCode, resultCode, intent)
                }
            }
        } else {
            currentFragment?.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onBackNavigationRequested(): Boolean {
        // 任务中心引导页优先处理返回键
        if (TaskCenterGuideView.dismissIfShowing(this)) {
            return true
        }

        // In landscape, pushed fragments are popped one per press before any exit logic runs.
        if (fragmentManagerViewModel.hasFragments()) {
            fragmentManagerViewModel.popFragment()
            return true
        }

        val curTime = System.currentTimeMillis()
        // A second press within 3000 ms returns false and leaves the press unconsumed. For
        // example, presses at 10000 and 12500 differ by 2500, so the second one exits. Otherwise a
        // toast is shown, the time is stored and the press is consumed.
        if (curTime - lastBackPressTime < 3000
        ) {
            return false
        }
        RendavelToastUtils.showShortToast(getString(R.string.t))
        lastBackPressTime = curTime
        return true
    }

    /**
     * In landscape with logLevel 2 the transactor is built once and cached in mFragmentTransactor
     * until onConfigurationChanged clears it; otherwise the base class transactor is used.
     */
    override val fragmentTransactor: FragmentTransactor get() {
        return if (isScreenLandscape && BaseApp.getInstance().logLevel == 2) {
            if (mFragmentTransactor == null) {
                mFragmentTransactor = DefaultFragmentTransactor(
                    this,
                    object : FragmentTransactor() {
                        override fun transactActivity(uri: String, param: Param): Boolean {
                            // Absolute http and https URLs open in the web view fragment, with the
                            // URL put into param.
                            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                                param.put("url", uri)
                                mFragmentTransactor?.transactFragment(
                                    "/webview/web/fragment/palfishwebview",
                                    param
                                )
                                return true
                            }

                            // Two shapes are handled here. For "/web?url=<encoded>", substring(9)
                            // drops the 9-character prefix; for "/webview/web/webview", the URL is
                            // read from param and defaults to empty.
                            if (uri.startsWith("/web?url=") || uri == "/webview/web/webview") {
                                try {
                                    val url = if (uri == "/webview/web/webview") {
                                        param.getString("url", "")
                                    } else {
                                        uri.substring(9)
                                    }
                                    val realUrl = URLDecoder.decode(
                                        url,
                                        StandardCharsets.UTF_8.name()
                                    )
                                    // Pages whose decoded URL carries rendavel_fullscreen=1 open as
                                    // a separate landscape web activity instead of inside the
                                    // fragment stack.
                                    if (realUrl != null && realUrl.contains("rendavel_fullscreen=1")) {
                                        val fullScreenParam = Param()
                                        fullScreenParam.put("url", realUrl)
                                        RouterConstants.openRoute(this@JuniorMainActivity, "/webview/web/webview/land", fullScreenParam)
                                        return true
                                    }

                                    // An empty decoded URL is not opened here and falls through to
                                    // the pad route lookup.
                                    if (!TextUtils.isEmpty(realUrl)) {
                                        param.put("url", realUrl)
                                        mFragmentTransactor?.transactFragment(
                                            "/webview/web/fragment/palfishwebview",
                                            param
                                        )
                                        return true
                                    }
                                } catch (e: UnsupportedEncodingException) {
                                    // do nothing
                                } catch (e: IllegalArgumentException) {
                                    // do nothing
                                }
                            }

                            // Any other uri is mapped to a pad route; a null or empty mapping
                            // returns false, reporting the uri as not handled.
                            val padRoute = PadRouteMapping.mapPadRoute(uri)
                            if (!TextUtils.isEmpty(padRoute)) {
                                mFragmentTransactor?.transactFragment(padRoute!!, param)
                                return true
                            }
                            return false
                        }

                        override fun transactFragment(fragment: Fragment, param: Param) {
                            if (param.getBoolean("clearFragments")) {
                                // With clearFragments set, notifyIfEmpty runs before the new
                                // fragment is pushed.
                                fragmentManagerViewModel.notifyIfEmpty()
                            }
                            fragmentManagerViewModel.pushFragment(fragment)
                        }

                        override fun transactBack(requestCode: Int, resultIntent: Param?) {
                            // The keyboard is hidden before the top fragment is popped;
                            // requestCode and resultIntent are not used.
                            AndroidPlatformUtil.hideKeyboardForActivity(this@JuniorMainActivity)
                            fragmentManagerViewModel.popFragment()
                        }
                    })
            }
            mFragmentTransactor!!
        } else {
            super.fragmentTransactor
        }
    }

    override fun selectTab(tab: Int) {
        (currentFragment as? MainTabController)?.selectTab(tab)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1F) {
            // 字体缩放变化时重新获取 resources
            resources
        }
        // Dropping the cache makes the next fragmentTransactor access check the orientation again
        // and build a fresh transactor if it still applies.
        mFragmentTransactor = null
        super.onConfigurationChanged(newConfig)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grants array is not reported to MonitorManager.
        if (grantResults.isEmpty()) return

        MonitorManager.onPermissionResult(requestCode, grantResults)
    }

    /*
     * 实现AB实验
     */
    private fun refreshJuniorUiConfig() {
        // The key joins the app type and version code. For example, type 3 and version 120 give
        // show_junior_3_120, so each build is looked up separately.
        val grayKey =
            "show_junior_" + AppInstanceHelper.getAppHelper().getAppType() + "_" + Util.getVersionCode(this)
        FunctionGray.getGrayValueAsync(
            grayKey,
            object : IGrayValueGetter {
                override fun onNotReady(key: String?) {
                    return
                }

                override fun onValueReady(key: String?, value: Boolean) {
                    // Only callbacks for this key are stored. Ready and changed values both
                    // overwrite SP_APP_STYLE_SHOW_JUNIOR_UI, while not-ready and error leave the
                    // stored value unchanged.
                    if (key == grayKey) {
                        AppKeyValueStore.putBoolean(
                            "SP_APP_STYLE_SHOW_JUNIOR_UI",
                            value
                        )
                    }
                }

                override fun onValueChanged(key: String?, value: Boolean) {
                    if (key == grayKey) {
                        AppKeyValueStore.putBoolean(
                            "SP_APP_STYLE_SHOW_JUNIOR_UI",
                            value
                        )
                    }
                }

                override fun onError(key: String?) {
                    return
                }
            }
        )
    }
}
