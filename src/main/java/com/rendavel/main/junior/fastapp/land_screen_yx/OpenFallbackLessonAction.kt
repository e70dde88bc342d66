/*
 * Like FallbackLessonAction, this is a no-argument function object that calls openAppointment with
 * the stored context and callback.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.content.Context
import com.obvalia.log.Param

class OpenFallbackLessonAction(
    private val context: Context,
    private val callback: (path: String, param: Param?, quitAPP: Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        openFallbackLesson()
    }

    private fun openFallbackLesson() {
        openAppointment(context, callback)
    }
}
