/*
 * A callback that writes "CN" into the shared string state, recomposing its readers.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.runtime.MutableState

internal class SelectCountryCnAction(private val state: MutableState<String>) :
    Function0<Unit> {
    override fun invoke() {
        state.value = "CN"
    }
}
