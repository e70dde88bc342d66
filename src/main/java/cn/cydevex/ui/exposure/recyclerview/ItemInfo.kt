/*
 * Records one tracked list child: its view, its adapter position, and whether and since when it
 * has been exposed.
 */
package cn.cydevex.ui.exposure.recyclerview

import android.view.View

class ItemInfo(val view: View, var position: Int) {
    /**
     * Item是否曝光
     */
    var exposed = false
        private set

    /**
     * Item曝光开始时间，毫秒为单位
     */
    var exposeStartTime: Long = -1
        private set

    /**
     * 更新Item曝光，根据是否曝光
     */
    fun updateExposure(exposed: Boolean) {
        // The start time is set only on the first true call, so repeated true calls keep the
        // original start. A false call resets it to -1.
        if (exposed) {
            if (exposeStartTime == -1L) {
                exposeStartTime = System.currentTimeMillis()
            }
        } else {
            exposeStartTime = -1L
        }
        this.exposed = exposed
    }

    /**
     * 只更新曝光状态，不改变曝光开始时间
     */
    fun setExposedSilently(exposed: Boolean) {
        // Leaves exposeStartTime as it is.
        this.exposed = exposed
    }
}
