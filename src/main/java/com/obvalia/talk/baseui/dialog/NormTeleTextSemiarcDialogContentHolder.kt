/*
 * Binds the content text view R.id.z1 from the lateinit dialog field, which must be set before
 * binding. The view is hidden when the content is empty or isNoCancel() is true.
 */
package com.obvalia.talk.baseui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class NormTeleTextSemiarcDialogContentHolder protected constructor() :
    ViewHolder<TextView>(R.id.z1) {

    lateinit var dialog: NormTeleTextSemiarcDialog

    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
        if (TextUtils.isEmpty(this.dialog.getContent()) || this.dialog.isNoCancel()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = this.dialog.getContent()
            view.setOnClickListener(::onContentClick)
        }
    }

    /**
     * Without a content listener a click dismisses the dialog; with one, only the listener runs,
     * and dismissing is left to it.
     */
    private fun onContentClick(view: View) {
        if (this@NormTeleTextSemiarcDialogContentHolder.dialog.getContentListener() == null)
            this@NormTeleTextSemiarcDialogContentHolder.dialog.dismiss(true)
        else {
            this@NormTeleTextSemiarcDialogContentHolder.dialog.getContentListener()
                ?.invoke(this@NormTeleTextSemiarcDialogContentHolder.dialog)
        }
    }
}
