/*
 * Outcome of a booking action: idle, or a success or error, each carrying a message.
 */
package com.obvalia.base.appointment.viewmodel

sealed class BookingActionState {
    object Idle : BookingActionState()

    data class Success(val message: String) : BookingActionState()

    data class Error(val message: String) : BookingActionState()
}
