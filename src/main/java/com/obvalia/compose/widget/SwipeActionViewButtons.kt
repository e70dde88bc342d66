/*
 * Lays out a list of button composables in a full-height row for the buttons slot of
 * SwipeActionView, each in its own centered cell.
 */
package com.obvalia.compose.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class SwipeActionViewButtons(
    private val buttons: List<@Composable () -> Unit>
) {
    @Composable
    fun BoxScope.RenderButtons() {
        Row(
            modifier = Modifier.fillMaxHeight()
        ) {
            // Every cell is 60dp wide, so n buttons need n × 60dp; two of them fill the default
            // 120dp buttonsWidth.
            buttons.forEach { button ->
                Box(
                    modifier = Modifier
                        .width(60.dp)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    button()
                }
            }
        }
    }
}
