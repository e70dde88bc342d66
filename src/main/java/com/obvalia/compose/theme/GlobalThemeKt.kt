/*
 * Wraps content in MaterialTheme, passing GlobalTheme's typography when one is available and
 * otherwise keeping MaterialTheme's default typography.
 */
package com.obvalia.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun applyGlobalTheme(content: @Composable () -> Unit) {
    val typography = GlobalTheme.getTypography()
    if (typography != null) {
        MaterialTheme(
            typography = typography,
            content = content
        )
    } else {
        MaterialTheme(
            content = content
        )
    }
}
