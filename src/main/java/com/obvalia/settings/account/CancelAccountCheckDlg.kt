/*
 * Builds a confirmation dialog for cancelling an account. Each view holder sets up one view from
 * the constructor flags when the base dialog supplies that view. canLogoff and canForceLogoff
 * decide which texts are shown and what the confirm button reports. Each path hands a Boolean to
 * result, either from a button through completeWithResult or from the dismiss listener when the
 * dialog is cancelled.
 */
package com.obvalia.settings.account

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obvalia.settings.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class CancelAccountCheckDlg(
    activity: Activity,
    canLogoff: Boolean,
    canForceLogoff: Boolean,
    failMessage: String,
    tip: String,
    result: (Boolean) -> Unit
) : RendaVelDialog(activity, R.layout.g) {

    private val resultCallback: (Boolean) -> Unit = result

    /**
     * Back presses and outside taps close the dialog, and the dismiss listener reports that as a
     * false result.
     */
    init {
        setCancelAble(true)
        setCancelableOutSide(true)
        setOnByDialogDismissListener {
            onDismiss()
        }
        addViewHolder(object : Companion.ViewHolder<View>(R.id.b1) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    completeWithResult(false)
                }
            }
        })
        addViewHolder(object : Companion.ViewHolder<View>(R.id.H) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener(null)
            }
        })
        addViewHolder(object : Companion.ViewHolder<TextView>(R.id.V) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                view.text = tip
            }
        })
        // failMessage lists the blocking reasons, so it is hidden when logoff is allowed; in that
        // case the activity passes an empty string.
        addViewHolder(object : Companion.ViewHolder<TextView>(R.id.U) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                view.text = failMessage
                if (canLogoff) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                }
            }
        })
        // This secondary button only ever reports false, and it is hidden when neither a normal
        // nor a forced logoff is possible.
        addViewHolder(object : Companion.ViewHolder<TextView>(R.id.S) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                if (!canLogoff && !canForceLogoff) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                    view.setOnClickListener {
                        completeWithResult(false)
                    }
                }
            }
        })
        // T reports true when canLogoff or canForceLogoff is set, and false otherwise. In the
        // forced case it is relabelled with R.string.p. canLogoff takes precedence when both flags
        // are true.
        addViewHolder(object : Companion.ViewHolder<TextView>(R.id.T) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                if (canLogoff) {
                    view.setOnClickListener(this@CancelAccountCheckDlg::onForceLogoffConfirmed)
                } else if (canForceLogoff) {
                    view.text = activity.getString(R.string.p)
                    view.setOnClickListener(this@CancelAccountCheckDlg::onConfirmClicked)
                } else {
                    view.setOnClickListener(this@CancelAccountCheckDlg::onCancelClicked)
                }
            }
        })
    }

    private fun onDismiss(){
        resultCallback.invoke(false)
    }

    private fun onForceLogoffConfirmed(view: View){
        completeWithResult(true)
    }

    private fun onConfirmClicked(view: View){
        completeWithResult(true)
    }

    private fun onCancelClicked(view: View){
        completeWithResult(false)
    }

    private fun completeWithResult(result: Boolean){
        // The listener is cleared first because dismiss would otherwise run onDismiss and report
        // false before this result, giving the caller two answers.
        setOnByDialogDismissListener(null)
        dismiss(true)
        resultCallback.invoke(result)
    }
}
