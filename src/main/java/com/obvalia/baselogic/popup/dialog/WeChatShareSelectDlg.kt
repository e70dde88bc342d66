/*
 * Builds a dialog from layout G with two tappable options: D0 reports 1 and E0 reports 0 to the
 * callback, then dismisses. setWindowBackgroundP gets 0.6f, and the dialog can be cancelled,
 * including by touches outside.
 */
package com.obvalia.baselogic.popup.dialog

import android.app.Activity
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class WeChatShareSelectDlg(activity: Activity, dismissListener: (Int) -> Unit) : RendaVelDialog(activity, R.layout.G) {
    init {
        addViewHolder(WeChatShareSelectDlgOption1Holder(dismissListener, R.id.D0))
                .addViewHolder(WeChatShareSelectDlgOption0Holder(dismissListener, R.id.E0))
                .setWindowBackgroundP(0.6f)
                .setCancelAble(true)
                .setCancelableOutSide(true)
    }
}
