/*
 * Builds a dialog from layout A that can be cancelled, with an image view and a plain view that
 * each dismiss it when tapped.
 */
package com.obvalia.baselogic.popup.dialog

import android.app.Activity
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class BindWXServiceDlg(private val activity: Activity) : RendaVelDialog(activity, R.layout.A) {

    init {
        addViewHolder(BindWXServiceDlgImageHolder(R.id.f0))
        addViewHolder(BindWXServiceDlgViewHolder(R.id.j))
        setCancelAble(true)
    }

}
