/*
 * Click handler that, when invoked, hands the stored context and onRoute straight to
 * openAppointmentCourse, adding no logic of its own.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import android.content.Context
import com.obvalia.log.Param

internal class FallbackClick(
        private val context: Context,
        private val onRoute: (path: String, params: Param, isFinish: Boolean) -> Unit
) : () -> Unit {

    override fun invoke() = onFallbackClick()

    private fun onFallbackClick() {
        openAppointmentCourse(context, onRoute)
    }
}
