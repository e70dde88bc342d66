/*
 * Routed provider that, when started, asks the server whether to show a trial prompt. If the
 * response's ent object has display equal to 1, it queues a popup in PopupManager that logs an
 * analytics event and shows RankTrialDialog with the returned route. The request completes
 * asynchronously, so startService returns success before any response arrives.
 */
package com.rendavel.home.singaporemath.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.home.singaporemath.dialog.RankTrialDialog
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/singoporemath/evaluate")
class RankTrialService : RendaVelProvider() {
    /**
     * Ignores route parameters; everything the service uses comes from the server response.
     */
    override fun parseData(param: Param) {
    }

    override fun startService(activity: Activity?): RouteResult {
        HttpTaskBuilder("/kidapi/questionrank/get/app/display/info").setListener {
            // Nothing happens unless success is true and data holds an ent object, so a failed
            // request shows no prompt.
            if (it.result.success) {
                val ent = it.result.data.optJSONObject("ent")
                ent?.run {
                    val display = ent.optInt("display", 0)
                    val route = ent.optString("route", "")
                    // Any other value shows nothing, including the default 0 when the display key
                    // is absent.
                    if (display == 1) {
                        showTrialAlert(route!!)
                    }
                }
            }
        }.build()
        return RouteResult(true)
    }

    private fun showTrialAlert(route: String) {
        // The dialog is queued rather than shown directly, so PopupManager decides when it appears
        // and supplies the activity and the dismiss listener.
        PopupManager.getInstance().enqueue(301) { activity, listener -> showTrialDialog(route, activity, listener) }
    }

    private fun showTrialDialog(route: String, activity: Activity?, listener: OnDialogDismiss) {
        UMAnalyticsHelper.onEventGlobal(
                "singapore_math_trial_test_event",
                "evaluate_guide_alert_show")
        // The listener goes to the dialog, which calls it on dismissal so PopupManager learns the
        // popup closed.
        RankTrialDialog(activity!!, route, listener).show()
    }
}
