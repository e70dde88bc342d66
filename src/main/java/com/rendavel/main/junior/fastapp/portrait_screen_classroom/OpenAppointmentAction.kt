/*
 * Only calls routeToAppointmentCourse with the stored context and reads no appointment data.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import android.content.Context

internal class OpenAppointmentAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        routeToAppointmentCourse(context)
    }
}
