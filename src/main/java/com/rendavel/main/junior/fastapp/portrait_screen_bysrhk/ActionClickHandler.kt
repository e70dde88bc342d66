/*
 * Click callback that, when invoked with no arguments, passes its stored context to
 * openAppointment.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context

private class ActionClickHandler(
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        onActionClicked()
    }

    private fun onActionClicked() {
        openAppointment(context)
    }
}
