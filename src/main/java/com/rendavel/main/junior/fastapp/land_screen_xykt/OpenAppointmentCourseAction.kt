/*
 * Zero-argument callback that opens the appointment course with the captured context and block.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import com.obvalia.log.Param
import android.content.Context

internal class OpenAppointmentCourseAction(
    private val context: Context,
    private val block: (String, Param, Boolean) -> Unit
) :  Function0<Unit> {
    override fun invoke() {
        openAppointmentCourse(context, block)
    }
}
