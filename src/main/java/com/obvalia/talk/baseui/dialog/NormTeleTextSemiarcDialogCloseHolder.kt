/*
 * Binds the close view R.id.o of a NormTeleTextSemiarcDialog: hidden when isCloseHidden() is true,
 * otherwise visible and dismissing on click.
 */
package com.obvalia.talk.baseui.dialog

import android.view.View
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class NormTeleTextSemiarcDialogCloseHolder protected constructor() : ViewHolder<View>(R.id.o) {

    /**
     * Must be assigned before onGetView runs; the callback ignores its dialog parameter and uses
     * this field.
     */
    lateinit var dialog: NormTeleTextSemiarcDialog

    override fun onGetView(dialog: RendaVelDialog?, view: View) {
        if (this.dialog.isCloseHidden()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.setOnClickListener { this.dialog.dismiss(true) }
        }
    }

}
