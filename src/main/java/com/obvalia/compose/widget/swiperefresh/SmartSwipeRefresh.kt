package com.obvalia.compose.widget.swiperefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.obvalia.compose.widget.swiperefresh.nestedscroll.PFNestedScrollConnection
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshAnimateFinishing
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshState
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeStateFlag

/**
 * Pull-to-refresh container: the drag that the content leaves over at its top edge pulls the
 * header down (PFNestedScrollConnection); released past the header's height, the state turns to
 * refreshing and onRefresh runs; when the caller sets the top flag back to idle, the header slides
 * away.
 */
@Composable
fun SmartSwipeRefresh(
    onRefresh: () -> Unit,
    state: SmartSwipeRefreshState,
    loadMoreEnabled: Boolean = false,
    headerIndicator: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    val threshold = 60.dp
    val density = LocalDensity.current
    val refresh by rememberUpdatedState(onRefresh)
    val connection = PFNestedScrollConnection(state, threshold, if (loadMoreEnabled) threshold else 0.dp)
    LaunchedEffect(state) {
        state.getOffsetFlow().collect { delta ->
            state.snapToOffset(state.offset + with(density) { delta.toDp() })
        }
    }
    LaunchedEffect(state.topFlag) {
        if (state.topFlag == SmartSwipeStateFlag.REFRESHING) {
            refresh()
        } else if (state.offset != 0.dp) {
            state.animateFinishing = SmartSwipeRefreshAnimateFinishing(isFinishing = false, isRefresh = true)
            state.animateToOffset(0.dp)
        }
    }
    Box(modifier = Modifier.nestedScroll(connection)) {
        Box(
            modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter).zIndex(1f)
                .offset(y = state.offset - threshold)
        ) {
            headerIndicator()
        }
        Box(modifier = Modifier.offset(y = state.offset)) {
            content()
        }
    }
}
