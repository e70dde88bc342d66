/*
 * Callback that a popup action invokes to tell its caller the dialog has closed.
 */
package com.belrano.baselogic.popup.popuplist

interface OnDialogDismiss {
    fun onDismiss()
}
