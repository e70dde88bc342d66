/*
 * Shows a parent-check dialog built around a NumberCheckView and reports the outcome to the
 * dismiss listener. When the view's callback reports a pass, it dismisses the dialog, logs an
 * analytics event and reports 0. The view bound to R.id.l is shown only when showCanCel is true,
 * and a click on it dismisses the dialog and reports 1.
 */
package com.obvalia.baselogic.popup.dialog.parentcheck

import android.app.Activity
import android.view.View
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.widgets.NumberCheckView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class NumberCheck : IParentCheck {
    override fun showDlg(
        activity: Activity?,
        showCanCel: Boolean,
        dismiss: ParentCheckDlg.OnParentCheckDialogDismiss?
    ) {
        // A null activity makes activity!! throw before any dialog is built.
        object : RendaVelDialog(activity!!, R.layout.Z) {}
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.l) {
                override fun onGetView(dialog: RendaVelDialog?, root: View) {
                    root.visibility = if (showCanCel) View.VISIBLE else View.GONE
                    root.setOnClickListener { onConfirmClick(dialog, dismiss, it) }
                }

                private fun onConfirmClick(
                    dialog: RendaVelDialog?,
                    dismiss: ParentCheckDlg.OnParentCheckDialogDismiss?,
                    view: View
                ) {
                    dialog?.dismiss(true)
                    dismiss?.onDismiss(1)
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<NumberCheckView>(R.id.L0) {
                override fun onGetView(dialog: RendaVelDialog?, root: NumberCheckView) {
                    // A failed check (pass is false) does nothing, so the dialog stays open for
                    // another try.
                    root.callback = (fun(pass: Boolean) {
                        if (pass) {
                            UMAnalyticsHelper.onEventGlobal(
                                "Book_Mini_Class",
                                "家长验证通过"
                            )
                            dialog?.dismiss(true)
                            dismiss?.onDismiss(0)
                        }
                    })
                }
            })
            .show()
    }
}
