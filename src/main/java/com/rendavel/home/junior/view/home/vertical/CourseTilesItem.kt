/*
 * Wraps a list of recommended course models so that one lazy list item can draw them as a single
 * section that spans the full width.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class CourseTilesItem(
    private val activity: Activity,
    private val courses: List<RecCardInfoModel>
) {
    @Composable
    fun LazyItemScope.renderCourseTiles() {
        // No padding is added here, so any spacing around the tiles must come from
        // RecCourseSectionPublic itself.
        RecCourseSectionPublic(
            activity = activity,
            courses = courses,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
