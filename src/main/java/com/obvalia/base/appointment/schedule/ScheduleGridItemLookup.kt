/*
 * Maps a grid index to a key by applying keyOf to that list element; an index outside the list
 * throws.
 */
package com.obvalia.base.appointment.schedule

import com.obvalia.base.appointment.model.ScheduleTableModel

class ScheduleGridItemLookup(
    private val keyOf: (ScheduleTableModel) -> Any?,
    private val list: List<ScheduleTableModel>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return keyOf(list[index])
    }
}
