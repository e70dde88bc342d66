/*
 * Click action that calls openAppointment with the stored context and callback each time it is
 * invoked.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import com.obvalia.log.Param
import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

class OpenLessonPageAction(
    private val context: Context,
    private val callback: (String, Param, Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        openAppointment(context, callback)
    }
}
