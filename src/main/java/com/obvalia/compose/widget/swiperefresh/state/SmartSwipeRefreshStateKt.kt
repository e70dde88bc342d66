/*
 * Creates one state per call site and keeps it across recompositions.
 */
package com.obvalia.compose.widget.swiperefresh.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberSmartSwipeRefreshState() = remember { SmartSwipeRefreshState() }
