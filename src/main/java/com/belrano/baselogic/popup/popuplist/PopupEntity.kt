/*
 * Holds one queued popup: whether it needs the homepage, its type, and the action that shows it.
 * Ordering compares only the type, so a lower type sorts first.
 */
package com.belrano.baselogic.popup.popuplist

import android.app.Activity

data class PopupEntity(
    val homepageOnly: Boolean,
    val type: Int,
    val function: ((Activity, OnDialogDismiss) -> Unit)
) : Comparable<PopupEntity> {
    override fun compareTo(other: PopupEntity): Int {
        return when {
            type == other.type -> 0
            type < other.type -> -1
            else -> 1
        }
    }
}
