/*
 * Shows the dialog's messageText, the balance and shortfall message from updateDisplay, in a
 * TextView until the dialog is released.
 */
package com.obvalia.pay.coupon.dialog

import android.widget.TextView
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class MessageHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<TextView>(0){
    lateinit var dialog: BuyDirectBroadcastingDialog
    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
        val buyDialog = this.dialog
        buyDialog.observeLiveData(buyDialog.messageText) { view.text = it }
    }
}
