/*
 * Binds a click handler on any view that only dismisses the owning dialog; it reports no result to
 * anyone.
 */
package com.belrano.baselogic.popup.dialog

import android.view.View
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

internal class ConfirmButtonHolder(id: Int) : RendaVelDialog.Companion.ViewHolder<View>(id) {
    override fun bindView(dialog: RendaVelDialog?, view: View) {
        view.setOnClickListener {
            dialog?.dismiss(true)
        }
    }
}
