/*
 * Makes a click on the bound view call the callback with 0 first, then dismiss(true) on the
 * dialog. The callback still runs when no dialog is passed.
 */
package com.obvalia.baselogic.popup.dialog

import android.view.View
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class WeChatShareSelectDlgOption0Holder(private val dismissListener: (Int) -> Unit, i: Int) : RendaVelDialog.Companion.ViewHolder<View>(i) {

    override fun onGetView(dialog: RendaVelDialog?, view: View) {
        view.setOnClickListener {
            dismissWithResult(dismissListener, dialog,it)
        }
    }

    private fun dismissWithResult(function: (Int) -> Unit, dialog: RendaVelDialog?, view: View) {
        function(0)
        dialog?.dismiss(true)
    }
}
