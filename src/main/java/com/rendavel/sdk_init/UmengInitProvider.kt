/*
 * Drives the Umeng analytics SDK through named steps: "preInit", "init", "onPause" and "onResume".
 * parseData stores the app key and channel, which startService reads, so parsing must come before
 * either setup step. Setup calls use the activity's application, or the BaseApp application when
 * no activity is given.
 */
package com.rendavel.sdk_init

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.sdk_init.utls.SdkInitLog
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/sdk_init/init/umeng")
class UmengInitProvider : RendaVelProvider() {
    /**
     * Stays empty until parseData runs, and also stays empty when the parameter is missing.
     */
    private var appKey: String = ""
    private var channel: String = ""
    override fun parseData(param: Param) {
        appKey = param.getString("appKey") ?: ""
        channel = param.getString("channel") ?: ""
    }

    override fun startService(activity: Activity?): RouteResult {
        when (method) {
            "preInit" -> {
                SdkInitLog.log("UmengInitProvider preInit")
                UMConfigure.setLogEnabled(false)
                UMConfigure.preInit(activity?.application ?: BaseApp.getApplication(), appKey, channel)
            }
            "init" -> {
                SdkInitLog.log("UmengInitProvider init")
                UMConfigure.init(activity?.application ?: BaseApp.getApplication(), appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
                // Turns off Umeng's uncaught-exception capture, so crashes are not collected by
                // this SDK.
                MobclickAgent.setCatchUncaughtExceptions(false)
                MobclickAgent.setScenarioType(activity?.application ?: BaseApp.getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL)
            }
            "onPause" -> {
                SdkInitLog.log("UmengInitProvider onPause")
                // The activity is passed exactly as received, even when it is null.
                MobclickAgent.onPause(activity)
            }
            "onResume" -> {
                SdkInitLog.log("UmengInitProvider onResume")
                MobclickAgent.onResume(activity)
            }
        }
        return RouteResult(true)
    }
}
