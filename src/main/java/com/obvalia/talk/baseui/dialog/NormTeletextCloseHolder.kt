/*
 * Shows or hides the close icon according to the dialog's closeHidden flag, and when the icon is
 * shown a tap dismisses the dialog as a user action.
 */
package com.obvalia.talk.baseui.dialog

import android.view.View
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class NormTeletextCloseHolder internal constructor() : RendaVelDialog.Companion.ViewHolder<View>(R.id.ivClose) {

    lateinit var dialog: NormTeletextDialog

    override fun onGetView(dialog: RendaVelDialog?, view: View) {
        if (this.dialog.closeHidden) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.setOnClickListener { onCloseClick(this.dialog, it) }
        }
    }

    private fun onCloseClick(dialog: NormTeletextDialog, view: View) {
        // Passing true marks the dismissal as handled, so the listener gets onDismiss(true) here
        // and not a second time from the underlying dialog.
        dialog.dismiss(true)
    }
}
