/*
 * Builds and shows a one-off confirmation dialog from a fixed layout, wiring four views through
 * chained view holders. Each holder is keyed by a view id, and its onGetView either fills in the
 * view it is given or attaches a click listener to it. The confirm button reports to the optional
 * OnConfirm callback and then dismisses, while the outer frame dismisses without reporting
 * anything.
 */
package com.obvalia.intensive_reading.dialog

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvalia.intensive_reading.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class AppointmentMessageDlg {
    companion object {
        /**
         * The dialog is created and shown in one call and no reference is returned, so callers
         * cannot dismiss it themselves. When confirm is null, the button still closes the dialog.
         */
        fun showDialog(
            activity: Activity,
            content: String,
            confirmText: String,
            confirm: OnConfirm? = null) {
            object : RendaVelDialog(activity, R.layout.h) {}
                .addViewHolder(object : ViewHolder<TextView>(R.id.q0) {
                    override fun onGetView(dialog: RendaVelDialog?, textContent: TextView) {
                        textContent.text = content
                    }

                }).addViewHolder(object : ViewHolder<Button>(R.id.c) {
                    override fun onGetView(dialog: RendaVelDialog?, btnConfirm: Button) {
                        btnConfirm.text = confirmText
                        btnConfirm.setOnClickListener {
                            // The callback runs before dismissal and always receives true.
                            confirm?.onConfirm(true)
                            dialog?.dismiss(true)
                        }
                    }
                }).addViewHolder(object : ViewHolder<FrameLayout>(R.id.d1) {
                    override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                        view.setOnClickListener {
                            dialog?.dismiss(true)
                        }
                    }
                })
                .addViewHolder(object : ViewHolder<RelativeLayout>(R.id.a) {
                    override fun onGetView(dialog: RendaVelDialog?, view: RelativeLayout) {
                        view.setOnClickListener {
                            // Absorb clicks on the dialog body
                        }
                    }
                }).setCancelAble(true).setCancelableOutSide(true).show()
        }
    }

    interface OnConfirm {
        fun onConfirm(dontRemind: Boolean)
    }
}
