/*
 * Route-registered provider that sets up the Tencent X5 kernel through QbSdk, with the work chosen
 * by the inherited method value. The preInit action pre-initializes and logs both callback
 * results. The initX5Environment action applies TBS settings, registers a download listener and
 * installs TBSClient as the log client, then initializes the environment. Any other method does
 * nothing, and every path returns a successful RouteResult.
 */
package com.rendavel.tbs_init

import android.app.Activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

import java.util.HashMap

@Route(path = "/tbs/init/provider")
class TbsInitProvider : RendaVelProvider() {
    override fun parseData(param: Param) {
        // do nothing
    }

    companion object {
        const val ACTION_INIT_X5 = "initX5Environment"
        const val ACTION_PREINIT = "preInit"
    }

    override fun startService(activity: Activity?): RouteResult {

        // method is compared with ==, so a null or unrecognized value skips both branches and
        // still returns success.
        if (method == ACTION_PREINIT) {
            val preCallback = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(isx5core: Boolean) {
                    TKLog.k("TBS_LOG", "PreInitCallback.onViewInitFinished --> $isx5core")
                }

                override fun onCoreInitFinished() {
                    TKLog.k("TBS_LOG", "PreInitCallback.onCoreInitFinished --> finished")
                }
            }
            QbSdk.preInit(BaseApp.T(), preCallback)

        } else if (method == ACTION_INIT_X5) {

            // The settings are applied first, ahead of the environment init at the end of this
            // branch; the two keys turn on the speedy class loader and the dex loader service.
            val map = HashMap<String, Any>()
            map.put("use_speedy_classloader", true)
            map.put("use_dexloader_service", true)
            QbSdk.initTbsSettings(map)
            // 注册回调
            QbSdk.setTbsListener(object : TbsListener {
                override fun onDownloadFinish(code: Int) {
                    // Only code 100 is logged as success; for example 100 prints 成功 and any other
                    // code, such as 110, prints 失败.
                    TKLog.k("TBS_LOG", "onDownloadFinish -->下载X5内核完成：${if (code == 100) "成功" else "失败"}; code = $code")
                }

                override fun onInstallFinish(code: Int) {
                }

                override fun onDownloadProgress(progress: Int) {
                }

            })

            // 输出x5内核的日志
            val client = TBSClient(BaseApp.T())
            // Sends the SDK's log output through TBSClient, whose isLogEnabled gate drops every
            // message.
            QbSdk.setTbsLogClient(client)

            // 创建并注册回调。
            val cb = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(isX5Core: Boolean) {
                    // x5內核初始化完成的回调
                }

                override fun onCoreInitFinished() {
                }
            }
            // Unlike the preInit branch, this callback ignores both results, so the end of this
            // init is not logged.
            QbSdk.initX5Environment(BaseApp.T(), cb)

        }

        // Returned at once, without waiting; it does not reflect whether preInit or
        // initX5Environment later succeed, because both report only through callbacks.
        return RouteResult(true)
    }


}
