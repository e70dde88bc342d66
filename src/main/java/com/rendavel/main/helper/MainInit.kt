/*
 * Collects the startup work of the main screen and the handling of intents it receives. initialize
 * restarts the logger if needed, delays the notification-permission popup by 2 s and the
 * offline-package refresh by 100 ms, deletes the leftover voice file, then starts the
 * launch-image, log-gray, coupon and device checks. handleOpenIntent hands the intent to the
 * open-activity service, consumes a splash URI taken from the "uri" extra or from the value
 * SplashBaseActivity stored, and then dispatches third-party push. lastAccountId and
 * deviceCheckPassed persist on the singleton, so the device check succeeds at most once per user
 * id. flushLogs reports metrics and shuts the logger down.
 */
package com.rendavel.main.helper

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import cn.cydevex.gray.FunctionGray
import cn.cydevex.gray.IGrayValueGetter
import cn.cydevex.offlinepackage.OfflinePkgManager

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.main.R
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.device.NotificationPermissionUtil
import com.obvalia.baselogic.model.Action
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.utils.QrCodeModel
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.LogManager
import com.obvalia.log.Logger
import com.obvalia.log.LoggerMetrics
import com.obvalia.log.TKLog
import com.obvalia.log.monitor.MonitorManager
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.CouponMessageService
import com.obvalia.talk.baseservice.service.OpenActivityService
import com.obvalia.talk.baseservice.service.ThirdPushService
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.storage.AppKeyValueStore

import java.io.File

import org.json.JSONException
import org.json.JSONObject

object MainInit {

    /**
     * Starts as "" so the first comparison in checkDeviceStatus never matches a real id or
     * "empty".
     */
    private var lastAccountId: String? = ""
    private var deviceCheckPassed = false

    private fun setOptimizeLogConfig() {
        // Both the ready and changed callbacks apply the value; not-ready and error leave log
        // reporting as it is.
        FunctionGray.getGrayValueAsync("optimize_log", object : IGrayValueGetter {
            override fun onValueReady(grayKey: String, value: Boolean) {
                LogManager.getInstance().setReportingEnabled(value)
                TKLog.logMessage("optimizeLog", "optimize log result: $value")
            }

            override fun onValueChanged(grayKey: String, value: Boolean) {
                onValueReady(grayKey, value)
            }

            override fun onNotReady(grayKey: String) {

            }

            override fun onError(grayKey: String) {

            }
        })
    }

    private fun showTipsPopup(tips: String?) {
        // Shown only on the homepage; confirming calls dismiss so the popup queue can continue,
        // and a null activity shows nothing.
        PopupManager.getInstance().enqueueHomepageOnly(false, 104) { activity, listener ->
            if (activity != null) {
                SimpleAlert.Builder(activity)
                    .setConfirmText(activity.getString(R.string.confirm))
                    .setMessage(tips)
                    .setCloseVisible(false)
                    .setFullWidth(false)
                    .setListener { listener.onDismiss() }
                    .show()
            }
        }
    }

    private fun checkCouponMessage() {
        // Skipped on tablets; if the route does not resolve to a CouponMessageService, nothing
        // happens.
        if (!BaseApp.isTablet())
            (ARouter.getInstance().build("/pay/service/coupon/message")
                .navigation() as? CouponMessageService)?.refreshCoupons()
    }

