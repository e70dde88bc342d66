/*
 * Turns the activity's back navigation into an (Int) -> Unit callback and ignores the integer
 * argument.
 */
package cn.obvalia.junior.appointment.style_setting

private class PortraitBackClick(
    private val activity: FavouriteClassStyleSettingActivity
) : ((Int) -> Unit) {
    override fun invoke(p1: Int) {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
