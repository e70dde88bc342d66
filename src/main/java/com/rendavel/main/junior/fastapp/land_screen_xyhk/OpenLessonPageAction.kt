package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.content.Context
import com.rendavel.home.junior.model.RecentAppointment

class OpenLessonPageAction(
    private val context: Context,
    private val callback: ((Boolean, RecentAppointment?, String?) -> Unit)
) : () -> Unit {

    override fun invoke() {
        // Opens the appointment page unconditionally, whatever appointment data exists.
        openAppointment(context, callback)
    }
}
