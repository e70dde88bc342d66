/*
 * Handles the cancel view by dismissing the dialog and releasing its observers, then calling
 * onCancel when the balance falls short, or reporting the coupon ids with false otherwise.
 */
package com.obvalia.pay.coupon.dialog

import android.widget.TextView
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class CancelClickHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<TextView>(0){

    lateinit var dialog: BuyDirectBroadcastingDialog

    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
        val buyDialog = this.dialog
        view.setOnClickListener {
            dialog?.dismiss(true)
            buyDialog.release()
            if (buyDialog.shortfall > 0) {
                buyDialog.callback.onCancel()
            } else {
                buyDialog.callback.onCouponsLoaded(false, buyDialog.buildCouponIds(buyDialog.selectedCoupon))
            }
        }
    }
}
