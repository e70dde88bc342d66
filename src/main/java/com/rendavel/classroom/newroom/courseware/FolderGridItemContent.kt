/*
 * Renders the folder at a grid index as a row, with a click handler that passes that folder to
 * onClick.
 */
package com.rendavel.classroom.newroom.courseware

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class FolderGridItemContent(
    private val items: List<CoursewareFolder>,
    private val onClick: (CoursewareFolder) -> Unit,
) : LazyGridItemContent {
    @Composable
    override fun Content(scope: LazyGridItemScope, index: Int) {
        with(items[index]) {
            // remember keeps the same FolderClick across recompositions and builds a new one only
            // when onClick or the folder changes.
            folderRow(this, remember(onClick, this) { FolderClick(onClick, this) })
        }
    }
}
