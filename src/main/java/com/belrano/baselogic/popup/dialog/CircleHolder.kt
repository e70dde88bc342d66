/*
 * Binds a click handler that passes STATUS_TO_CIRCLE to the listener first and then dismisses the
 * dialog, skipping the dismiss when the dialog is null.
 */
package com.belrano.baselogic.popup.dialog

import android.view.View
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

internal class CircleHolder(
    private val dismissListener:((Int) -> Unit), id: Int
) : RendaVelDialog.Companion.ViewHolder<View>(id) {
    override fun bindView(dialog: RendaVelDialog?, view: View) {
        view.setOnClickListener {
            dismissListener(WeChatShareDialogStatus.STATUS_TO_CIRCLE)
            dialog?.dismiss(true)
        }
    }
}
