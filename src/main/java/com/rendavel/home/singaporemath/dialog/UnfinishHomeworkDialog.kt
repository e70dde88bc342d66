/*
 * Dialog summarising an unfinished homework item. Two text views get formatted strings from its
 * levelstr and title, two show finished/total counts for units and levels, one button continues
 * and one closes. The continue button acts only when url is non-empty: it opens url as a route,
 * closes the dialog, then logs an analytics event. Dismissal is forwarded to the optional
 * OnDialogDismiss listener.
 */
package com.rendavel.home.singaporemath.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.rendavel.home.R
import com.rendavel.home.singaporemath.model.UnfinishHomework
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * Suppresses the lint warning for the progress strings built by concatenation below.
 */
@SuppressLint("SetTextI18n")
class UnfinishHomeworkDialog(activity: Activity, unfinishHomework: UnfinishHomework,
                             listener: OnDialogDismiss?) : RendaVelDialog(activity, R.layout.f) {

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.P1) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: TextView) {
                viewId.text = activity.getString(R.string.l0, unfinishHomework.levelstr)
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.F1) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: TextView) {
                viewId.text = activity.getString(R.string.k0, unfinishHomework.title)
            }

        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.d2) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: TextView) {
                // For example, unitfinish 3 and unittotal 5 show as 3/5.
                viewId.text = "${unfinishHomework.unitfinish}/${unfinishHomework.unittotal}"
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.Q1) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: TextView) {
                // Same finished/total format for levels, for example 1/4.
                viewId.text = "${unfinishHomework.levelfinish}/${unfinishHomework.leveltotal}"
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.N1) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: View) {
                viewId.setOnClickListener {
                    // With an empty or null url the tap does nothing and the dialog stays open,
                    // unlike the close button.
                    if (!TextUtils.isEmpty(unfinishHomework.url)) {
                        // The route opens first, then the dialog closes, and the event is logged
                        // last, only when a url was present.
                        RouterConstants.openRoute(activity, unfinishHomework.url!!)
                        dialog?.dismiss(true)
                        UMAnalyticsHelper.onEventGlobal("singapore_math_unfinish_homework_event",
                                "unfinish_homework_alert_action")
                    }
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.d0) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: View) {
                viewId.setOnClickListener {
                    // Closes without opening a route or logging an event.
                    dialog?.dismiss(true)
                }
            }
        })

        // Forwards dismissal to the listener if one was given, so the code that queued this dialog
        // learns it closed.
        setOnByDialogDismissListener { dialog -> listener?.onDismiss() }

        // Back dismisses, but outside-tap behavior is left to RendaVelDialog's default, unlike the
        // other dialogs.
        setCancelAble(true)
    }
}
