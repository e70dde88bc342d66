/*
 * Routed provider for the Weibo helpers. parseData stores the share and activity-result inputs in
 * fields, overwriting all six on each call. startService then acts on them according to method.
 * "shareImageText" returns a RouteResult at once and reports the outcome later through that
 * result's callback, using SinaShareCallback. "checkWeiBoInstall" returns whatever openWeibo
 * returns. "onActivityResult" passes the stored codes and intent to SinaHelper. Because the inputs
 * live in fields, startService acts on whatever the preceding parseData call stored.
 */
package com.rendavel.sdk_init

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.sdk_init.sina.SinaHelper
import com.rendavel.sdk_init.utls.SdkInitLog
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import org.json.JSONObject

@Route(path = "/sdk_init/init/sina")
class SinaInitProvider : RendaVelProvider() {
    private var text: String = ""
    private var bitmap: Bitmap? = null
    private var cachePath: String? = null
    private var requestCode = 0
    private var resultCode = 0
    private var data: Intent? = null

    override fun parseData(param: Param) {
        // A missing text becomes "", while the other inputs stay null or are read by getInt.
        text = param.getString("text") ?: ""
        bitmap = param.get("bitmap") as? Bitmap
        cachePath = param.getString("cachePath")
        requestCode = param.getInt("requestCode")
        resultCode = param.getInt("resultCode")
        data = param.get("data") as? Intent
    }

    override fun startService(currentActivity: Activity?): RouteResult {
        when (method) {
            "shareImageText" -> {
                // This result is returned to the caller straight away; its callback is how the
                // outcome of the share is reported.
                val routeResult = RouteResult(true, JSONObject(), true)
                val callback = SinaShareCallback(routeResult)
                // The bitmap takes precedence, so when both a bitmap and cachePath are set, the
                // file path is ignored.
                when {
                    bitmap != null -> {
                        SinaHelper.getInstance().shareBitmap(
                            currentActivity,
                            text,
                            bitmap!!,
                            callback
                        )
                    }
                    cachePath != null -> {
                        SinaHelper.getInstance().shareImageFile(
                            currentActivity,
                            text,
                            cachePath!!,
                            callback
                        )
                    }
                    else -> {
                        // With neither input set, failure is reported through the callback with a
                        // message. If the callback is null, nothing is reported.
                        routeResult.callback?.invoke(
                            false,
                            JSONObject().apply { put("message", "bitmap or cachePath is required") }
                        )
                    }
                }
                return routeResult
            }
            "checkWeiBoInstall" -> {
                SdkInitLog.log(
                    "checkWeiBoInstall: ${SinaHelper.openWeibo(
                        currentActivity
                    )}"
                )
                // The result's success flag is the boolean from openWeibo.
                return RouteResult(SinaHelper.openWeibo(currentActivity))
            }
            "onActivityResult" -> {
                // Uses requestCode, resultCode and data exactly as the last parseData left them.
                SinaHelper.getInstance()
                    .onActivityResult(currentActivity, requestCode, resultCode, data)
            }
        }
        // Reached by "onActivityResult" and by unknown methods; both report success.
        return RouteResult(true)
    }
}
