/*
 * Hosts the junior home screen: a bottom menu of tabs drives a view pager whose fragments come
 * from that menu, and menu badges, a coin badge and a class-report tip follow view-model data.
 * Startup work runs in initData and is partly repeated on new intents and on resume: the update
 * check, intent routing, the login-status check, a remote log flag, audio cache cleanup and QR
 * image prefetch. Prompts for updates, permissions, badges, coupons and the multi-window notice go
 * through PopupManager.enqueue rather than being shown directly. Bus events refresh badges, react
 * to logout and apply downloaded tab icons.
 */
package com.obvalia.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import cn.cydevex.ResourcesUtils
import cn.cydevex.gray.FunctionGray
import cn.cydevex.gray.IGrayValueGetter
import cn.cydevex.monitor.MonitorManager
import cn.cydevex.offlinepackage.OfflinePkgManager
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.webimage.ImageLoaderImpl
import cn.weldalor.push.distribute.PushReportUtil
import cn.obvalia.main.R
import cn.obvalia.main.databinding.ActivityJuniorMainBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.weldalor.push.PushConfig
import com.rendavel.junior.view.GlobalApointGuideView
import com.rendavel.junior.view.HomeClassReportTipsView
import com.rendavel.junior.view.TaskCenterGuideView
import com.belrano.baselogic.activity.BaseBindingActivity
import com.belrano.baselogic.base.AppHelper
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.checkupdate.CheckUpdateManager
import com.belrano.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.belrano.baselogic.constants.BaseSPConstants
import com.belrano.baselogic.constants.FunctionNotifyType
import com.belrano.baselogic.device.NotificationPermissionUtil
import com.belrano.baselogic.dialog.HwMagicDialog
import com.belrano.baselogic.model.Action
import com.belrano.baselogic.popup.popuplist.PopupManager
import com.belrano.baselogic.serverconfig.OnlineConfig
import com.belrano.baselogic.skin.ChangeIconHelper
import com.belrano.baselogic.utils.DeviceUtils
import com.belrano.baselogic.utils.HandlerHooker
import com.belrano.baselogic.utils.QrCodeModel
import com.belrano.baselogic.utils.manage.PadManager
import com.belrano.baselogic.utils.permission.PermissionUtil
import com.belrano.baselogic.voice.VoiceNotifyViewController
import com.obvalia.account.AccountEventType
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.log.LogManager
import com.obvalia.log.TKLog
import com.obvalia.main.menu.AbsMainMenuView
import com.obvalia.main.splash.PushChecker
import com.obvalia.main.viewmodel.JuniorMainViewModel
import com.obvalia.talk.baseservice.badge.BadgeMessageManager
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.talk.baseservice.service.CouponGainService
import com.obvalia.talk.baseservice.service.CouponMessageEventType
import com.obvalia.talk.baseservice.service.CouponMessageService
import com.obvalia.talk.baseservice.service.OpenActivityService
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.talk.baseui.widgets.RedPointNumberView
import com.obvalia.utils.Event
import me.jessyan.autosize.AutoSizeConfig
import java.io.File

@Route(path = "/main/junior/main")
class JuniorMainActivity: BaseBindingActivity<JuniorMainViewModel, ActivityJuniorMainBinding>() {

    /**
     * Holds the key of the first-launch preference, the static first-launch flag read elsewhere,
     * and the request code checked in onActivityResult.
     */
    companion object {
        private const val kFirstOpenApp: String = "first_open_rendavel"
        var sIsFirstOpenApp = false
        private const val kRequestCodeLoginForServicer = 1
    }

    // 上次返回键按下时间
    private var mLastBackPress: Long = 0

    // 底边tabButton
    private var mMainMenuView: AbsMainMenuView? = null

    // tabButton 关联的 fragment
    private var mFragmentList: List<Fragment?> = ArrayList()

    override fun getLayoutResId(): Int {
        return R.layout.activity_junior_main
    }

