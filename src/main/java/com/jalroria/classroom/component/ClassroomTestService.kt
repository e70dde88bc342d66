/*
 * Route provider that opens nothing and instead returns a JSON object of classroom page addresses.
 * Four addresses come from OfflinePackageHelper and three are fixed offline-scheme strings.
 * parseData reads no parameters, so the result depends only on what the helper returns.
 */
package com.jalroria.classroom.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.classroom.base.helper.OfflinePackageHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import org.json.JSONObject

@Route(path = "/classroom/service/classroom/test")
class ClassroomTestService : RendaVelProvider() {
    override fun parseData(param: Param) {
    }

    override fun startService(activity: Activity?): RouteResult {
        val iframeOnClass = OfflinePackageHelper.getIframeUrl(2)
        val iframeAi = OfflinePackageHelper.getIframeUrl(1)
        val iframePi = OfflinePackageHelper.getPiUrl()
        val iframeRe = OfflinePackageHelper.getReUrl()
        // Callers read these keys from the RouteResult payload. The last three values are fixed
        // strings and are not resolved through the helper.
        val jsonObject = JSONObject()
        jsonObject.put("onUrl", iframeOnClass)
        jsonObject.put("aiUrl", iframeAi)
        jsonObject.put("piUrl", iframePi)
        jsonObject.put("reUrl", iframeRe)
        jsonObject.put("piUrlNew", "palfishoffline://real-intensive-reading/realinteractive/index.html")
        jsonObject.put("preViewUrl", "palfishoffline://classroom_prepare/index.html")
        jsonObject.put("homeworkUrl", "palfishoffline://classroom_review/index.html")
        return RouteResult(true, jsonObject)
    }
}
