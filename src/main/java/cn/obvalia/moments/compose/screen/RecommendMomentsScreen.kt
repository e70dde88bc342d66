/*
 * Shows recommended podcasts in a pull-to-refresh list driven by MomentRecommendListViewModel. Two
 * flows and one LiveData from the view model become Compose state, and the screen recomposes when
 * any of them changes. Pulling down calls refresh(), and the swipe flags are reset whenever
 * loading is reported as finished. A non-empty list shows a TimeZone header, then podcast rows
 * with dividers between them, then a footer that loads more when tapped. An empty list shows only
 * EmptyListView.
 */
package cn.obvalia.moments.compose.screen

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import cn.obvalia.moments.R
import cn.obvalia.moments.compose.view.EmptyListView
import cn.obvalia.moments.compose.view.TimeZone
import cn.obvalia.moments.compose.view.MomentItem
import cn.obvalia.moments.compose.viewmodel.MomentRecommendListViewModel
import cn.obvalia.moments.model.Podcast
import com.obvalia.compose.data.DataList
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState

@Composable
fun RecommendMomentsScreen(context: Context, recommendListViewModel: MomentRecommendListViewModel) {
    // collectAsState() with no initial value exists only for StateFlow, so listFlow and
    // loadingFlow always have a current value to show.
    val listViewState = recommendListViewModel.listFlow.collectAsState()
    // observeAsState() gives null until the LiveData holds a value, so this state is Boolean? and
    // its readers must handle null.
    val hasMoreState = recommendListViewModel.hasMore.observeAsState()
    val loadingViewState = recommendListViewModel.loadingFlow.collectAsState()
    val swipeState = rememberSmartSwipeRefreshState()
    // The reset runs in composition itself, not in an effect, so both flags are reset on every
    // recomposition in which loading is false.
    if (!loadingViewState.value) {
        swipeState.resetTopFlag()
        swipeState.resetBottomFlag()
    }
    // Load-more by swiping is turned off below, so further pages come only from the footer tap.
    SmartSwipeRefresh(
        headerIndicator = {
            RotateFishIndicator(
                flag = swipeState.topFlag
            )
        },
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        state = swipeState,
        enableLoadMore = false,
        onRefresh = {
            recommendListViewModel.refresh()
        }) {
        // The value is read inside the refresh content lambda, so a new list recomposes this
        // content.
        val dataList = listViewState.getDataList()
        // An empty list shows neither the header nor the footer, even when hasMore is true.
        if (dataList.items.isEmpty()) {
            EmptyListView(recommendListViewModel)
        } else {
            LazyColumn(modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White)) {
                // The header takes the first slot, so a podcast's LazyColumn position is its data
                // index plus one.
                item {
                    TimeZone(context)
                }
                items(dataList.items.size) {
                    val podcast = dataList.items[it] as Podcast
                    MomentItem(context, podcast)
                    // The row's own position decides the divider, so equal podcasts at different
                    // positions are told apart.
                    val indexInList = it
                    // Only the last row gets no divider: with 3 podcasts, indices 0 and 1 get a
                    // divider and spacer, and index 2 gets none.
                    if (indexInList < dataList.items.size - 1) {
                        Column {
                            Divider(modifier = Modifier.padding(
                                start = dimensionResource(R.dimen.t),
                                end = dimensionResource(R.dimen.f)
                            ), colorResource(R.color.r), dimensionResource(R.dimen.y))
                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.c)))
                        }
                    }
                }
                val more = hasMoreState.getBoolean()
                // A null hasMore, before the LiveData first emits, counts the same as false.
                if (more == true) {
                    item {
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .height(dimensionResource(id = R.dimen.p))
                            .background(color = colorResource(id = R.color.l))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { recommendListViewModel.loadMore() },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(text = stringResource(id = R.string.N), color = colorResource(id = R.color.d), fontSize = 13.sp)
                            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.u)))
                            Image(painter = painterResource(id = R.drawable.f),
                                contentDescription = null,
                                modifier = Modifier.heightIn(max = dimensionResource(R.dimen.e)))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns State.value, so the read is tracked in whatever composable scope calls it.
 */
private fun State<DataList<Podcast>>.getDataList(): DataList<Podcast> {
    return this.value
}

/**
 * Returns null until the backing LiveData has been given a value.
 */
private fun State<Boolean?>.getBoolean(): Boolean? {
    return this.value
}
