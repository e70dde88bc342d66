/*
 * Pairs two flags; isRefreshing treats a false isFinishing as still refreshing.
 */
package com.obvalia.compose.widget.swiperefresh.state

data class SmartSwipeRefreshAnimateFinishing(
    val isFinishing: Boolean,
    val isRefresh: Boolean,
)
