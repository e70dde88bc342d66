/*
 * Pairs each training destination's route path with a display title; NavAction and MainActivity's
 * route fallback use these paths as navigation route strings.
 */
package com.rendavel.main.junior.navigation.model

data class NavDestination(
    val path: String,
    val title: String
) {
    companion object {
        val TRAINING_HOME = NavDestination(path = "/junior/fragment/traininghome", title = "培优首页")
        val TRAINING_MY = NavDestination(path = "/my/fragment/training_my", title = "培优我的")
        val TRAINING_APPOINTMENT =
            NavDestination(path = "/junior_appointment/junior/fragment", title = "培优课表")
        val TRAINING_AFTER_CLASS =
            NavDestination(path = "/junior_afterclass/fragment/mycourse", title = "培优课后")
    }
}
