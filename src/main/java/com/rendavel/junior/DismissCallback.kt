/*
 * Adapts the popup queue's OnDialogDismiss to a no-argument function, so invoking it signals
 * dismissal.
 */
package com.rendavel.junior

import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss

internal class DismissCallback(
    private val dismiss: OnDialogDismiss
) : () -> Unit {

    /**
     * 通知弹框代理dismiss
     */
    fun dismissDialog() {
        dismiss.onDismiss()
    }

    override fun invoke() {
        dismissDialog()
    }
}
