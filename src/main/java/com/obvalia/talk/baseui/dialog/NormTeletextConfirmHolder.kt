/*
 * Binds the confirm button: it is hidden when the dialog has no confirm text or confirmHidden is
 * set; otherwise it shows the text and handles taps.
 */
package com.obvalia.talk.baseui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class NormTeletextConfirmHolder internal constructor() :
    RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvConfirm) {

    lateinit var dialog: NormTeletextDialog

    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
        // Null and empty text both count as absent, so a builder that never set confirm text gives
        // no button even with confirmHidden false.
        if (TextUtils.isEmpty(this.dialog.confirmText) || this.dialog.confirmHidden) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = this.dialog.confirmText
            view.setOnClickListener { onConfirmClick(this.dialog, it) }
        }
    }

    private fun onConfirmClick(dialog: NormTeletextDialog, view: View) {
        val callback: ((NormTeletextDialog) -> Unit)? = dialog.confirmCallback
        // Without a callback the tap closes the dialog as a user dismissal; with one, the callback
        // decides, and the dialog stays open unless the callback dismisses it.
        if (callback == null) {
            dialog.dismiss(true)
        } else {
            callback.invoke(dialog)
        }
    }
}
