/*
 * A non-cancelable dialog built on layout R.layout.t with two buttons wired through view holders.
 * One button only dismisses the dialog; the other dismisses it and then opens the top-level system
 * Settings screen. Both handlers act on the enclosing dialog via this@HwMagicDialog, not on the
 * nullable dialog argument passed to onGetView.
 */
package com.obvalia.baselogic.dialog

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class HwMagicDialog(val activity: Activity) : RendaVelDialog(activity, R.layout.t) {

    init {
        setCancelableOutSide(false)
        setCancelAble(false)

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.s1) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    onCloseClick(it, this@HwMagicDialog)
                }
            }

            private fun onCloseClick(view: View, dialog: HwMagicDialog) {
                dialog.dismiss(true)
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.u1) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    onSettingsClick(it, this@HwMagicDialog)
                }
            }

            private fun onSettingsClick(view: View, dialog: HwMagicDialog) {
                // The dialog is dismissed before the activity starts. ACTION_SETTINGS opens the
                // general Settings screen, not this app's details page.
                dialog.dismiss(true)
                val intentSetting = Intent()
                intentSetting.action = Settings.ACTION_SETTINGS
                dialog.activity.startActivity(intentSetting)
            }
        })
    }

}
