/*
 * Builds a cancelable dialog from a fixed layout whose close icon and button area both just
 * dismiss it, with no callback.
 */
package com.belrano.baselogic.popup.dialog

import android.app.Activity
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class BindWXServiceDlg(activity: Activity) :
    RendaVelDialog(activity, R.layout.dlg_bind_wx_service) {

    init {
        addViewHolder(CloseButtonHolder(R.id.ivClose))
        addViewHolder(ConfirmButtonHolder(R.id.clButton))
        setCancelable(true)
    }
}
