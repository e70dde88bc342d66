package com.obvalia.compose.theme

import androidx.compose.runtime.Composable

/**
 * The app's Compose theme: MaterialTheme with the global typography when one is set.
 */
@Composable
fun Theme(content: @Composable () -> Unit) {
    applyGlobalTheme(content)
}

/**
 * The same theme under the name the after-class, profile and course screens use.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    applyGlobalTheme(content)
}

/**
 * The same theme under the name the review-list screen uses.
 */
@Composable
fun RendaVelTheme(content: @Composable () -> Unit) {
    applyGlobalTheme(content)
}
