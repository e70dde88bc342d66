/*
 * A single-method functional interface that decides whether a given, possibly null, activity is
 * accepted.
 */
package com.obvalia.pay.component

import android.app.Activity

fun interface PayActivityGate {
    fun accepts(activity: Activity?): Boolean
}
