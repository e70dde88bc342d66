/*
 * Makes a click on the bound ImageView call dismiss(true) on the given dialog. If the dialog is
 * null, the click does nothing.
 */
package com.obvalia.baselogic.popup.dialog

import android.view.View
import android.widget.ImageView
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class BindWXServiceDlgImageHolder(i: Int) : RendaVelDialog.Companion.ViewHolder<ImageView>(i) {

    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
        view.setOnClickListener { dismissOnClick(dialog, it) }
    }

    private fun dismissOnClick(dialog: RendaVelDialog?, view: View) {
        dialog?.dismiss(true)
    }
}