    /**
     * Builds the tab pager from the fragments the bottom menu supplies. Selecting a menu item
     * switches pages without animation.
     */
    override fun initViews() {

        mMainMenuView = AbsMainMenuView.getMainMenu(this, mBindingView.bottomNavigaion, mViewModel)
        mFragmentList = mMainMenuView?.getFragmentList() ?: emptyList()

        // The adapter reads mFragmentList on every call, so its count and items follow the list
        // assigned just above.
        mBindingView.viewPager.adapter =
            object : FragmentPagerAdapter(supportFragmentManager) {

                override fun getCount(): Int {
                    return mFragmentList.size
                }

                override fun getItem(position: Int): Fragment {
                    return mFragmentList[position]!!
                }
            }

        // 所有 tab 页面都保留在内存中
        mBindingView.viewPager.offscreenPageLimit = mFragmentList.size
        // A null tint list leaves each tab icon in its own drawable colours instead of tinting it.
        mBindingView.bottomNavigaion.itemIconTintList = null
        mMainMenuView?.setItemSelectListener { index ->
            mBindingView.viewPager.setCurrentItem(index, false)
        }

        //底部tabButton 徽标数显示
        mMainMenuView?.updateBadgeView()

        // The flag is read in initData with a default of true; writing false under the same key
        // marks later launches as not the first.
        if (sIsFirstOpenApp) {
            SPUtil.putBoolean3(kFirstOpenApp, false)
        }

        ChangeIconHelper.getInstance().init(BaseApp.getApp())
        ChangeIconHelper.getInstance().requestThemes()

        //请求分享周记信息
        mViewModel.checkStudyDiaryWeeklyShare()
    }

    /**
     * Wires view-model LiveData to the menu badges, the class-report tip bubble and the coin badge
     * on the message tab.
     */
    override fun initObserver() {
        // The emitted value is ignored; any emission shows the badge view.
        mViewModel.isShow().observe(this, {
            mMainMenuView?.showBadgeView()
        })

        //观察icon　展示的文案
        mViewModel.getTipsModel().observe(this, { model ->
            if (model != null &&
                !TextUtils.isEmpty(model.tipsText)) {
                // The tip bubble is anchored to the menu item at the class-report index. When that
                // item view is null, nothing is shown and nothing is hidden.
                mMainMenuView?.getItemView(mMainMenuView!!.getClassReportTipBaseIndex())?.let {
                    HomeClassReportTipsView.show(this,
                        it,
                        model.tipsText,
                        model.routeurl)
                }
            } else {
                HomeClassReportTipsView.hide(this)
            }
        })

        //分享周记观察消息
        mViewModel.getNeedShare().observe(this, {
            // true adds the star-coin badge; false removes it from the message tab.
            if (it) {
                showMessageCoinView(ResourcesUtils.getDrawable(this, R.drawable.star_coin_small))
            } else {
                hideMessageCoinView()
            }
        })
    }

