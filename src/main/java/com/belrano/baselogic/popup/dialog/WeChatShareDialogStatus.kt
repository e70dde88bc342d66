/*
 * Source-only annotation whose companion holds the two share targets passed to the dismiss
 * listeners.
 */
package com.belrano.baselogic.popup.dialog

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class WeChatShareDialogStatus {
    companion object {
        const val STATUS_TO_FRIEND = 0
        const val STATUS_TO_CIRCLE = 1
    }
}
