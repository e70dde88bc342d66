package com.obvalia.compose.widget.swiperefresh.indicator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeStateFlag

/**
 * The refresh header: a turning ring while the flag is refreshing, on the given background.
 */
@Composable
fun RotateFishIndicator(flag: SmartSwipeStateFlag, backgroundColor: Color = Color.Transparent) {
    Box(
        modifier = Modifier.fillMaxWidth().height(60.dp).background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        if (flag == SmartSwipeStateFlag.REFRESHING) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color(0xFFFFB300))
        }
    }
}
