/*
 * Shows a coupon-gained popup whose list holds the coupons the shared CouponMessageManager
 * instance has when the view is bound. The close image and the action button each dismiss the
 * dialog and then tell the optional listener: false for close, true for the button. The button
 * also logs an analytics event. No dismiss listener is set, so only these two clicks call the
 * listener.
 */
package com.obvalia.pay.coupon.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.pay.R
import com.obvalia.pay.coupon.CouponSmallAdapter
import com.obvalia.pay.coupon.model.CouponMessageManager
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class CouponGainDialog {
    interface AlertDialogClickListener {
        fun onResult(confirmed: Boolean)
    }

    companion object {

        fun show15(activity: Activity, listener: CouponGainDialog.AlertDialogClickListener?) {
            val dialog = object : RendaVelDialog(activity, R.layout.k) {}
                    .addViewHolder(object : ViewHolder<ListView>(R.id.G) {
                        override fun onGetView(dialog: RendaVelDialog?, view: ListView) {
                            // The adapter reads the manager's coupon list at bind time. Coupons
                            // must already be loaded before show15 runs, or the list shows
                            // nothing.
                            view.adapter = CouponSmallAdapter(activity,CouponMessageManager.instance().coupons, 0)
                       }
                    }).addViewHolder(object : ViewHolder<ImageView>(R.id.u) {
                        override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                            view.setOnClickListener { v -> onCloseClick(dialog, listener, v) }
                        }

                        // The dialog is dismissed before the listener is told, so the listener
                        // runs after the popup has been asked to close.
                        private fun onCloseClick(dialog: RendaVelDialog?, listener: AlertDialogClickListener?, view: View) {
                            dialog?.dismiss(true)
                            listener?.onResult(false)
                        }


                    }).addViewHolder(object : ViewHolder<Button>(R.id.e) {
                        override fun onGetView(dialog: RendaVelDialog?, view: Button) {
                            view.setOnClickListener { v -> onButtonClick(activity, dialog, listener, v) }
                        }

                        private fun onButtonClick(activity: Activity, dialog: RendaVelDialog?, listener: AlertDialogClickListener?, view: View) {
                            // The event is logged under the teacher_tab category before the dialog
                            // is dismissed.
                            UMAnalyticsHelper.onEvent(activity, "teacher_tab", "查看优惠券按钮点击")
                            dialog?.dismiss(true)
                            listener?.onResult(true)
                        }
                    })
            dialog.show()

        }
    }
}
