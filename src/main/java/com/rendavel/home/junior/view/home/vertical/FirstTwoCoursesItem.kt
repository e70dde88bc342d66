/*
 * Draws at most the first two linear course models as an advertising section inside one lazy list
 * item, inset 15dp at the sides.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FirstTwoCoursesItem(
    private val activity: Activity,
    private val courses: List<Linear3CourseModel>,
) {
    @Composable
    fun LazyItemScope.renderFirstTwoCourses() {
        // take(2) passes a list of size min(2, courses.size), so five courses yield two, one
        // course yields one, and an empty list stays empty without an error.
        LinearAdvertiseSection(
            activity = activity,
            courses = courses.take(2),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 18.dp, end = 15.dp, bottom = 10.dp)
        )
    }
}
