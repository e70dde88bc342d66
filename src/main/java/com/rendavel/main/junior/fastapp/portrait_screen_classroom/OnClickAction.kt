/*
 * Click callback that passes the stored context to routeToAppointmentCourse on every invocation.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import android.content.Context

internal class OnClickAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        routeToAppointmentCourse(context)
    }
}
