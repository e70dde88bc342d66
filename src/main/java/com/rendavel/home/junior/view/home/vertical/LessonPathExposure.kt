/*
 * Reports one global analytics event under the LessonPath key per call.
 */
package com.rendavel.home.junior.view.home.vertical

import com.obvalia.data.UMAnalyticsHelper

internal class LessonPathExposure {
    suspend fun track() {
        UMAnalyticsHelper.onEventGlobal("LessonPath", "待学课时卡片曝光")
    }
}
