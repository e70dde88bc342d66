/*
 * Renders a lazy grid item as the retry row, handing onRetry and the isLoadMoreError flag on
 * unchanged.
 */
package com.rendavel.classroom.newroom.courseware

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class RetryMoreRowItem(
    private val onRetry: () -> Unit,
    private val isLoadMoreError: Boolean,
) : LazyGridItemContent {
    @Composable
    override fun Content(scope: LazyGridItemScope) {
        retryMoreRow(onRetry, isLoadMoreError)
    }
}
