package com.rendavel.main.junior

import androidx.compose.ui.unit.dp

/**
 * Shared spacing values for the recommended course layout.
 */
internal object RecCourseLayoutSpec {
    val spacingSmall = 10.dp
    val spacingMedium = 15.dp
    val spacingLarge = 16.dp

    /** Left and right padding of the poster list and grid. */
    val PAGE_HORIZONTAL_PADDING = spacingLarge
    /** Gap between grid cards, both ways. */
    val GRID_CARD_SPACING = spacingSmall
    /** Space below each card of the single-column list. */
    val PAGE_BOTTOM_PADDING = spacingMedium
}
