/*
 * Wraps openAppointment in a handler, so the call with context and callback runs only when the
 * returned lambda is invoked.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.content.Context
import com.obvalia.log.Param

fun runDefaultAction(
    context: Context,
    function: (eventkey: String, param: Param, isRealTime: Boolean) -> Unit,
): () -> Unit {
    return {
        openAppointment(context, function)
    }
}
