/*
 * Wraps content in the default MaterialTheme with interaction indications turned off through
 * NoIndication. Inside that theme, body1 becomes the default text style for the content.
 */
package com.obvalia.compose.theme

import androidx.compose.foundation.LocalIndication
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@Composable
fun noIndicationTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme {
        CompositionLocalProvider(LocalIndication provides NoIndication) {
            ProvideTextStyle(
                value = MaterialTheme.typography.body1,
                content = content
            )
        }
    }
}
