/*
 * Time slot whose stamp is formatted once as HH:mm when it is constructed; selected starts false.
 */
package cn.obvalia.junior.appointment.model

import com.obvalia.utils.TimeUtil

class OpenTime(val stamp: Long, val ishold: Boolean) {
    var selected: Boolean = false
    var formatTime: String? = null

    init {
        formatTime = TimeUtil.formatTime(stamp, "HH:mm")
    }
}
