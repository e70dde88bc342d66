/*
 * Adapts openAppointment to a no-argument callback by passing it the stored context and the
 * three-argument onAppointment handler.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import com.obvalia.log.Param
import android.content.Context
import kotlin.jvm.functions.Function3

internal class OpenAppointmentAction(
    private val context: Context,
    private val onAppointment: (String, Param, Boolean) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        openAppointment(this.context, this.onAppointment)
    }
}
