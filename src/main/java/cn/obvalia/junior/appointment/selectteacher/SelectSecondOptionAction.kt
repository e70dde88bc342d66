/*
 * Click action that writes 2 into the given option state, where the select-first actions write 1
 * and the reset writes 0.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.runtime.MutableState

private class SelectSecondOptionAction(private val optionState: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        optionState.value = 2
    }
}
