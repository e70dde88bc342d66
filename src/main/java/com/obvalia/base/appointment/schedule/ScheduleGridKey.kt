/*
 * Maps a grid index to a key by applying keyOf to items at that index.
 */
package com.obvalia.base.appointment.schedule

class ScheduleGridKey(
    private val keyOf: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return keyOf(items[index])
    }
}
