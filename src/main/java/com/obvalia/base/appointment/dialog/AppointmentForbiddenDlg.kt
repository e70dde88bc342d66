/*
 * Shows a dialog from R.layout.e with text that highlights one phrase and a button that closes it.
 * Every match of colorTextItem in content is wrapped in a font tag with color, and the result is
 * rendered as HTML. Tapping the R.id.d view runs clickListener only when the R.id.o CheckBox is
 * checked, then dismisses with false.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.base.appointment.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

/**
 * 预约禁止弹窗
 */
@StabilityInferred(parameters = 0)
class AppointmentForbiddenDlg(
    activity: Activity,
    content: String,
    colorTextItem: String,
    color: String = "#FF5532",
    clickListener: () -> Unit
) : RendaVelDialog(activity, R.layout.e) {

    init {
        addViewHolder(object: ViewHolder<TextView>(R.id.w) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The replacement ignores case, but it inserts colorTextItem's own casing. For
                // example, content "Abc abc" with item "abc" becomes two colored "abc". Markup
                // already in content is also interpreted as HTML.
                view.text = Html.fromHtml(
                    content.replace(colorTextItem, "<font color='$color'>$colorTextItem</font>", true)
                )
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.d) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dismissWithCheckedCallback(dialog, clickListener, this@AppointmentForbiddenDlg)
                }
            }

            private fun dismissWithCheckedCallback(
                dialog: RendaVelDialog?,
                function: () -> Unit,
                dlg: AppointmentForbiddenDlg
            ) {
                if (dialog != null) {
                    // The CheckBox is looked up when the tap happens, so its current state is
                    // read. If the dialog or the box is missing, the callback is skipped.
                    val button = dialog.findViewById<CheckBox>(R.id.o)
                    if (button != null && button.isChecked) {
                        function()
                    }
                }
                // The dialog is dismissed whether or not the box is checked, and only after the
                // optional callback.
                dlg.dismiss(false)
            }
        })
    }
}
