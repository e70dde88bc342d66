/*
 * Shows the followed-moments feed as a pull-to-refresh, load-more list driven by
 * MomentFollowedListViewModel. The list and loading flows are collected as Compose state, so each
 * new emission recomposes the screen. Pull gestures call refresh() or loadMore() on the view
 * model, and once loadingFlow reports false the header and footer indicator flags are reset. A
 * non-empty list shows a TimeZone header followed by moment rows separated by dividers, while an
 * empty list hands the view model to EmptyListView.
 */
package cn.obvalia.moments.compose.screen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import cn.obvalia.moments.R
import cn.obvalia.moments.compose.view.EmptyListView
import cn.obvalia.moments.compose.view.MomentItem
import cn.obvalia.moments.compose.view.TimeZone
import cn.obvalia.moments.compose.viewmodel.MomentFollowedListViewModel
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState

@Composable
fun FollowedMomentsScreen(
    context: Context,
    followedListViewModel: MomentFollowedListViewModel
) {
    val listState = followedListViewModel.listFlow.collectAsState()
    val swipeState = rememberSmartSwipeRefreshState()
    // This value is read on every recomposition, so the flags below stay as they are for as long
    // as loading remains true.
    val loadingState = followedListViewModel.loadingFlow.collectAsState()
    // Loading finished: reset both swipe flags
    if (!loadingState.value) {
        swipeState.resetTopFlag()
        swipeState.resetBottomFlag()
    }

    val dataList = listState.value

    // Load-more is offered only while the current list reports hasMore, so the footer gesture
    // stops once the view model marks the feed as exhausted.
    SmartSwipeRefresh(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        onRefresh = {
            followedListViewModel.refresh()
        },
        onLoadMore = {
            followedListViewModel.loadMore()
        },
        state = swipeState,
        enableLoadMore = dataList.hasMore,
        headerIndicator = {
            RotateFishIndicator(flag = swipeState.topFlag)
        },
        footerIndicator = {
            RotateFishIndicator(flag = swipeState.bottomFlag)
        }
    ) {
        // When the list has zero items, the else branch shows the empty view instead of building a
        // LazyColumn.
        if (listState.value.items.size > 0) {
            LazyColumn(modifier = Modifier
                .fillMaxSize()
                .background(Color.White)) {
                // The header is its own first item, so it scrolls with the rows and appears only
                // when at least one moment exists.
                item { TimeZone(context) }

                // Each element becomes one MomentItem row, and every row except the last is
                // followed by a divider block.
                items(listState.value.items) { podcast ->
                    MomentItem(context = context, moment = podcast)
                    // Divider between items, skipped after the last one
                    if (listState.value.items.indexOf(podcast) < listState.value.items.size - 1) {
                        // The Column stacks the divider and the spacer below it vertically.
                        Column(modifier = Modifier) {
                            Divider(
                                modifier = Modifier.padding(
                                    start = dimensionResource(id = R.dimen.t),
                                    end = dimensionResource(id = R.dimen.f)
                                ),
                                thickness = dimensionResource(id = R.dimen.y),
                                color = colorResource(id = R.color.r)
                            )
                            // The spacer leaves a vertical gap between the divider and the next
                            // row.
                            Spacer(Modifier.height(dimensionResource(id = R.dimen.c)))
                        }
                    }
                }
            }
        } else {
            // The empty state receives the view model itself rather than list data.
            EmptyListView(followedListViewModel)
        }
    }
}
