/*
 * Same as CloseMenuThenRun: clears the open flag, then invokes the callback, in that order.
 */
package com.rendavel.my.widgets

import androidx.compose.runtime.MutableState

internal class CloseMenuThenRunSecond(
    private val callback: () -> Unit,
    private val state: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        state.value = false
        callback()
    }
}
