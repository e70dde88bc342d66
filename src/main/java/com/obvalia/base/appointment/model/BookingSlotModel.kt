/*
 * Holds one row that carries either a weekday value or a booking slot, both optional.
 */
package com.obvalia.base.appointment.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class BookingSlotModel(
    val isWeekDay: Boolean,
    val weekday: Long? = null,
    val slot: BookingSlot? = null
)
