/*
 * Turns dismissal events into a no-argument callback that runs only for dismissals reported as
 * user actions.
 */
package com.obvalia.talk.baseui.dialog

import com.obvalia.talk.baseui.dialog.base.PopupDismissListener

class NormTeletextDismissListener : PopupDismissListener {

    var callback: (() -> Unit)? = null

    override fun onDismiss(byUser: Boolean) {
        if (byUser) {
            callback?.invoke()
        }
    }
}
