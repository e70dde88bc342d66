/*
 * Holds one shared composable lambda that emits no UI.
 */
package com.obvalia.compose.widget.pageindicator

import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    val lambda = @Composable {

    }
}
