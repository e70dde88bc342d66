/*
 * Behaves like OpenPageAction: each invocation only passes the stored context to openAppointment.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context

internal class SingleClassOpenPage(private val context: Context) : () -> Unit {
    override fun invoke() {
        openPage()
    }

    private fun openPage() {
        openAppointment(context)
    }
}
