/*
 * Tracks one item view at an adapter position, together with whether it is exposed and since when.
 */
package com.obvalia.baselogic.utils.exposure.recyclerview

import android.view.View

class ItemInfo (
    itemView: View,
    var position: Int
) {
    val view: View = itemView
    var exposed = false
    /**
     * -1 means not exposed. It is set only on the first true, so repeated true calls keep the
     * original start time.
     */
    var exposeStartTime = -1L
        private set
    fun updateExposure(exposed: Boolean) {
        if (exposed) {
            if (exposeStartTime != -1L) { // 重复进入, 不管
            } else {
                exposeStartTime = System.currentTimeMillis()
            }
        } else { // 认为要 清空 startTime 了
            // 已经在使用它来判断是否超过 minDuration 了
            exposeStartTime = -1L
        }
        this.exposed = exposed
    }
}
