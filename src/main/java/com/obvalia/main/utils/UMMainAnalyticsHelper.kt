/*
 * Holds compile-time string constants in a companion object: event name values such as "splash"
 * and "my_tab", plus three Chinese-text tag values whose names start with kTagSplash.
 */
package com.obvalia.main.utils

class UMMainAnalyticsHelper {
    companion object {
        const val kEventSplash = "splash"
        const val kTagSplashClickSkip = "点击“跳过”"
        const val kTagSplashShowPicture = "开屏图片展示"
        const val kTagSplashClickPicture = "开屏图片点击"
        const val kEVentTouchUsers = "Touch_Users"
        const val kEventLogin = "Register_Login_Page"
        const val K_EVENT_FIRST = "First_Page"
        const val kEventMyTab = "my_tab"
        const val kEventTeacherHomepage = "teacher_homepage"
    }
}
