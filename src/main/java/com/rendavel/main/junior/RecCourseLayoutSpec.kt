package com.rendavel.main.junior

import androidx.compose.ui.unit.dp

/**
 * Shared spacing values for the recommended course layout.
 */
internal object RecCourseLayoutSpec {
    val spacingSmall = 10.dp
    val spacingMedium = 15.dp
    val spacingLarge = 16.dp
}
