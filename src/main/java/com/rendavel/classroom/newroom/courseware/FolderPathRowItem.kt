/*
 * Renders a lazy grid item as the folder path row, built from the state's folderStack, with
 * onPathClick handed on as its click callback.
 */
package com.rendavel.classroom.newroom.courseware

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class FolderPathRowItem(
    private val state: MyCoursewareUiState,
    private val onPathClick: () -> Unit,
) : LazyGridItemContent {
    @Composable
    override fun Content(scope: LazyGridItemScope) {
        folderPathRow(state.folderStack, onPathClick)
    }
}
