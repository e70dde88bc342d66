/*
 * Wraps openAppointment, with a stored context and navigation callback, as a no-argument function,
 * so a caller can run it later like a plain lambda.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.content.Context
import com.obvalia.log.Param

class FallbackLessonAction(
    private val context: Context,
    private val callback: (path: String, param: Param?, quitAPP: Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        openFallbackLessonAction()
    }

    private fun openFallbackLessonAction() {
        openAppointment(context, callback)
    }
}
