/*
 * Flips the shared menu flag, so each call opens or closes it.
 */
package com.rendavel.my.widgets

import androidx.compose.runtime.MutableState

internal class ToggleMenuState(private val state: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        state.value = !state.value
    }
}
