/*
 * Wraps a list of service card models so that one lazy list item can draw them as a single section
 * that spans the full width.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class CourseCardsItem(
    private val activity: Activity,
    private val courses: List<ServiceCardInfoModel>
) {
    @Composable
    fun LazyItemScope.renderCourseCards() {
        // No padding is added here, unlike the sibling items that inset their cards by 15dp at the
        // sides.
        ServiceSectionPublic(
            activity = activity,
            courses = courses,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
