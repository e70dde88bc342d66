/*
 * Click action that writes 1 into the given option state, the same value SelectFirstOptionAction
 * writes.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.runtime.MutableState

private class SelectDefaultOptionAction(private val optionState: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        optionState.value = 1
    }
}
