/*
 * Sets an empty click listener, so taps on the view are consumed and do nothing.
 */
package com.obvalia.pay.coupon.dialog

import android.view.View
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class NoOpClickHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<View>(0){
    override fun onGetView(dialog: RendaVelDialog?, view: View) {
        view.setOnClickListener {}
    }
}
