/*
 * Wraps openAppointmentCourse with the stored context, so it can be passed wherever a () -> Unit
 * is expected.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context

/**
 * FallbackPageAction - 打开约课页面
 */
class FallbackPageAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        openFallbackPage()
    }

    private fun openFallbackPage() {
        openAppointmentCourse(context)
    }
}
