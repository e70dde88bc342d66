/*
 * Routed provider that handles the Bugly setup methods. "init" initialises CrashReport on the
 * application context, using a strategy that sets channel, version, package name and
 * BuglyCrashHandleCallback. "setUid" sends the uid captured by the last parseData call. Until
 * parseData stores a positive uid, "setUid" does nothing. Every call returns a successful
 * RouteResult.
 */
package com.rendavel.sdk_init

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.sdk_init.bugly.BuglyAppIdManager
import com.rendavel.sdk_init.utls.SdkInitLog
import com.tencent.bugly.crashreport.CrashReport
import com.obvalia.baselogic.arse.PackageHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.Util

@Route(path = "/sdk_init/init/bugly")
class BuglyInitProvider : RendaVelProvider() {
    private var uid = 0L


    private fun initBugly(currentActivity: Activity?){
        // Initialisation runs only when there is no activity or the activity has no application.
        // With a live activity nothing is initialised, yet "init" still logs and returns success.
        if (currentActivity == null || currentActivity.application == null) {
            val context = BaseApp.getApplication()
            // 获取当前包名
            val packageName = context.packageName
            // 设置策略
            val strategy = CrashReport.UserStrategy(context)
            strategy.appChannel = PackageHelper.instance.getChannel() //设置渠道
            strategy.appVersion = Util.getVersionName(context);     //App的版本
            strategy.appPackageName = packageName;  //App的包名
            strategy.crashHandleCallback = BuglyCrashHandleCallback()
            // 初始化Bugly
            CrashReport.initCrashReport(
                context,
                BuglyAppIdManager.getBuglyAppId(),
                false,
                strategy
            )
        }
    }

    override fun startService(currentActivity: Activity?): RouteResult {
        when (method) {
            "init" -> {
                initBugly(currentActivity)

                SdkInitLog.log("BuglyInitProvider initBugly")
            }
            "setUid" -> {
                // A uid of 0, the initial value, or a negative uid skips the call.
                if (uid > 0) {
                    CrashReport.setUserId(uid.toString())
                    SdkInitLog.log("BuglyInitProvider setUid: $uid")
                }
            }
        }
        // Success is returned for every method name, including unknown ones.
        return RouteResult(true)
    }

    override fun parseData(param: Param) {
        uid = param.getLong("uid")
    }


}
