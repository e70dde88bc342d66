/*
 * Binds the main button R.id.y1 of a NormTeleTextSemiarcDialog, taking its text and click handler
 * from the lateinit dialog field, which must be set first.
 */
package com.obvalia.talk.baseui.dialog

import android.view.View
import android.widget.TextView
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class NormTeleTextSemiarcDialogNormalHolder protected constructor() : ViewHolder<TextView>(R.id.y1) {

    lateinit var dialog: NormTeleTextSemiarcDialog

    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
        view.text = this.dialog.getNormalContent()
        view.setOnClickListener(::onNormalClick)
    }

    /**
     * This handler does not dismiss the dialog itself; the listener must do that if it is wanted.
     */
    private fun onNormalClick(view: View) {
        // Does nothing if no normal listener was set.
        this.dialog.getNormalListener()?.invoke(this.dialog)
    }

}
