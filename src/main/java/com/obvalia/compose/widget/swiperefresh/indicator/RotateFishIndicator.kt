package com.obvalia.compose.widget.swiperefresh.indicator

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeStateFlag

/**
 * The pull indicator of [com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh] (written: the
 * tree lacks it): a ring that turns while [flag] is REFRESHING and stands still otherwise.
 */
@Composable
fun RotateFishIndicator(flag: SmartSwipeStateFlag, color: Color = Color.Gray) {
    // The endless turn runs only while refreshing, so an idle header keeps no frame loop going.
    val angle = if (flag == SmartSwipeStateFlag.REFRESHING) {
        rememberInfiniteTransition(label = "fish").animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(800, easing = LinearEasing), RepeatMode.Restart),
            label = "angle"
        ).value
    } else {
        0f
    }
    CircularProgressIndicator(
        progress = { 0.75f },
        modifier = Modifier.size(24.dp).rotate(angle),
        color = color,
        strokeWidth = 2.dp
    )
}
