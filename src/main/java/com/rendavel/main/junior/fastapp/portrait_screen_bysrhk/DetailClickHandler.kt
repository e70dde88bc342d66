/*
 * Click callback for the detail action; invoking it hands the stored context to openAppointment.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context

private class DetailClickHandler(
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        onDetailClicked()
    }

    private fun onDetailClicked() {
        openAppointment(context)
    }
}
