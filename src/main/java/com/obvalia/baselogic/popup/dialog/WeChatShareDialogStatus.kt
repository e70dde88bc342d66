/*
 * Declares a source-retained annotation for value parameters, with an empty companion object.
 */
package com.obvalia.baselogic.popup.dialog

@Retention(
    AnnotationRetention.SOURCE
)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class WeChatShareDialogStatus {
    companion object
}
