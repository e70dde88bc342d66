/*
 * Callback contract for a click event that carries an event name, a logging Param and an extra
 * string.
 */
package cn.obvalia.junior.appointment.listeners

import com.obvalia.log.Param

interface AdapterHalfClickListener {
    fun onHalfClick(eventName: String, param: Param, extra: String)
}
