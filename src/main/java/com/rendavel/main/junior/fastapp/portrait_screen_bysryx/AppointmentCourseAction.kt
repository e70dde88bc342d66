/*
 * Wraps navigateToAppointmentCourse as a no-argument callback that carries the Context it was
 * built with.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.content.Context

internal class AppointmentCourseAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        navigateToAppointmentCourse(context)
    }
}
