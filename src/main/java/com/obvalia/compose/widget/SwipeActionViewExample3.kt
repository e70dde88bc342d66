/*
 * Draws two full-height 60dp action cells, edit and delete, in a row for the buttons slot. Tapping
 * either one sets the caller's actionState to true. Their combined 120dp matches SwipeActionView's
 * default buttonsWidth, so the row fills the revealed area exactly.
 */
package com.obvalia.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
* SwipeActionViewExample 的操作按钮
* 编辑和删除按钮，点击时触发状态变更
*/
class SwipeActionViewExample3(
    private val actionState: MutableState<Boolean>
) {
    @Composable
    fun RenderActions() {
        Row(
            modifier = Modifier.fillMaxHeight()
        ) {
            // clickable follows background with no padding, so the whole 60dp cell takes taps.
            Box(
                modifier = Modifier
                    .width(60.dp)
                    .fillMaxHeight()
                    .background(Color(0xFF4CAF50))
                    .clickable {
                        // Set to true only; resetting it is left to the state's owner.
                        actionState.value = true
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.Edit,
                    contentDescription = "编辑",
                    tint = Color.White
                )
            }

            Box(
                modifier = Modifier
                    .width(60.dp)
                    .fillMaxHeight()
                    .background(Color(0xFFF44336))
                    .clickable {
                        // This is the same flag the edit cell sets, so actionState alone does not
                        // tell the owner which of the two was tapped.
                        actionState.value = true
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = "删除",
                    tint = Color.White
                )
            }
        }
    }
}
