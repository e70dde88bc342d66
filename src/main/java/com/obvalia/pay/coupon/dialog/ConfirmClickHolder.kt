/*
 * Handles a generic clickable view the same way CancelClickHolder does: it dismisses with true and
 * releases, then calls onCancel on a shortfall or reports the coupon ids with false.
 */
package com.obvalia.pay.coupon.dialog

import android.view.View
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class ConfirmClickHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<View>(0){

    lateinit var dialog: BuyDirectBroadcastingDialog

    override fun onGetView(dialog: RendaVelDialog?, view: View) {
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
