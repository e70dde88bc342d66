/*
 * Lays out a header indicator, the content and an optional footer indicator in one clipped box,
 * all shifted by the state's offset. Drag deltas come from the nested-scroll connection through
 * the state's offset flow and are added to that offset in dp. Changes of the top and bottom flags
 * either call the caller's refresh or load-more, or animate the offset back to zero. The state
 * object is what the effects, the connection and the layout share.
 */
package com.obvalia.compose.widget.swiperefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obvalia.compose.widget.swiperefresh.nestedscroll.PFNestedScrollConnection
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshState
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeStateFlag

/**
 * Pull-to-refresh and pull-to-load-more around [content] (written: the tree holds only its state
 * and nested-scroll connection). A pull past [indicatorHeight] sets the state's top or bottom flag
 * to REFRESHING and calls [onRefresh] or [onLoadMore]; the caller resets the flag when the load
 * ends, and the indicator then slides back.
 */
@Composable
fun SmartSwipeRefresh(
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit = {},
    state: SmartSwipeRefreshState,
    enableLoadMore: Boolean = false,
    indicatorHeight: Dp = 60.dp,
    headerIndicator: @Composable () -> Unit = {},
    footerIndicator: @Composable () -> Unit = {},
    content: @Composable () -> Unit
) {
    // Used to turn the pixel deltas from the offset flow into dp before they are added to the
    // offset.
    val density = LocalDensity.current
    // The flag effects below outlive recompositions, so they read the latest callbacks through
    // these holders instead of the lambdas captured when each effect started.
    val refresh = rememberUpdatedState(onRefresh)
    val loadMore = rememberUpdatedState(onLoadMore)
    // A new connection is built only when the state, the load-more switch or the height changes;
    // with load-more off the bottom height passed is 0.dp.
    val connection = remember(state, enableLoadMore, indicatorHeight) {
        PFNestedScrollConnection(state, indicatorHeight, if (enableLoadMore) indicatorHeight else 0.dp)
    }

    // The connection hands on each drag as a pixel delta; it moves the visible offset here.
    LaunchedEffect(state) {
        // Collection runs as long as this state is in use; a new state object cancels it and
        // starts a new one.
        state.getOffsetFlow().collect { delta ->
            if (delta != 0f) {
                // For example, a delta of 30f px at density 2 adds 15.dp, and the offset moves at
                // once, without animation.
                state.snapToOffset(state.offset + with(density) { delta.toDp() })
                // The 0f set here is the value the check above skips.
                state.setOffset(0f)
            }
        }
    }
    // Runs on first composition and again on each change of the top flag, cancelling any animation
    // still running from the previous change.
    LaunchedEffect(state.topFlag) {
        if (state.topFlag == SmartSwipeStateFlag.REFRESHING) {
            refresh.value()
        } else if (state.offset > 0.dp) {
            state.animateFinishing = state.animateFinishing.copy(isFinishing = false, isRefresh = true)
            state.animateToOffset(0.dp)
        }
    }
    // Mirrors the top effect for the footer, where a pull up makes the offset negative.
    LaunchedEffect(state.bottomFlag) {
        if (state.bottomFlag == SmartSwipeStateFlag.REFRESHING) {
            loadMore.value()
        } else if (state.offset < 0.dp) {
            state.animateFinishing = state.animateFinishing.copy(isFinishing = false, isRefresh = false)
            state.animateToOffset(0.dp)
        }
    }

    // Clipping hides the header and footer while they sit outside the box, and scrolls inside the
    // content pass through the connection first.
    Box(modifier = modifier.clipToBounds().nestedScroll(connection)) {
        // With a 60.dp height, offset 0.dp puts the header at -60.dp, fully hidden, and offset
        // 60.dp puts it at 0.dp, fully shown.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(indicatorHeight)
                .align(Alignment.TopCenter)
                .offset(y = state.offset - indicatorHeight),
            contentAlignment = Alignment.Center
        ) { headerIndicator() }
        // The content moves by the same offset, so it stays just below the header.
        Box(modifier = Modifier.offset(y = state.offset)) { content() }
        // With load-more off no footer is composed; otherwise offset -60.dp brings a 60.dp footer
        // fully up into view.
        if (enableLoadMore) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(indicatorHeight)
                    .align(Alignment.BottomCenter)
                    .offset(y = state.offset + indicatorHeight),
                contentAlignment = Alignment.Center
            ) { footerIndicator() }
        }
    }
}