    private fun checkDeviceStatus(activity: Activity) {
        try {
            // A changed user id clears the flag, with a null id compared as "empty". For example,
            // after passing for "u1", logging in as "u2" resets the flag and sends the request
            // again.
            if (!TextUtils.equals(lastAccountId, AccountImpl.getImpl().getUserId() ?: "empty")) {
                deviceCheckPassed = false
            }
            if (!deviceCheckPassed) {
                val params = JSONObject()
                params.put("os", "Android " + Build.VERSION.RELEASE)
                params.put("device", Build.MANUFACTURER + " " + Build.MODEL)
                val am = ContextUtil.getAppContext()
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                am.getMemoryInfo(memoryInfo)
                // totalMem is the device's total RAM in bytes.
                params.put("ram", memoryInfo.totalMem)
                HttpTaskBuilder("/rtc/status/device/check")
                    .putParams(params)
                    .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                    .setListener { httpTask ->
                        if (httpTask.result.success) {
                            // Only a successful response marks the check passed, so a failure is
                            // retried on the next initialize.
                            deviceCheckPassed = true
                            lastAccountId = AccountImpl.getImpl().getUserId()
                            httpTask.result.data.optJSONObject("ent")?.let {
                                val flag = it.optBoolean("ok")
                                val tip = it.optString("tips")
                                // The tip appears only when the server says not ok and also
                                // supplies non-empty text.
                                if (!flag && !TextUtils.isEmpty(tip)) {
                                    showTipsPopup(tip)
                                }
                            }
                        }
                    }
                    .build()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun scheduleNotificationPopup() {
        // After 2 s, style seven uses the training dialog and other styles use the generic one.
        // Declining dismisses the popup; accepting leaves dismissal to the dialog's own handling.
        Handler(Looper.getMainLooper()).postDelayed({
            PopupManager.getInstance().enqueue(103) { activity, dismiss ->
                if (UIStyleController.isStyleSeven()) {
                    TrainingNotificationUtil.showPermissionDialog(activity) { open ->
                        if (!open) dismiss.onDismiss()
                    }
                } else {
                    NotificationPermissionUtil.showPermissionDialog(activity) { open ->
                        if (!open) dismiss.onDismiss()
                    }
                }
            }
        }, 2000)
    }

    private fun dispatchThirdPush(intent: Intent) {
        (ARouter.getInstance().build("/baseui/third/push/service")
            .navigation() as? ThirdPushService)
            ?.handleThirdPushIntent(intent)
    }

    private fun handleSplashUri(activty: RendaVelBaseActivity, intent: Intent) {
        // The "uri" extra takes precedence over the stored splash value.
        var savedUri = intent.getStringExtra("uri")
        if (savedUri == null) {
            savedUri = AppKeyValueStore.getString("web_uri_from_splash")
        }
        if (!TextUtils.isEmpty(savedUri)) {
            // The stored value is removed whenever a URI is handled, even one from the extra, so a
            // parked splash URI is consumed at most once.
            AppKeyValueStore.remove("web_uri_from_splash")
            Action.handleUriFromWeb(activty, Uri.parse(savedUri))
            // The activity's own intent data is cleared after handling the URI.
            activty.intent.data = null
        }
    }

    fun handleOpenIntent(activty: RendaVelBaseActivity, intent: Intent) {
        (ARouter.getInstance().build("/app_common/service/open/activity")
            .navigation() as? OpenActivityService)
            ?.openActivity(activty, intent)
        handleSplashUri(activty, intent)
        dispatchThirdPush(intent)
    }

    private fun enableOfflinePackages() {
        OfflinePkgManager.refreshPackages(true)
    }

    fun initialize(activity: RendaVelBaseActivity) {

        // Restarts the log executor if flushLogs shut it down earlier.
        if (!Logger.isExecutorAlive()) {
            Logger.restartExecutor()
        }
        scheduleNotificationPopup()
        MonitorManager.checkStoragePermission(activity)
        // The offline-package refresh is posted on the decor view, so it runs 100 ms after
        // initialize.
        activity.window.decorView
            .postDelayed({ enableOfflinePackages() }, 100)
        // 进来清理语音内容
        val file = File(VoicePlayer.getVoiceMessageFilePath())
        if (file.exists()) {
            file.delete()
        }

        // The model reports an image URL, which loadLaunchImage downloads only when it is new.
        QrCodeModel(activity) { imageUrl -> loadLaunchImage(imageUrl) }

        setOptimizeLogConfig()
        checkCouponMessage()
        checkDeviceStatus(activity)
    }

    private fun onImageLoaded(success: Boolean, bitmap: Bitmap?, url: String?) {
    }

    private fun loadLaunchImage(url: String) {
        // The URL is saved before loading begins, so an identical URL is skipped next time; for
        // example, saved "a" and new "a" does nothing.
        val finalUrl = BaseSPConstants.getScreenShotUrl()
        if ( !TextUtils.isEmpty(url) && !TextUtils.equals(finalUrl, url)) {
            BaseSPConstants.saveScreenShotUrl(url)
            ImageLoadUtil.getImageLoader().loadImage(url, this@MainInit::onImageLoaded)
        }
    }

    fun flushLogs() {
        // Metrics are reported before the logger shuts down, and initialize restarts it later if
        // needed.
        LoggerMetrics.report()
        Logger.shutdown()
    }
}
