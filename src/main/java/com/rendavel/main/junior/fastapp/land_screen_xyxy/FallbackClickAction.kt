/*
 * Fallback click handler that passes its context and navigation callback to
 * navigateToAppointmentCourse each time it is invoked.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import com.obvalia.log.Param
import android.content.Context

internal class FallbackClickAction(
    private val context: Context,
    private val function: (String, Param, Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        navigateToAppointmentCourse(context, function)
    }
}
