/*
 * Renders a lazy grid item as a section label, filling a string resource with the number of
 * materials in the list as its format argument.
 */
package com.rendavel.classroom.newroom.courseware

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rendavel.classroom.R

internal class MaterialCountLabel(
    private val list: List<CoursewareMaterial>,
) : LazyGridItemContent {
    @Composable
    override fun Content(scope: LazyGridItemScope) {
        sectionLabel(stringResource(R.string.d0, list.size))
    }
}
