package com.obvalia.compose.theme

import androidx.compose.runtime.Composable

/**
 * The app's Compose theme: MaterialTheme with the global typography when one is set.
 */
@Composable
fun Theme(content: @Composable () -> Unit) {
    applyGlobalTheme(content)
}
