/*
 * Detail click handler that always opens the appointment course route with its stored context.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.content.Context

class DetailClickAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        routeToAppointmentCourse(context)
    }
}
