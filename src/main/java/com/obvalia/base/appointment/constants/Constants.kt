/*
 * Holds the key-value store key under which the per-account tip flag map is saved.
 */
package com.obvalia.base.appointment.constants

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class Constants {
    companion object

    object SPKey {
        const val SHOW_FORBIDDEN_APPOINTMENT_TIPS = "show_forbidden_appointment_tips"
    }
}
