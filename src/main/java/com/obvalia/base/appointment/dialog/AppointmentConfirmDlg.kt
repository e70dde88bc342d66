/*
 * Shows a modal confirmation dialog from a fixed layout, filling the message text and wiring the
 * cancel and confirm buttons through view holders chained onto one anonymous RendaVelDialog. The
 * context is cast to Activity, so a null or non-Activity context throws before anything is shown.
 * Cancel only dismisses, while confirm runs the caller's callback and then dismisses.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.content.Context
import android.widget.TextView

import com.obvalia.base.appointment.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class AppointmentConfirmDlg {
    companion object {
        fun show(context: Context?, tipMessage: String?, clickListener: () -> Unit) {
            object : RendaVelDialog(
                context as Activity,
                R.layout.appointment_dialog_fix_appointment_confirm
            ) {}
                .addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvContent2) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        // A null tipMessage is passed straight to the TextView.
                        view.text = tipMessage
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btnCancel) {
                    override fun onGetView(dialog: RendaVelDialog?, btnCancel: TextView) {
                        btnCancel.setOnClickListener {
                            dialog?.dismiss(true)
                        }
                    }
                })
                .addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btnConfirm) {
                    override fun onGetView(dialog: RendaVelDialog?, btnConfirm: TextView) {
                        btnConfirm.setOnClickListener {
                            // The callback runs before the dismissal, so it executes while the
                            // dialog is still open.
                            clickListener.invoke()
                            dialog?.dismiss(true)

                        }
                    }
                }).show()
        }
    }
}
