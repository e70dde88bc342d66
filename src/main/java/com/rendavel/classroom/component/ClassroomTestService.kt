/*
 * Route provider that returns, as a JSON result, the page locations the classroom uses: four
 * resolved through OfflinePackageHelper and three fixed offline-package URLs. It takes no input,
 * so parseData is empty.
 */
package com.rendavel.classroom.component

import android.app.Activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.classroom.base.helper.OfflinePackageHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

import org.json.JSONObject

@Route(
    path = "/classroom/service/classroom/test"
)
class ClassroomTestService : RendaVelProvider() {
    override fun parseData(param: Param) {

    }


    override fun startService(activity: Activity?): RouteResult {
        val link = OfflinePackageHelper.getProjectPath(2)
        val aiRoom = OfflinePackageHelper.getProjectPath(1)
        val piUrl = OfflinePackageHelper.getInteractivePagePath()
        val reUrl = OfflinePackageHelper.getRecordingPagePath()

        val jsonObject = JSONObject()
        jsonObject.put("onUrl", link)
        jsonObject.put("aiUrl", aiRoom)
        jsonObject.put("piUrl", piUrl)
        jsonObject.put("reUrl", reUrl)
        jsonObject.put("piUrlNew", "palfishoffline://real-intensive-reading/realinteractive/index.html")
        jsonObject.put("preViewUrl", "palfishoffline://classroom_prepare/index.html")
        jsonObject.put("homeworkUrl", "palfishoffline://classroom_review/index.html")
        // The result is always marked successful; callers read the locations under the keys onUrl,
        // aiUrl, piUrl, reUrl, piUrlNew, preViewUrl and homeworkUrl.
        return RouteResult(true, jsonObject)
    }

}
