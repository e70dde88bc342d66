/*
 * The status of each edge; REFRESHING on either edge makes isRefreshing true.
 */
package com.obvalia.compose.widget.swiperefresh.state

enum class SmartSwipeStateFlag {
    IDLE,
    REFRESHING
}
