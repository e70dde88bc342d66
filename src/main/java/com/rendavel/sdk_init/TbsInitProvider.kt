/*
 * Handles two setup requests for the Tencent X5 web core through QbSdk, chosen by the inherited
 * method value. "preInit" only starts a pre-initialization whose callbacks log results.
 * "initX5Environment" applies loader settings, then registers a download and install listener and
 * a log client, and then starts the environment. Any other method value does nothing. parseData
 * reads no parameters.
 */
package com.rendavel.sdk_init

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.sdk_init.utls.SdkInitLog
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/sdk_init/init/tbs")
class TbsInitProvider : RendaVelProvider() {
    companion object {
    }

    override fun parseData(param: Param) {
    }

    override fun startService(activity: Activity?): RouteResult {
        when (method) {
            "preInit" -> {
                SdkInitLog.log("TbsInitProvider preInit")
                QbSdk.preInit(BaseApp.getApplication(), object : QbSdk.PreInitCallback {
                    override fun onViewInitFinished(p0: Boolean) {
                        TKLog.logMessage(
                            "TBS_LOG",
                            "PreInitCallback.onViewInitFinished --> $p0"
                        )
                    }

                    override fun onCoreInitFinished() {
                        TKLog.logMessage(
                            "TBS_LOG",
                            "PreInitCallback.onCoreInitFinished --> finished"
                        )
                    }
                })
            }
            "initX5Environment" -> {
                SdkInitLog.log("TbsInitProvider initX5Environment")
                // These two loader flags go to QbSdk before initX5Environment runs, so the
                // environment starts with them applied.
                val map: MutableMap<String, Any> = HashMap()
                map["use_speedy_classloader"] = true
                map["use_dexloader_service"] = true
                QbSdk.initTbsSettings(map)

                // The listener and log client are registered before initX5Environment, so they are
                // in place when that call begins.
                QbSdk.setTbsListener(object : TbsListener {
                    override fun onDownloadFinish(code: Int) {
                        TKLog.logMessage(
                            "TBS_LOG",
                            "onDownloadFinish -->下载X5内核完成：" + (if (code == 100) "成功" else "失败") + "; code = " + code
                        )
                    }

                    override fun onDownloadProgress(code: Int) {
                        SdkInitLog.log(
                            "onDownloadProgress -->下载X5内核进度：$code; code = $code"
                        )
                    }

                    override fun onInstallFinish(code: Int) {
                        SdkInitLog.log(
                            "onInstallFinish -->安装X5内核进度：" + (code == 200) + "; code = " + code
                        )
                    }
                })
                QbSdk.setTbsLogClient(TBSClient(BaseApp.getApplication()))
                QbSdk.initX5Environment(BaseApp.getApplication(), object : QbSdk.PreInitCallback {
                    override fun onViewInitFinished(p0: Boolean) {

                    }
                    override fun onCoreInitFinished() {
                        SdkInitLog.log("内核初始化完成")
                    }
                })
            }
        }

        // Returns true for every method value, including ones that match no branch.
        return RouteResult(true)
    }
}
