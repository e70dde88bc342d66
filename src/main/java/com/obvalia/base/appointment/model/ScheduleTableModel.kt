/*
 * Holds one schedule table row carrying either a weekday value or a Schedule, both optional.
 */
package com.obvalia.base.appointment.model

import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.base.appointment.module.Schedule

@StabilityInferred(parameters = 8)
data class ScheduleTableModel(
    val isWeekDay: Boolean,
    val weekday: Long? = null,
    val schedule: Schedule? = null
)
