/*
 * A callback that writes 2 into the shared integer state, recomposing its readers.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.runtime.MutableState

internal class SelectOptionTwoAction(private val state: MutableState<Int>) :
    Function0<Unit> {
    override fun invoke() {
        state.value = 2
    }
}
