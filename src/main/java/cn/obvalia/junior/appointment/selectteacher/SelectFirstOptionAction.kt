/*
 * Click action that writes 1 into the given option state; Compose readers of that state recompose
 * after the write.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.runtime.MutableState

private class SelectFirstOptionAction(private val optionState: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        optionState.value = 1
    }
}
