/*
 * Builds a cancelable free-trial dialog that reports the user's choice through alertDlgClicked as
 * two booleans. Dismissals that reach the dismiss listener report (false, false). The call button
 * reports (true, false) and the reserve button reports (true, true), so the first flag separates
 * an action from a plain dismissal and the second picks reserve over call. Both action buttons
 * dismiss the dialog and drop the listener before reporting, and the close button only dismisses.
 */
package com.obvalia.course.dialog

import android.app.Activity
import android.view.View
import com.obvalia.course.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class FreeTrialReserveDialog(
    activity: Activity,
    alertDlgClicked: (Boolean, Boolean) -> Unit
) : RendaVelDialog(activity, R.layout.O) {
    init {
        setCancelableOutSide(true)
        setCancelAble(true)
        setOnByDialogDismissListener { _ ->
            onDialogDismissed(alertDlgClicked)
        }
        addViewHolder(object : ViewHolder<View>(R.id.b) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { onCloseClick(it) }
            }
        })
        addViewHolder(object : ViewHolder<View>(R.id.a) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                // Android marks a view clickable even when the listener passed is null, so taps on
                // this view are consumed rather than reaching what lies behind it.
                view.setOnClickListener(null)
            }
        })
        addViewHolder(object : ViewHolder<View>(R.id.X3) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { onCallClick(it, alertDlgClicked) }
            }
        })
        addViewHolder(object : ViewHolder<View>(R.id.o3) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { onReserveClick(it, alertDlgClicked) }
            }
        })
    }

    private fun onDialogDismissed(alertDlgClicked: (Boolean, Boolean) -> Unit) {
        alertDlgClicked(false, false)
    }

    private fun onCloseClick(view: View) {
        // The dismiss listener stays registered here, so closing is reported as (false, false)
        // when RendaVelDialog invokes that listener.
        dismiss(true)
    }

    private fun onCallClick(view: View, alertDlgClicked: (Boolean, Boolean) -> Unit) {
        // Dismiss runs before the listener is cleared, so whether the dismiss callback also
        // reports (false, false) depends on when RendaVelDialog invokes it.
        dismiss(true)
        setOnByDialogDismissListener(null)
        alertDlgClicked(true, false)
    }

    private fun onReserveClick(view: View, alertDlgClicked: (Boolean, Boolean) -> Unit) {
        dismiss(true)
        setOnByDialogDismissListener(null)
        alertDlgClicked(true, true)
    }
}
