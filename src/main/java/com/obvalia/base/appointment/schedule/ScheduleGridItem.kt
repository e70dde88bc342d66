/*
 * Renders one cell of a lazy schedule grid from models by index. An entry flagged as a weekday
 * becomes a header. Any other entry becomes a time-slot cell, with its click wrapped together with
 * onClick in ScheduleGridItemClick.
 */
package com.obvalia.base.appointment.schedule

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.obvalia.base.appointment.model.ScheduleTableModel

class ScheduleGridItem(
    private val models: List<ScheduleTableModel>,
    private val context: Context,
    private val enabled: Boolean,
    private val onClick: (ScheduleTableModel) -> Unit
) {
    
    @Composable
    fun LazyGridItemScope.renderItem(index: Int) {
        val model = models[index]
        if (model.isWeekDay) {
            // A missing weekday falls back to 0L.
            showWeekDayHeader(weekEnum = model.weekday ?: 0L, context = context)
        } else {
            showTimeSlotItem(
                item = model.schedule,
                enabled = enabled,
                onClick = ScheduleGridItemClick(onClick, model)
            )
        }
    }
    
}
