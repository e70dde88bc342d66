/*
 * Emits two dropdown items into a menu column, each closing the menu through the shared menuOpen
 * flag before running its own action. Click handlers are remembered, so recompositions reuse one
 * wrapper per callback.
 */
package com.rendavel.my.widgets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun ColumnScope.composeMenuItems(
    onFirst: () -> Unit,
    onSecond: () -> Unit,
    menuOpen: MutableState<Boolean>,
    firstItemContent: @Composable RowScope.() -> Unit,
    secondItemContent: @Composable RowScope.() -> Unit
) {
    // Keyed only on onFirst, so the wrapper and the menuOpen it captured are rebuilt only when
    // onFirst changes.
    remember(onFirst) {
        CloseMenuThenRun(onFirst, menuOpen)
    }.let { firstItemClick ->
        DropdownMenuItem(
            onClick = firstItemClick,
            content = firstItemContent
        )
    }
    // Same keying rule as above, applied to onSecond.
    remember(onSecond){
        CloseMenuThenRunSecond(onSecond, menuOpen)
    }.let { secondItemClick ->
        DropdownMenuItem(
            onClick = secondItemClick,
            content = secondItemContent
        )
    }
}
