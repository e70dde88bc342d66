/*
 * Bundles a queued popup's type, homepage-only flag and showing lambda; compareTo orders by type
 * alone, ascending, while data-class equals also compares the flag and the lambda.
 */
package com.obvalia.baselogic.popup.popuplist

import android.app.Activity

/**
 * 弹框实体类
 */
data class PopupEntity constructor(
    val homepageOnly: Boolean,
    val type: Int,
    val function: (Activity, OnDialogDismiss) -> Unit
) : Comparable<PopupEntity> {
    override fun compareTo(other: PopupEntity): Int {
        return when {
            this.type == other.type -> {
                0
            }
            this.type < other.type -> -1
            else -> 1
        }
    }
}
