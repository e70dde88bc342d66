/*
 * The current time lives in Compose state, and each recomposition derives the whole seconds left
 * from it. A coroutine keyed on deadline refreshes that time once a second, so a new deadline
 * cancels the old loop and starts another.
 */
package com.rendavel.home.junior.view.home

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.TextUnit
import com.rendavel.home.R
import kotlinx.coroutines.delay

/**
 * The order card's countdown: the prefix, then the time left until deadline (seconds) as
 * HH:mm:ss, ticking each second and stopping at zero.
 */
@Composable
fun OrderCountdownText(
    deadline: Long,
    prefix: String?,
    prefixSizeSp: TextUnit,
    countdownSizeSp: TextUnit,
    modifier: Modifier = Modifier,
) {
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Clamped at zero, so a past deadline shows 00:00:00; 3725 seconds left shows 01:02:05.
    val left = (deadline * 1000 - now).coerceAtLeast(0L) / 1000
    LaunchedEffect(deadline) {
        // The loop tests the real clock, and its last tick sets now at or past the deadline, which
        // leaves left at zero.
        while (deadline * 1000 > System.currentTimeMillis()) {
            delay(1000)
            now = System.currentTimeMillis()
        }
    }
    Row(modifier = modifier) {
        if (!prefix.isNullOrBlank()) {
            Text(text = prefix, color = colorResource(R.color.order_card_text), fontSize = prefixSizeSp, maxLines = 1)
        }
        // Hours are not wrapped at 24, so 90000 seconds shows 25:00:00.
        Text(
            text = "%02d:%02d:%02d".format(left / 3600, left / 60 % 60, left % 60),
            color = colorResource(R.color.order_button_background),
            fontSize = countdownSizeSp,
            maxLines = 1
        )
    }
}
