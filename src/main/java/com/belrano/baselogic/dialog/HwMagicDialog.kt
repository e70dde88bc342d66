/*
 * Shows a dialog that cannot be closed by tapping outside it or on blank space, and that closes
 * through its two buttons. Cancel only dismisses it. Confirm dismisses it and then opens the
 * system Settings screen from the given activity.
 */
package com.belrano.baselogic.dialog

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class HwMagicDialog(val activity: Activity) :
    RendaVelDialog(activity, R.layout.dialog_hw_magic) {
    init {
        isBlankHide = false
        isTouchOutside = false
        addViewHolder(object : ViewHolder<View>(R.id.tvCancel) {
            override fun onBind(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dismiss(true)
                }
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.tvConfirm) {
            override fun onBind(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    // Closes the dialog first, then starts the general Settings screen rather than
                    // this app's details page.
                    dismiss(true)
                    val intent = Intent()
                    intent.action = Settings.ACTION_SETTINGS
                    activity.startActivity(intent)
                }
            }
        })
    }
}
