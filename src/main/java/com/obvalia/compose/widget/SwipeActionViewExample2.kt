/*
 * Draws a card-style content area that shows statusState's text and sets triggerState to true when
 * tapped. Both states belong to the caller, which reacts to the flag and supplies the status.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
* SwipeActionViewExample 的内容区域
* 显示当前状态，点击时触发状态变更
*/
class SwipeActionViewExample2(
    private val triggerState: MutableState<Boolean>,
    private val statusState: MutableState<String>
) {
    @Composable
    fun RenderExample() {
        // padding comes before clickable, so the 16dp band inside the card's edge does not respond
        // to taps.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(16.dp)
                .clickable {
                    // This only ever sets true and nothing here sets it back, so a repeat tap
                    // leaves the value unchanged.
                    triggerState.value = true
                },
            contentAlignment = Alignment.CenterStart
        ) {
            // Reading statusState.value during composition makes this text recompose whenever the
            // caller changes the status.
            Text(
                text = "向左滑动查看操作按钮 - 当前状态: ${statusState.value}\n点击内容区域可直接隐藏按钮",
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
