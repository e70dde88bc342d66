/*
 * Draws a single edit icon on a rounded background that sets the caller's triggerState to true
 * when tapped.
 */
package com.obvalia.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
* SwipeActionViewSimpleExample 的编辑图标
*/
class SwipeActionViewSimpleExample3(
    private val triggerState: MutableState<Boolean>
) {
    @Composable
    fun RenderEditIcon() {
        // The background covers the padded box, but clickable comes after padding(8.dp). Only the
        // area inside that padding takes taps, not the 8dp ring around the glyph.
        Icon(
            imageVector = Icons.Filled.Edit,
            contentDescription = "编辑",
            modifier = Modifier
                .background(Color(0xFF4CAF50), RoundedCornerShape(4.dp))
                .padding(8.dp)
                .clickable {
                    triggerState.value = true
                },
            tint = Color.White
        )
    }
}
