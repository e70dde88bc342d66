/*
 * Builds a cancelable, dimmed share dialog whose two rows each send their WeChatShareDialogStatus
 * value to dismissListener and then dismiss it; touching outside the dialog also cancels it.
 */
package com.belrano.baselogic.popup.dialog

import android.app.Activity
import com.obvalia.talk.baseui.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class WeChatShareSelectDlg(activity: Activity, dismissListener: ((Int) -> Unit)) : RendaVelDialog(activity, R.layout.dlg_we_chat_share) {

    init {
        addViewHolder(CircleHolder(dismissListener, R.id.ll_share_we_chat_circle))
            .addViewHolder(FriendHolder(dismissListener, R.id.ll_share_we_chat_friend))
            .setDimAmount(0.6f).setCancelable(true).setCancelOnTouchOutside(true)
    }
}
