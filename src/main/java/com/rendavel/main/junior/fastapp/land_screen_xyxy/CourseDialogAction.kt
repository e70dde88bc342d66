/*
 * Click action that always calls navigateToAppointmentCourse, forwarding the context and route
 * function unchanged.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import android.content.Context
import com.obvalia.log.Param

internal class CourseDialogAction(
    private val context: Context,
    private val function: (String, Param, Boolean) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        navigateToAppointmentCourse(context, function)
    }
}
