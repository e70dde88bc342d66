/*
 * Makes a click on the bound view call dismiss(true) on the given dialog. If no dialog is passed,
 * the click does nothing.
 */
package com.obvalia.baselogic.popup.dialog

import android.view.View
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class BindWXServiceDlgViewHolder(i: Int) : RendaVelDialog.Companion.ViewHolder<View>(i) {

    override fun onGetView(dialog: RendaVelDialog?, view: View) {
        view.setOnClickListener { dismissOnClick(dialog, it) }
    }

    private fun dismissOnClick(dialog: RendaVelDialog?, view: View) {
        dialog?.dismiss(true)
    }
}
