/*
 * Lays out one row of a grid: starting at startIndex, it places columns fixed-width cells of
 * itemWidth dp each, separated by equal spacers, and calls content for each cell that maps to an
 * existing entry of items.
 */
package com.rendavel.home.training

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class GridRowContent<T>(
    private val itemWidth: Float,
    private val columns: Int,
    private val startIndex: Int,
    private val items: List<T>,
    private val content: @Composable (T) -> Unit
) {
    @Composable
    fun buildGridRow(boxScope: BoxWithConstraintsScope) {
        // Gap between cells when four fixed-width cells share the row
        val spacerWidth = ((boxScope.maxWidth - (itemWidth * 4).dp) / 3).coerceAtLeast(0.dp)
        // The gap always assumes four cells, whatever columns is: with maxWidth 360dp and
        // itemWidth 80, the gap is (360 − 320) / 3 ≈ 13.3dp; if four cells are wider than the row,
        // it is clamped to 0dp.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            for (index in 0 until columns) {
                if (index > 0) {
                    Spacer(modifier = Modifier.width(spacerWidth))
                }
                Box(
                    modifier = Modifier.width(itemWidth.dp),
                    contentAlignment = Alignment.Center
                ) {
                    val itemIndex = startIndex + index
                    // Past the end of items the Box is still drawn, but empty, so a short row
                    // keeps the same cell positions as a full one.
                    if (itemIndex < items.size) {
                        content(items[itemIndex])
                    }
                }
            }
        }
    }
}
