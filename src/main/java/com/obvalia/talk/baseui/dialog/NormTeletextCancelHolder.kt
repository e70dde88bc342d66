/*
 * Fills the cancel text view with the dialog's cancel text and sends taps to the dialog's cancel
 * callback.
 */
package com.obvalia.talk.baseui.dialog

import android.view.View
import android.widget.TextView
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class NormTeletextCancelHolder internal constructor() :
    RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvCancel) {

    lateinit var dialog: NormTeletextDialog

    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
        view.text = this.dialog.cancelText
        view.setOnClickListener { onCancelClick(this.dialog, it) }
    }

    /**
     * The tap only invokes the callback and does not dismiss, so a null callback makes the tap do
     * nothing.
     */
    private fun onCancelClick(dialog: NormTeletextDialog, view: View) {
        dialog.cancelCallback?.invoke(dialog)
    }
}
