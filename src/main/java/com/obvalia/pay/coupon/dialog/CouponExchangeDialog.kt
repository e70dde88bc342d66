/*
 * Shows a one-off coupon exchange result popup built from a layout resource. It fills two text
 * views with the given strings and picks one of two images by the success flag. Each view's click
 * handler is set inside its holder's onGetView, and both clickable views only dismiss the dialog.
 * The caller's listener is told only through the dismiss listener, which always passes false.
 */
package com.obvalia.pay.coupon.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.pay.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener

class CouponExchangeDialog {
    interface AlertDialogClickListener {
        fun onResult(confirmed: Boolean)
    }

    companion object {
        /**
         * title fills the first text view and title1 the second. listener may be null, and then
         * closing the popup notifies no one.
         */
        fun show(activity: Activity, title: String, title1: String, success: Boolean, listener: CouponExchangeDialog.AlertDialogClickListener?) {

            val dialog = object : RendaVelDialog(activity, R.layout.j) {}
                .addViewHolder(object : ViewHolder<TextView>(R.id.j0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = title
                    }
                }).addViewHolder(object : ViewHolder<TextView>(R.id.k0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = title1
                    }
                }).addViewHolder(object : ViewHolder<ImageView>(R.id.u) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        // true selects drawable l and false selects drawable k. The same image
                        // also works as the close button.
                        if (success) {
                            view.setImageResource(R.drawable.l)
                        } else {
                            view.setImageResource(R.drawable.k)
                        }
                        view.setOnClickListener { v -> onCloseClick(dialog, v) }
                    }

                    private fun onCloseClick(dialog: RendaVelDialog?, view: View) {
                        dialog?.dismiss(true)
                    }

                }).addViewHolder(object : ViewHolder<View>(R.id.z0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: View) {
                        view.setOnClickListener { v -> onDismissClick(dialog, v) }
                    }

                    private fun onDismissClick(dialog: RendaVelDialog?, view: View) {
                        dialog?.dismiss(true)
                    }
                })
            // isCancelled is ignored, so the listener gets false however the popup was closed.
            dialog.setOnPopupDismissListener(object : PopupDismissListener{
                    override fun onDismiss(isCancelled: Boolean) {
                        if (listener != null) {
                            listener.onResult(false)
                        }
                    }
                })


            dialog.show()
        }
    }
}
