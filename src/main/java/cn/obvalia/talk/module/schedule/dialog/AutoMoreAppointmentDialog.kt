/*
 * Shows a modal dialog listing several automatic appointments in a vertical RecyclerView. It
 * offers close, cancel and "check it now" actions. The observable list from the constructor is
 * handed straight to an AutoAppointmentAdapter when the list view is bound. Each of the three
 * actions dismisses the dialog, and "check it now" first routes to the junior appointment list.
 * Back presses and outside touches are disabled, and the function callback runs on every dismiss.
 */
package cn.obvalia.talk.module.schedule.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.schedule.adapter.AutoAppointmentAdapter
import cn.obvalia.talk.module.schedule.model.AutoAppointment
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class AutoMoreAppointmentDialog(
    val activity: Activity,
    data: ObservableArrayList<AutoAppointment>,
    val function: () -> Unit
) : RendaVelDialog(activity, R.layout.dlg_auto_more_appointment) {

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<RecyclerView>(R.id.rvAppointment) {
            override fun bindView(dialog: RendaVelDialog?, timeView: RecyclerView) {
                // A new adapter and LinearLayoutManager are created each time this holder binds.
                // The adapter receives the same ObservableArrayList instance rather than a copy
                // made here.
                val resourceAdapter = AutoAppointmentAdapter(activity, data)
                timeView.adapter = resourceAdapter
                timeView.layoutManager = LinearLayoutManager(activity)
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.ivClose) {
            override fun bindView(holderDialog: RendaVelDialog?, closeView: View) {
                closeView.setOnClickListener { v -> onCloseClick(holderDialog, v) }
            }

            // The close icon and the cancel button behave the same: both only dismiss. The dismiss
            // listener still calls function either way.
            private fun onCloseClick(dialog: RendaVelDialog?, v: View) {
                dialog?.dismiss(true)
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvDialogueButtonCancel) {
            override fun bindView(dialog: RendaVelDialog?, timeView: TextView) {
                // The button text is set in code from string resources, overriding whatever the
                // layout defines.
                timeView.text = activity.getString(R.string.cancel)
                timeView.setOnClickListener { v -> onCancelClick(dialog, v) }
            }

            private fun onCancelClick(dialog: RendaVelDialog?, v: View) {
                dialog?.dismiss(true)
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvDialogueButtonNormal) {
            override fun bindView(dialog: RendaVelDialog?, timeView: TextView) {
                timeView.text = activity.getString(R.string.check_it_now)
                timeView.setOnClickListener { v -> onCheckClick(dialog, v) }
            }

            private fun onCheckClick(dialog: RendaVelDialog?, v: View) {
                // This is the same route used by AutoAppointmentDialog's confirm button.
                // Navigation is requested before dismissing.
                ARouter.getInstance().build("/talk/appointment/list/junior").navigation()
                dialog?.dismiss(true)
            }
        }).setCancelable(false)
            .setCanceledOnTouchOutside(false).setOnDismissListener {
                // This runs for each dismiss path above, so callers cannot tell from the callback
                // which button closed the dialog.
                function()
            }
    }
}
