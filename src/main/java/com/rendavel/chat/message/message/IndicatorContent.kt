/*
 * Draws the pull-to-refresh indicator, passing the SmartSwipeRefreshState's top flag to
 * RotateFishIndicator on each composition.
 */
package com.rendavel.chat.message.message

import androidx.compose.runtime.Composable
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshState

class IndicatorContent(private val state: SmartSwipeRefreshState) {

    @Composable
    fun showRefreshIndicator() {
        RotateFishIndicator(flag = state.topFlag)
    }
}
