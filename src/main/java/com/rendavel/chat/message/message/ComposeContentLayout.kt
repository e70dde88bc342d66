/*
 * Builds one screen inside a ConstraintLayout scope: a navigation bar pinned to the parent's top
 * with search and group icons on its right, and a swipe-to-refresh area placed directly beneath
 * it. Pulling down calls the fragment's refresh, the header indicator is drawn from the same
 * refresh state passed in, and the body renders the top and normal chat lists from their two
 * observed states.
 */
package com.rendavel.chat.message.message

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import cn.weldalor.im.chat.ChatInfo
import com.rendavel.chat.R
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshState

class ComposeContentLayout(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onLayoutChanged: () -> Unit,
    private val fragment: MessageComposeFragment,
    private val state: SmartSwipeRefreshState,
    private val topItemsState: State<MutableList<ChatInfo>?>,
    private val normalItemsState: State<MutableList<ChatInfo>?>
) {
    @Composable
    fun composeContent() {
        // Clears references and constraints left by an earlier composition, so that createRefs
        // below starts fresh each time this runs.
        scope.reset()
        scope.apply {
            // One reference for the bar and one for the list, used to chain the list under the
            // bar.
            val (navigationBarRef, listRef) = createRefs()

            NavigationBar(
                Modifier.constrainAs(navigationBarRef) {
                    top.linkTo(parent.top)
                },
                title = stringResource(R.string.m0),
                titleColor = colorResource(R.color.d),
                false,
                titleFontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                backgroundColor = colorResource(id = R.color.j),
                rightContent = {
                    with(SearchAndGroupIcons(fragment)) { renderSearchAndGroupIcons() }
                }
            )
            // Uses the same background colour as the bar, so the two read as one surface.
            SmartSwipeRefresh(
                modifier = Modifier
                    .constrainAs(listRef) {
                        // Anchoring the list's top to the bar's bottom keeps the first rows from
                        // sitting under the bar.
                        top.linkTo(navigationBarRef.bottom)
                    }
                    .background(colorResource(id = R.color.j)),
                onRefresh = {
                    fragment.refresh()
                },
                state = state,
                enableLoadMore = false,
                headerIndicator = {
                    IndicatorContent(state).showRefreshIndicator()
                },
                content = {
                    ContentBody(topItemsState, fragment, normalItemsState).renderContentBody()
                },
            )
        }
    }
}
