/*
 * Emits an empty Spacer of fixed 60.dp height, callable only inside a lazy list item's scope.
 */
package com.rendavel.home.junior.view.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.JuniorHomeLandscapeSpacer() {
    // The height is in dp, so it does not change with the user's font scale.
    Spacer(modifier = Modifier.height(60.dp))
}
