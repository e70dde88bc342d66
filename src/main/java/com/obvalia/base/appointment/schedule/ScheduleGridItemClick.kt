/*
 * Binds one schedule model to a click callback, giving a no-argument function that forwards that
 * model.
 */
package com.obvalia.base.appointment.schedule

import com.obvalia.base.appointment.model.ScheduleTableModel

internal class ScheduleGridItemClick(
    private val onItemClick: (ScheduleTableModel) -> Unit,
    private val model: ScheduleTableModel,
) : () -> Unit {

    override fun invoke() {
        onItemClick(model)
    }
}
