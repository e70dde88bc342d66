/*
 * Sets the title once, from customText when it is non-empty and from a string resource otherwise;
 * no LiveData is observed, so later changes to customText are not shown.
 */
package com.obvalia.pay.coupon.dialog

import android.text.TextUtils
import android.widget.TextView
import com.obvalia.pay.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class TitleHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<TextView>(0){
    lateinit var dialog: BuyDirectBroadcastingDialog
    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
        if (TextUtils.isEmpty(this.dialog.customText)) {
            view.text = this.dialog.activity.resources.getString(R.string.f)
        } else {
            view.text = this.dialog.customText
        }
    }
}
