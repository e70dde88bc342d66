/*
 * Opens a class-completion progress dialog for a web page and chooses the dialog service by the
 * request's windowtype field. Both public entry points first resolve an Activity, one from a
 * Context and one from an attached View. They then hand off to showService, which looks up a
 * service by ARouter path, casts it and shows the dialog. The dialog's string result is forwarded
 * to the callback's succeed method. Types 1 and 2 use web dialog services at different paths; any
 * other value, including a missing field, uses the plain dialog service.
 */
package com.obvalia.web

import android.app.Activity
import android.content.Context
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.web.callback.Callback
import com.obvalia.talk.baseservice.service.FinishClassProgressDialogService
import com.obvalia.talk.baseservice.service.FinishClassProgressWebDialogService
import com.obvalia.web.component.WebActivityOwner

import org.json.JSONException
import org.json.JSONObject

/**
 * 完课进度中心管理
 *
 */
object FinishClassProgressManager {

    @Throws(JSONException::class)
    private fun showService(
        paramsData: JSONObject,
        activity: Activity,
        xCallback: Callback,
    ): Boolean {
        // A missing windowtype reads as 0, which falls through to the plain dialog.
        if (paramsData.optInt("windowtype", 0) == 1) {
            val service =
                ARouter.getInstance().build("/advertise/service/class/progress/web").navigation()

            // If the route yields nothing or an object of another type, the as? cast gives null,
            // and the method returns false without touching the callback.
            val printDialogService = service as? FinishClassProgressWebDialogService
                ?: return false

            printDialogService.showFinishClassProgressWebDialog(
                activity, paramsData
            ) { xCallback.succeed(it) }
            return true
        }
        if (paramsData.optInt("windowtype", 0) == 2) {
            val service =
                ARouter.getInstance().build("/advertise/service/class/progress/web/punch").navigation()
            val printDialogService = service as? FinishClassProgressWebDialogService
                ?: return false

            printDialogService.showFinishClassProgressWebDialog(activity, paramsData) { paramString ->
                xCallback.succeed(paramString)
            }
            return true
        }

        val service =
            ARouter.getInstance().build("/advertise/service/class/progress").navigation()
        val printDialogService = service as? FinishClassProgressDialogService
            ?: return false
        printDialogService.showFinishClassProgressDialog(
            activity,
            paramsData
        ) { paramString ->
            xCallback.succeed(
                paramString
            )
        }
        // True means a dialog was asked to show, not that the user has finished with it.
        return true
    }

    @Throws(JSONException::class)
    fun getService(paramsData: JSONObject, context: Context, xCallback: Callback) {
        // The result of showService is discarded here, and no Activity means the call returns
        // silently.
        val activity = WebActivityOwner.from(context) ?: return
        showService(paramsData, activity, xCallback)
    }


    @Throws(JSONException::class)
    fun getServiceForView(paramsData: JSONObject, ownerView: View, xCallback: Callback): Boolean {
        // Returns false when the view yields no Activity or when no matching service is found.
        val activity = WebActivityOwner.fromAttached(ownerView) ?: return false
        return showService(paramsData, activity, xCallback)
    }

}
