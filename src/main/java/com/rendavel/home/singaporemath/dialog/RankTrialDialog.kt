/*
 * Two-button prompt shown by RankTrialService. One button closes the dialog and, when route is
 * non-empty, logs an analytics event and opens that route; the other only closes it. Dismissal is
 * forwarded to the optional OnDialogDismiss listener, and back or outside taps close the dialog.
 */
package com.rendavel.home.singaporemath.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.rendavel.home.R
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class RankTrialDialog(private val activity: Activity, private val route: String?, listener: OnDialogDismiss?) : RendaVelDialog(activity, R.layout.d) {

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.c0) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: View) {
                viewId.setOnClickListener {
                    // The dialog is dismissed before the route check, so with an empty or null
                    // route the tap still closes it, but logs no event.
                    dialog?.dismiss(true)
                    if (!TextUtils.isEmpty(route)) {
                        UMAnalyticsHelper.onEventGlobal("singapore_math_trial_test_event",
                                "evaluate_guide_alert_action")
                        RouterConstants.openRoute(activity, route!!)
                    }
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.d0) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: View) {
                viewId.setOnClickListener {
                    dialog?.dismiss(true)
                }
            }
        })

        // Forwards dismissal to the listener if one was given; a null listener is skipped.
        setOnByDialogDismissListener { dialog -> listener?.onDismiss() }

        setCancelAble(true)
        setCancelableOutSide(true)
    }
}
