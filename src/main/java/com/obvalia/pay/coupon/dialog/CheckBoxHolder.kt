/*
 * Binds the checkbox to the dialog's checkBoxText and checkBoxChecked values and makes it visible
 * only once text is posted; ConfirmButtonHolder requires it checked only while it is visible.
 */
package com.obvalia.pay.coupon.dialog

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class CheckBoxHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<CheckBox>(0){

    lateinit var dialog: BuyDirectBroadcastingDialog

    override fun onGetView(dialog: RendaVelDialog?, view: CheckBox) {
        // This lets link spans in the checkbox text respond to taps.
        view.movementMethod = LinkMovementMethod.getInstance()
        val buyDialog = this.dialog
        buyDialog.observeLiveData(buyDialog.checkBoxText) {
            view.text = it
            view.visibility = View.VISIBLE
        }
        buyDialog.observeLiveData(buyDialog.checkBoxChecked) { view.isChecked = it }
    }
}
