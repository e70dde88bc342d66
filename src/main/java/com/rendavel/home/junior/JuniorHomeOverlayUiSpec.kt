/*
 * Holds fixed Compose dp sizes, paddings, gaps and offsets for the junior homepage overlay layout,
 * gathered in one object so callers share the same spacing values.
 */
package com.rendavel.home.junior

import androidx.compose.ui.unit.dp

internal object JuniorHomeOverlayUiSpec {
    val edgePadding = 20.dp
    val smallGap = 10.dp
    val innerPadding = 20.dp
    val sectionGap = 16.dp
    val titleGap = 14.dp
    val itemSpacing = 12.dp
    val dividerGap = 10.dp
    val tinySpacing = 6.dp
    val badgeOffset = 15.dp
    val contentPadding = 20.dp
    val textSpacing = 12.dp
    val iconSize = 56.dp
    val overlayHeight = 72.dp
    val popupPosterBottomPadding = 20.dp
    val floatingButtonsEndPadding = 12.dp
    val floatingButtonsBottomPadding = 100.dp
}
