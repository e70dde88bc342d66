/*
 * Key function that ignores its argument and always returns null.
 */
package com.obvalia.base.appointment.schedule

object ScheduleGridNoKey : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? {
        return null
    }
}
