/*
 * Builds and immediately shows a one-off confirmation dialog with a title, two content lines, and
 * close, cancel and confirm buttons, and reports the user's choice through a Boolean callback.
 * Close and cancel pass false and confirm passes true, and each one invokes the callback before
 * dismissing the dialog. When isComplete is false, the cancel button is relabeled with a fixed
 * string and the confirm button is hidden, so the user can only answer false.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.base.appointment.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class AppointmentSuccessDlg {
    companion object {
        /**
         * Nothing is returned; the caller learns the outcome only through function, which runs
         * once for the button that is clicked.
         */
        fun show(activity: Context,
            title: String,
            content1: String,
            content2: String,
            isComplete:Boolean,
            function: (Boolean)->Unit) {
            // The anonymous subclass exists only to construct RendaVelDialog here; the activity
            // argument must really be an Activity, or the cast throws ClassCastException.
            object : RendaVelDialog(
                activity as Activity?, R.layout.appointment_dialog_fix_appointment_success) {
            }.addViewHolder(object : ViewHolder<TextView>(R.id.tvTitle) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.setText(title)
                }
            }).addViewHolder(object : ViewHolder<TextView>(R.id.tvContent1) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.setText(content1)
                }
            }).addViewHolder(object : ViewHolder<TextView>(R.id.tvContent2) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.setText(content2)
                }
            }).addViewHolder(object : ViewHolder<ImageView>(R.id.ivClose) {
                override fun onGetView(dialog: RendaVelDialog?, btnClose: ImageView) {
                    btnClose.setOnClickListener {
                        // The callback runs before dismiss, so it sees the dialog still open.
                        function.invoke(false)
                        dialog?.dismiss(true)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
            }).addViewHolder(object : ViewHolder<TextView>(R.id.btnCancel) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.setOnClickListener {
                        function.invoke(false)
                        dialog?.dismiss(true)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    // The label is replaced only when isComplete is false; otherwise the text from
                    // the layout stays.
                    if (!isComplete) {
                        view.setText("完成预约")
                    }
                }
            }).addViewHolder(object : ViewHolder<TextView>(R.id.btnConfirm) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.setOnClickListener {
                        function.invoke(true)
                        dialog?.dismiss(true)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    // Hiding confirm leaves only close and cancel, and both of them report false.
                    if (!isComplete) {
                        view.visibility = View.GONE
                    }
                }
            }).show()
        }
    }
}
