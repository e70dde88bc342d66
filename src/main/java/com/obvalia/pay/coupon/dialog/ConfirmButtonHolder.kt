/*
 * Binds the confirm button's text and color to the dialog's LiveData and handles its click. A
 * visible but unchecked checkbox blocks the click and shows an error. Otherwise the dialog is
 * released, the callback gets either the shortfall or the coupon ids with true, and the dialog is
 * dismissed.
 */
package com.obvalia.pay.coupon.dialog

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.obvalia.pay.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class ConfirmButtonHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<TextView>(0){

    lateinit var dialog: BuyDirectBroadcastingDialog

    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
        val buyDialog = this.dialog
        buyDialog.observeLiveData(buyDialog.buttonText) { view.text = it }
        buyDialog.observeLiveData(buyDialog.textColor) { view.setTextColor(it) }

        view.setOnClickListener {
            val checkBox = buyDialog.findViewById<CheckBox>(R.id.k)
            if (checkBox != null && checkBox.visibility == View.VISIBLE) {
                if (!checkBox.isChecked) {
                    checkBox.error = "!"
                    return@setOnClickListener
                }
            }
            // Observers and the EventBus subscription are detached before the callbacks run.
            buyDialog.release()
            if (buyDialog.shortfall > 0) {
                buyDialog.callback.onDiscountSelected(buyDialog.shortfall)
            } else {
                buyDialog.callback.onCouponsLoaded(true, buyDialog.buildCouponIds(buyDialog.selectedCoupon))
            }
            // dismiss receives true only when no shortfall remains.
            dialog?.dismiss(buyDialog.shortfall <= 0)
        }
    }
}
