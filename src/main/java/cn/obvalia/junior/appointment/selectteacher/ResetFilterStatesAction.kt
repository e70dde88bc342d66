/*
 * Clears the filter selection by setting both option states back to 0 and the region to "NONE",
 * which SubmitTeacherFilterAction turns into two empty lists.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.runtime.MutableState

private class ResetFilterStatesAction(
    private val firstOptionState: MutableState<Int>,
    private val secondOptionState: MutableState<Int>,
    private val regionState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        firstOptionState.value = 0
        secondOptionState.value = 0
        regionState.value = "NONE"
    }
}
