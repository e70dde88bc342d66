/*
 * Calls the optional callback only for dismissals reported as outside touches; other dismissals
 * are ignored.
 */
package com.obvalia.talk.baseui.dialog

import com.obvalia.talk.baseui.dialog.base.PopupDismissListener

class NormTeleTextSemiarcDialogDismissListener : PopupDismissListener {

    var callback: (()->Unit)? = null

    override fun onDismiss(isOutsideTouch: Boolean) {
        if (isOutsideTouch) {
            callback?.invoke()
        }
    }

}
