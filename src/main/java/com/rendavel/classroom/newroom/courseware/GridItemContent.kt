/*
 * Renders the material at a grid index as a card, marked selected when the state's selectionState
 * reports it, with a click handler that passes that material to onClick.
 */
package com.rendavel.classroom.newroom.courseware

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class GridItemContent(
    private val items: List<CoursewareMaterial>,
    private val state: MyCoursewareUiState,
    private val onClick: (CoursewareMaterial) -> Unit,
) : LazyGridItemContent {
    @Composable
    override fun Content(scope: LazyGridItemScope, index: Int) {
        with(items[index]) {
            val isSelected = state.selectionState.isSelected(this)
            // The click handler is remembered per onClick and material, so recompositions reuse it
            // until either one changes.
            materialCard(this, isSelected, remember(onClick, this) { MaterialClick(onClick, this) })
        }
    }
}