    /**
     * Runs startup work and always returns true.
     */
    override fun initData(): Boolean {
        BaseApp.currentActivity = this

        // Only a finished check that needs an update goes further. A saved VersionData with the
        // same versionName and the same action replaces the remote one when its action is "alert"
        // or "force", and cancels the dialog otherwise. With the same name but a different action,
        // the remote data is kept.
        CheckUpdateManagerWrapper.getInstance().checkUpdate(this) {
                finished,
                needUpdate,
                versionData,
                versionCode ->
            if (finished && needUpdate) {
                var tempVersionData: CheckUpdateManager.VersionData? = versionData
                val localVersion = CheckUpdateManager.VersionData.load()
                if (localVersion != null
                    && localVersion.versionName != null
                    && localVersion.versionName == versionData.versionName) {
                    if (localVersion.versionName != versionData.versionName
                        ||
                        localVersion.action == versionData.action) {
                        tempVersionData = if (localVersion.action == "alert"
                            || localVersion.action == "force") {
                            localVersion
                        } else {
                            null
                        }
                    }
                }
                // The chosen data is saved after the dialog is queued, so the next check compares
                // against it.
                if (tempVersionData != null) {
                    showUpdateDialog(tempVersionData)
                    tempVersionData.save()
                }
            }
        }

        val intent = intent
        handleIntent(intent)
        checkLoggingStatus()

        (ARouter.getInstance().build("/pay/service/coupon/message").navigation() as? CouponMessageService)?.fetchMessages()

        checkoutToastPermission()

        MonitorManager.onActivityResume(this)
        // Automatic offline-package updates are turned on 100 ms later, after the current work on
        // the main thread.
        window.decorView.postDelayed({ OfflinePkgManager.enableAutoUpdate(true) }, 100L)
        hookSystemHandlerIfNecessary()

        FunctionGray.getGrayValue("optimize_log",
            object:IGrayValueGetter {
                override fun onError(grayKey: String) {
                }

                override fun onSuccess(grayKey: String, result: Boolean) {
                    LogManager.getInstance().optimizeLogEnabled = result
                    TKLog.info("optimizeLog", "optimize log result: $result")
                }

                override fun onLaterError(grayKey: String) {
                }

                // A late result is handled like an immediate one, so either one sets the log flag.
                // Errors leave the flag as it was.
                override fun onLaterSuccess(grayKey: String, result: Boolean) {
                    onSuccess(grayKey, result)
                }

            })

        PopupManager.getInstance().bindLifecycle(this, this)

        BaseApp.getInstance().startServices()
        sIsFirstOpenApp = SPUtil.getBoolean2(kFirstOpenApp, true)
        // 删掉下载区中的音频
        val dir = File(VoicePlayer.getDownloadPath())
        // The directory is removed together with the files it still holds.
        if (dir.exists()) {
            dir.deleteRecursively()
        }
        // The image is downloaded only when the QR address is non-empty and differs from the
        // stored one. The new address is stored before the download starts, so a later callback
        // with the same address does nothing.
        QrCodeModel(this) {
            val lastQrUrl = BaseSPConstants.getLastQrUrl()
            // 如果二维码地址发生变化，下载二维码图片
            if (!TextUtils.isEmpty(it) &&
                !TextUtils.equals(lastQrUrl, it)) {
                BaseSPConstants.setLastQrUrl(it)
                ImageLoaderImpl.getInstance().downloadImage(it) { _, _, _ -> }
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersionUtil.applyImmersion(this)

        // On tablets, AutoSize scaling is turned off for this activity before super.onCreate.
        if (DeviceUtils.isTablet()) {
            AutoSizeConfig.getInstance().stop(this)
        }
        super.onCreate(savedInstanceState)
        // 荣耀魔法屏多窗口模式兼容
        if (isInMagicWindow()) {
            showMagicDialog()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        // Every non-null entry of mFragmentList receives an OK result before returning. With an
        // empty list the loop body never runs and the result falls through to super.
        if (resultCode == Activity.RESULT_OK) {
            for (fragment in mFragmentList) {
                fragment?.onActivityResult(requestCode, resultCode, data)
            }
            if (mFragmentList.isNotEmpty()) {
                return
            }
        } else if (requestCode == kRequestCodeLoginForServicer) {
            // A non-OK result for the servicer login request closes the main screen.
            finish()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1.0f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 3 秒内连续按两次返回键退出
     */
    override fun onBackPressed() {
        // A back press first closes any guide overlay that is showing. Only when none is showing
        // does the exit logic run.
        if (TaskCenterGuideView.dismissIfShowing(this)) {
            return
        }
        if (GlobalApointGuideView.dismissIfShowing()) {
            return
        }
        val currentTime = System.currentTimeMillis()
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 12500 ms is
        // 2500 ms later, under 3000, so the activity finishes. The first press always sees a gap
        // far above 3000 ms because the stored time starts at 0.
        if (currentTime - mLastBackPress < 3000) {
            this.finish()
        } else {
            RendavelToastUtils.show(getString(R.string.main_activity_exit_app_tips))
            mLastBackPress = currentTime
        }
    }

    /**
     * Reverses the setup from initData: clears the current-activity reference, stops services,
     * cancels the voice notice and releases helpers.
     */
    override fun onDestroy() {
        super.onDestroy()

        BaseApp.currentActivity = null
        BaseApp.getInstance().stopServices()
        VoiceNotifyViewController.getInstance().cancelNotify()
        PadManager.getInstance().release()
        ChangeIconHelper.getInstance().unregisterCallbacks(BaseApp.getApp())
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // Logout notifies the call service and re-checks login status. Update-status events
        // refresh the menu badges. All other events are checked for badge, coupon and
        // icon-resource types.
        if (AccountEventType.kLoggedOut == event.eventType) {
            (ARouter.getInstance().build("/talk/service/call_manager").navigation() as? CallManagerService)?.onLogout()
            checkLoggingStatus()
        } else if (
            !(CheckUpdateManagerWrapper.EventType.kAppUpdateStatus == event.eventType
                    || FunctionNotifyType.kUpdateNotifyStatus == event.eventType)) {
            if (BadgeMessageManager.EventType.kGainNewBadge == event.eventType) {
                PopupManager.getInstance().enqueue(
                    302) { _, _ ->
                    ARouter.getInstance().build("/common_badge/get_certification")
                        .navigation()
                }
            } else if (CouponMessageEventType.kGainNewCoupon == event.eventType) {
                // When the user accepts the gain dialog, it opens the coupon list; only a refusal
                // reports the popup as dismissed.
                PopupManager.getInstance().enqueue(
                    302) { activity,listener ->
                    (ARouter.getInstance().build("/pay/service/coupon/gain").navigation() as? CouponGainService)?.showGainDialog(activity) {
                        if (it) {
                            ARouter.getInstance().build("/pay/coupon/mycoupon").navigation()
                        } else {
                            listener.onDismiss()
                        }
                    }
                }
            } else if (event.eventType === ChangeIconHelper.ChangeIconState.kGetResourceSuccess ){
                // After icon resources load, the whole bottom bar is restyled and tab 0 gets its
                // chosen-state icon.
                ChangeIconHelper.getInstance().applyBottomNavigation(mBindingView.bottomNavigaion)
                ChangeIconHelper.getInstance().applyTabIcon(0,
                    "home_tab_icon_choose", mBindingView.bottomNavigaion)
            }
        } else {
            mMainMenuView?.updateBadgeView()
        }
    }

    /**
     * A relaunch into the running activity goes through the same intent routing and login check as
     * first creation.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        val intent = newIntent
        handleIntent(intent)
        checkLoggingStatus()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array is not forwarded to MonitorManager.
        if (grantResults.isNotEmpty()) {
            MonitorManager.onPermissionResult(requestCode, grantResults)
        }
    }

    /**
     * Login status and class-report tips are refreshed on every resume, and a badge popup is
     * queued while unread badges remain.
     */
    override fun onResume() {
        super.onResume()
        checkLoggingStatus()
        mViewModel.getClassReportTips(false)

        if (BadgeMessageManager.getInstance().hasUnread()) {
            PopupManager.getInstance().enqueue(302) { _, _ ->
                ARouter.getInstance().build("/common_badge/get_certification").navigation()
            }
        }

        // 荣耀魔法屏多窗口模式兼容
        mBindingView.closeMagicImage.visibility = if (!isInMagicWindow()) View.GONE else View.VISIBLE
    }

    /**
     * 提示用户 打开Toast权限
     */
    private fun checkoutToastPermission() {
        // Two seconds later, a notification-permission prompt is queued. The popup is reported as
        // dismissed only when permission stays disabled.
        mBindingView.bottomNavigaion.postDelayed({
            PopupManager.getInstance()
                .enqueue(103) { activity, listener ->
                    NotificationPermissionUtil.requestPermission(activity) { enable ->
                        if (!enable) {
                            listener.onDismiss()
                        }
                    }
                }
        }, 2000)
    }

    /**
     * Routes an incoming intent through the activity-opening service, the push check, the web uri
     * extra and the push callback report, in that order.
     */
    private fun handleIntent(intent: Intent) {

        (ARouter.getInstance().build("/talk/service/open/activity")
            .navigation() as? OpenActivityService)
            ?.openActivity(this, intent)

        PushChecker.checkIsFromPushAndJumpToMainActivity(this, intent)

        handleUriFromWeb(intent)

        handleNotiyCallbackParam(intent)

        // Two seconds later, storage permissions are requested, but only if they are missing and
        // more than 2*24*60*60*1000 = 172,800,000 ms (two days) have passed since the stored time.
        mBindingView.bottomNavigaion.postDelayed({
            val lastTime = BaseSPConstants.getMainPermissionTime()
            val timeNow = System.currentTimeMillis()
            val permissionList = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            if (!PermissionUtil.hasPermissions(this@JuniorMainActivity, permissionList) &&
                timeNow - lastTime > 2 * 24 * 60 * 60 * 1000L) {
                // The time is saved when the prompt opens and again on denial. The popup is always
                // reported as dismissed once the request returns.
                PopupManager.getInstance().enqueue(103) { _, listener ->
                    this@JuniorMainActivity.saveMainPermissionTime()
                    PermissionUtil.requestPermissions(this@JuniorMainActivity, permissionList, {
                        if (!it) {
                            this@JuniorMainActivity.saveMainPermissionTime()
                        }
                        listener.onDismiss()
                    })
                }

            }
        }, 2000)
    }

    /**
     * 处理系统消息点击透传的 param 字段值
     */
    private fun handleNotiyCallbackParam(intent: Intent) {
        // Does nothing while push is disabled. Otherwise a non-empty call_back_param extra is
        // reported with a channel label.
        if (AppHelper.getInstance().isPushDisabled()) { //判断是否被禁
            return
        }
        val callbackParam = intent.getStringExtra("call_back_param")
        if (!TextUtils.isEmpty(callbackParam)) {
            val pram = PushReportUtil.ReportPram()
            pram.callBackParam = callbackParam
            // The first push-config check that matches picks the label; "xpns" is the fallback.
            pram.channel = if (PushConfig.isXiaomi()) {
                "xiaomi"
            } else if (PushConfig.isVivo()) {
                "vivo"
            } else if (PushConfig.isHuawei()) {
                "huawei"
            } else if (PushConfig.isOppo()) {
                "oppo"
            } else {
                "xpns"
            }
            PushReportUtil.report(pram)
        }
    }

    /**
     * A non-empty uri extra is handed to Action.handleUri. The data of the activity's own intent
     * (getIntent()) is then cleared; the uri extra is not removed.
     */
    private fun handleUriFromWeb(intent: Intent) {
        val uri = intent.getStringExtra("uri")
        if (!TextUtils.isEmpty(uri)) {
            Action.handleUri(this, Uri.parse(uri))
            getIntent().data = null
        }
    }

    /**
     * Removes the cached coin badge from the message tab view. The view itself stays in badgeCoin
     * for reuse.
     */
    private fun hideMessageCoinView() {
        val countTagView = mMainMenuView?.getItemView(mMainMenuView!!.getMessageCoinViewIndex())
        countTagView?.let {
            if (badgeCoin != null) {
                it.removeView(badgeCoin)
            }
        }
    }

    /**
     * Inflated once and reused. It is removed before each add, because addView fails on a child
     * that already has a parent.
     */
    private var badgeCoin:View? = null
    private fun showMessageCoinView(drawable: Drawable) {
        val countTagView = mMainMenuView?.getItemView(mMainMenuView!!.getMessageCoinViewIndex())
        countTagView?.let {
            hideMessageCoinView()
            if (badgeCoin == null) {
                badgeCoin =
                    LayoutInflater.from(this)
                        .inflate(R.layout.layout_junior_badge_coin, it, false)
            }
            badgeCoin!!.findViewById<RedPointNumberView>(R.id.redPointView).setDrawable(drawable)
            // Inflating with the tab view as parent but without attaching gives FrameLayout layout
            // params; the badge is centred with those params.
            val params = badgeCoin?.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.CENTER
            it.addView(badgeCoin, params)
        }
    }

    override fun registerListeners() {
        super.registerListeners()
        mBindingView.closeMagicImage.setOnClickListener {
            showMagicDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Detects the multi-window mode by searching the configuration's text for a marker substring.
     */
    private fun isInMagicWindow(): Boolean {
        return resources.configuration.toString().contains("hw-magic-windows")
    }

    /**
     * Queues the notice dialog. Dismissal is reported to the popup queue only when it comes from a
     * click in the view.
     */
    private fun showMagicDialog() {
        PopupManager.getInstance().enqueue(405) { _, l ->
            val hwMagicDialog: RendaVelDialog = HwMagicDialog(this)
            hwMagicDialog.setDismissListener(object : PopupDismissListener {
                override fun onDismiss(viewClick: Boolean) {
                    if (viewClick) {
                        l.onDismiss()
                    }
                }
            })
            hwMagicDialog.show()
        }
    }

    private fun hookSystemHandlerIfNecessary() {
        // The system handler is hooked only when the online switch is on and the API level is at
        // most 28 (P). Caught throwables are logged, with a fallback message when null.
        if (OnlineConfig.getInstance().isHookSystemHandlerEnabled &&
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            HandlerHooker.hookSystemHandler { throwable: Throwable? ->
                TKLog.error("CatchedException",
                    if (throwable == null) "error occurred" else throwable.message)
            }
        } else {
            Log.i("handler", "cancel hook handler")
        }
    }

    /**
     * Stores the current time only when the largest of min (raised to at least -1), mid and max is
     * at least 1. Example: min 0, mid -3, max 2 gives realMin 0 and realMax 2, so the time is
     * saved. With 0, 0 and 0 nothing is stored.
     */
    fun saveMainPermissionTime() {
        var min = BaseSPConstants.getPermissionMin()
        val mid = BaseSPConstants.getPermissionMid()
        val max = BaseSPConstants.getPermissionMax()
        if (min > -1) {
            min = min
        } else {
            min = -1
        }
        val realMin: Int
        realMin = if (mid > min) {
            mid
        } else {
            min
        }
        val realMax: Int
        realMax = if (max > realMin) {
            max
        } else {
            realMin
        }
        if (realMax >= 1) {
            BaseSPConstants.setMainPermissionTime(System.currentTimeMillis())
        }
    }

    /**
     * Only the actions "alert", "alertone" and "force" queue a dialog. "force" uses a
     * non-cancelable dialog; the others use the wrapper's alert.
     */
    fun showUpdateDialog(data: CheckUpdateManager.VersionData) {
        if (("alert" == data.action
            || "alertone" == data.action
            || "force" == data.action)) {
            PopupManager.getInstance().enqueue(303) { activity, listener ->
                val sdClickListener: SDAlertDlg.SDAlertDlgClickListener =
                    SDAlertDlg.SDAlertDlgClickListener { btnLeft -> //if user accept, download the installation package
                        if (btnLeft) {
                            // Pressing the left button starts a permission check and download. On
                            // success the same dialog is queued again; on failure the popup is
                            // reported as dismissed.
                            CheckUpdateManagerWrapper.getInstance()
                                .checkPermissionAndDownload(activity, data.url) { success ->
                                    if (success) {
                                        showUpdateDialog(data)
                                    } else {
                                        listener.onDismiss()
                                    }
                                }
                        }
                    }
                if ("force" == data.action) {
                    SDAlertDlg.showNonCancelable("Version " + data.versionName,
                        data.details,
                        activity,
                        sdClickListener)
                } else {
                    CheckUpdateManagerWrapper.getInstance().showAlertDialog(activity,
                        data,
                        sdClickListener)
                }
            }
        }
    }

}
