/*
 * Click action that sets the region state to "FOREIGN", the value SubmitTeacherFilterAction checks
 * for its fourth argument.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.runtime.MutableState

private class SelectForeignFilterAction(private val regionState: MutableState<String>) : () -> Unit {
    override fun invoke() {
        regionState.value = "FOREIGN"
    }
}
