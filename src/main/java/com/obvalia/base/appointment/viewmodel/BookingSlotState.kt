/*
 * Slot list states: loading, slots carried as an untyped list, empty, or idle.
 */
package com.obvalia.base.appointment.viewmodel

sealed class BookingSlotState {
    object Loading : BookingSlotState()

    data class HasSlots(val items: List<Any?>) : BookingSlotState()

    object Empty : BookingSlotState()

    object Idle : BookingSlotState()
}
