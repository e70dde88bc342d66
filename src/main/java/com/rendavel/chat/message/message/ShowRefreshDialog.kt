/*
 * Marks the list as refreshing, asks in a dialog whether to refresh all chat info, and clears the
 * flag one second later whatever the answer.
 */
package com.rendavel.chat.message.message

import android.os.Handler

import com.rendavel.chat.R
import com.obvalia.utils.dialog.SDAlertDlg

class ShowRefreshDialog(private val fragment: MessageComposeFragment) {

    fun show() {
        MessageComposeFragment.getRefreshingData(fragment).value = true

        SDAlertDlg.showMessageDialog(
            fragment.getString(R.string.r0),
            MessageComposeFragment.getHostActivity(fragment),
            object : SDAlertDlg.SDAlertDlgClickListener {
                override fun onResult(isOKBtn: Boolean) {
                    if (isOKBtn) {
                        // Only the OK button triggers refreshAllInfos.
                        MessageComposeFragment.getChatManager(fragment).refreshAllInfos()
                    }
                }
            }).setConfirmText(fragment.getString(R.string.y0))

        // Runs on the current thread's looper, independent of the dialog.
        Handler().postDelayed({
            MessageComposeFragment.getRefreshingData(fragment).value = false
        }, 1000)
    }
}
