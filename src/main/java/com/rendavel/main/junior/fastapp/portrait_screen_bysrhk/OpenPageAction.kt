/*
 * Function object that calls openAppointment with the stored context each time it is invoked.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context

internal class OpenPageAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        openPage()
    }

    private fun openPage() {
        openAppointment(context)
    }
}
