/*
 * Builds and shows a one-off confirmation dialog from the fix-appointment-confirm layout. Each
 * view is wired through a ViewHolder keyed by its id. tvContent2 receives the caller's text.
 * btnCancel only dismisses the dialog. btnConfirm runs the caller's lambda and then dismisses.
 * Nothing is returned and no reference to the dialog is kept, so the only way the caller learns of
 * a confirmation is through the lambda.
 */
package cn.obvalia.talk.module.schedule.dialog

import android.app.Activity
import android.content.Context
import android.widget.TextView

import cn.obvalia.talk.R

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class AppointmentConfirmDlg {
    companion object {
        fun show(context: Context?, content: String?, clickListener: () -> Unit) {
            // context must be an Activity; a non-Activity context or null makes this cast throw
            // before any dialog is built.
            object : RendaVelDialog(context as Activity, R.layout.appointment_dialog_fix_appointment_confirm) {}
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvContent2) {
                        override fun bindView(dlg: RendaVelDialog?, tvContent2: TextView) {
                            tvContent2.text = content
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btnCancel) {
                        override fun bindView(dlg: RendaVelDialog?, btnCancel: TextView) {
                            btnCancel.setOnClickListener {
                                dlg?.dismiss(true)
                            }
                        }
                    })
                    .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btnConfirm) {
                        override fun bindView(dlg: RendaVelDialog?, btnConfirm: TextView) {
                            btnConfirm.setOnClickListener {
                                // The callback runs before dismiss, so it executes while the
                                // dialog is still showing.
                                clickListener.invoke()
                                dlg?.dismiss(true)
                            }
                        }
                    })
                    .show()

        }
    }

}
