/*
 * Closes a menu by setting the shared open flag to false.
 */
package com.rendavel.my.widgets

import androidx.compose.runtime.MutableState

internal class CloseMenu(private val state: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        state.value = false
    }
}
