/*
 * Shows several auto appointments in one non-cancellable dialog, listing them in a RecyclerView
 * backed by AutoAppointmentAdapter. As in the single-appointment dialog, init chains addViewHolder
 * calls, each filling or wiring one view by id. The close icon and the dismiss text only dismiss
 * the dialog. The check text opens the appointment list route first, then dismisses. A dismiss
 * listener forwards every dismissal to dismissCallback.
 */
package com.rendavel.app.common.push.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.app.common.push.model.AutoAppointment
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import androidx.recyclerview.widget.RecyclerView

class AutoMoreAppointmentDialog
    (val activity: Activity, data: ObservableArrayList<AutoAppointment>, private val dismissCallback: () -> Unit) :
    RendaVelDialog(activity, R.layout.dialog_auto_more_appointment) {
    // Cancel on outside touch and cancel are both turned off at the end of this chain, so the
    // three click handlers below are the exits defined here.
    init {
        this.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<RecyclerView>(R.id.recycler_view) {
            override fun onGetView(dialog: RendaVelDialog?, view: RecyclerView) {
                // The adapter wraps the same ObservableArrayList the caller passed in rather than
                // a copy, and a new adapter is built each time this onGetView runs.
                val adapter = AutoAppointmentAdapter(
                    activity,
                    data
                )
                view.setAdapter(adapter)
                // The LinearLayoutManager is built with only the activity, which gives a vertical
                // list.
                view.setLayoutManager(LinearLayoutManager(activity))
            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.iv_close) {

            // The close icon and the dismiss text each declare their own identical dismissOnClick,
            // which skips the dismiss when the dialog passed to onGetView is null.
            private fun dismissOnClick(dialog: RendaVelDialog?, view: View) {
                if (dialog != null) {
                    dialog.dismiss(true)
                }
            }

            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { view -> dismissOnClick(dialog, view) }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_dismiss) {
            private fun dismissOnClick(dialog: RendaVelDialog?, view: View) {
                if (dialog != null) {
                    dialog.dismiss(true)
                }
            }

            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The label comes from a string resource on the activity, so it follows the
                // activity's locale.
                view.setText(activity.getString(R.string.auto_appointment_dismiss))
                view.setOnClickListener { view -> dismissOnClick(dialog, view) }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_check) {

            private fun openAppointmentList(dialog: RendaVelDialog?, view: View) {
                // This is the same route as in AutoAppointmentDialog, and here too navigation runs
                // before the dialog is dismissed.
                ARouter.getInstance().build("/junior_appointment/list/junior").navigation();
                if (dialog != null) {
                    dialog.dismiss(true);
                }
            }

            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setText(activity.getString(R.string.auto_appointment_check))
                view.setOnClickListener { view -> openAppointmentList(dialog, view) }
            }
        }).setCancelableOutSide(false).setCancelAble(false)
            .setOnByDialogDismissListener { dialog -> dismissCallback() }
    }
}
