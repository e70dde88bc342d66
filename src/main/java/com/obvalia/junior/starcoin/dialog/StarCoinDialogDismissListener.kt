/*
 * Callback reporting whether a dialog was dismissed.
 */
package com.obvalia.junior.starcoin.dialog

interface StarCoinDialogDismissListener {
    fun onDismiss(dismissed: Boolean)
}
