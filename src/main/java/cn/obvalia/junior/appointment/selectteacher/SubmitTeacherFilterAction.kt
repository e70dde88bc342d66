/*
 * Builds a TeacherFilterData from the current option and region states and passes it to the
 * fragment's view model through setTeacherFilter, then hides the filter dialog. The view model is
 * looked up again for each of the two calls.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.runtime.MutableState
import cn.obvalia.junior.appointment.selectteacher.model.TeacherFilterData

private class SubmitTeacherFilterAction(
    private val fragment: OfficialCourseTeacherFilterFragment,
    private val firstOptionState: MutableState<Int>,
    private val secondOptionState: MutableState<Int>,
    private val regionState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Both option values pass through unchanged; each list holds "CN" only when the region
        // equals its checked string, so region "CN" fills the third argument, "FOREIGN" the
        // fourth, and "NONE" leaves both empty.
        OfficialCourseTeacherFilterFragment.getViewModelOf(fragment).setTeacherFilter(
            TeacherFilterData(firstOptionState.value, secondOptionState.value,
                if (regionState.value == "CN") arrayListOf("CN") else arrayListOf(),
                if (regionState.value == "FOREIGN") arrayListOf("CN") else arrayListOf())
        )
        // Runs after setTeacherFilter, so the dialog closes only once the new filter has been
        // handed over.
        OfficialCourseTeacherFilterFragment.getViewModelOf(fragment).setFilterDialogVisible(false)
    }
}
