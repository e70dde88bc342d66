package com.rendavel.main.junior.fastapp.land_screen_xyxy

import android.content.Context

internal class FallbackClickAction(
    private val context: Context,
    private val function: Function3<String?, String, Long, Unit>
) : () -> Unit {

    /**
     * Always opens course booking, whatever the appointment state.
     */
    override fun invoke() {
        navigateToAppointmentCourse(context, function)
    }
}
