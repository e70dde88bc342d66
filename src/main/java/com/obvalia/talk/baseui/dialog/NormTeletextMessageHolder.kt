/*
 * Shows the dialog's message in the message text view and hides the view when the message is null
 * or empty.
 */
package com.obvalia.talk.baseui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class NormTeletextMessageHolder internal constructor() :
    RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvMessage) {

    lateinit var dialog: NormTeletextDialog

    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
        // A GONE view takes no space, so the layout closes up around the missing message.
        if (TextUtils.isEmpty(this.dialog.message)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = this.dialog.message
        }
    }
}
