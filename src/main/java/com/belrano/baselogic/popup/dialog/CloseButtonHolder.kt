/*
 * Binds a click handler on an ImageView that only dismisses the owning dialog, doing nothing when
 * it is null.
 */
package com.belrano.baselogic.popup.dialog

import android.widget.ImageView
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

internal class CloseButtonHolder(id: Int) : RendaVelDialog.Companion.ViewHolder<ImageView>(id) {
    override fun bindView(dialog: RendaVelDialog?, view: ImageView) {
        view.setOnClickListener {
            dialog?.dismiss(true)
        }
    }
}
