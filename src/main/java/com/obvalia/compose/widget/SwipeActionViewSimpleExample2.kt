/*
 * Draws the tappable content card for the simpler example, raising the caller's triggerState flag
 * on tap. Unlike the fuller content area, it shows fixed text and reads no status.
 */
package com.obvalia.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
* SwipeActionViewSimpleExample 的内容区域
*/
class SwipeActionViewSimpleExample2(
    private val triggerState: MutableState<Boolean>
) {
    @Composable
    fun RenderSimpleContent() {
        // padding(16.dp) precedes clickable, so taps count only inside the padded inner area,
        // while the white rounded background spans the whole card.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(16.dp)
                .clickable {
                    // Writes true only, so a repeat tap while the flag is already true changes
                    // nothing.
                    triggerState.value = true
                },
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = "简化版示例，向左滑动查看操作，点击可重置",
                fontSize = 14.sp
            )
        }
    }
}
