/*
 * Wraps openAppointmentCourse as a no-argument callback bound to one context.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context

class OpenAppointmentCourseAction(private val context: Context) : () -> Unit {
    override fun invoke(): Unit = openAppointmentCourse(context)
}
