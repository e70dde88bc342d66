/*
 * Closes the menu by clearing the shared flag, then runs the wrapped callback.
 */
package com.rendavel.my.widgets

import androidx.compose.runtime.MutableState

internal class CloseMenuThenRun(
    private val callback: () -> Unit,
    private val state: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The flag is cleared first, so the menu is already closed when the callback runs.
        state.value = false
        callback()
    }
}
