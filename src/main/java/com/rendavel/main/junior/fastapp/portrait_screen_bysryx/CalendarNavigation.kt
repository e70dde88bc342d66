/*
 * A no-argument callback that, when invoked, opens the appointment course screen by passing its
 * held context to navigateToAppointmentCourse.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.content.Context

class CalendarNavigation(private val context: Context) : () -> kotlin.Unit {
    override fun invoke(): kotlin.Unit {
        navigateToCalendar()
    }

    private fun navigateToCalendar() {
        navigateToAppointmentCourse(context)
    }
}
