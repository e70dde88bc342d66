/*
 * Holds one registered view, its callback and its exposure state, where a start time of -1 means
 * no exposure is being timed.
 */
package com.obvalia.baselogic.utils.exposure.scrollview

import android.view.View

class TargetViewInfo(val view: View, val exposure: (View) -> Unit) {
    var exposeStartTime = -1L
        private set

    var isExposed: Boolean = false
        private set

    fun setExposed(exposed: Boolean) {
        if (exposed) {
            // Repeated calls with true keep the earliest start time.
            if (exposeStartTime == -1L) {
                exposeStartTime = System.currentTimeMillis()
            }
        } else {
            exposeStartTime = -1L
        }
        isExposed = exposed
    }
}
