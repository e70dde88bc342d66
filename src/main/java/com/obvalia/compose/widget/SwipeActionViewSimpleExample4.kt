/*
 * Draws a delete icon on a rounded background that raises the caller's triggerState flag on tap.
 * It is built the same way as the simple example's edit icon, but with a different glyph and
 * color.
 */
package com.obvalia.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
* SwipeActionViewSimpleExample 的删除图标
*/
class SwipeActionViewSimpleExample4(
    private val triggerState: MutableState<Boolean>
) {
    @Composable
    fun RenderDeleteIcon() {
        // Because clickable follows padding(8.dp), the 8dp band of background around the glyph
        // ignores taps. A tap while the flag is already true leaves it unchanged.
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = "删除",
            modifier = Modifier
                .background(Color(0xFFF44336), RoundedCornerShape(4.dp))
                .padding(8.dp)
                .clickable {
                    triggerState.value = true
                },
            tint = Color.White
        )
    }
}
