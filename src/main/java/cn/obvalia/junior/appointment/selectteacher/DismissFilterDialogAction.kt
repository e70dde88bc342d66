/*
 * Hides the filter dialog by calling setFilterDialogVisible(false) on the fragment's view model.
 */
package cn.obvalia.junior.appointment.selectteacher

private class DismissFilterDialogAction(
    private val fragment: OfficialCourseTeacherFilterFragment
) : () -> Unit {
    override fun invoke() {
        OfficialCourseTeacherFilterFragment.getViewModelOf(fragment).setFilterDialogVisible(false)
    }
}
