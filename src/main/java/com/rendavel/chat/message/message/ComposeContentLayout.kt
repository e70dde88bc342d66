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
import com.rendavel.chat.R
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshState

/**
 * Lays out a navigation bar above a swipe-refresh list inside a caller-owned constraint scope and
 * reports to the caller when the constraint helpers change.
 */
class ComposeContentLayout(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onLayoutChanged: () -> Unit,
    private val fragment: MessageComposeFragment,
    private val state: SmartSwipeRefreshState,
    private val topItemsState: State<List<ChatInfo?>?>,
    private val normalItemsState: State<List<ChatInfo?>?>
) {
    @Composable
    fun composeContent() {
        // Capture the helpers hash before reset so the pass can tell afterwards whether
        // constraints were rebuilt differently.
        val previousHelpersHashCode = scope.helpersHashCode
        // Clearing the scope first keeps refs and constraints from a previous composition from
        // piling up on each recomposition.
        scope.reset()
        scope.apply {
            val (navigationBarRef, listRef) = createRefs()

            NavigationBar(
                Modifier.constrainAs(navigationBarRef) {
                    top.linkTo(parent.top)
                },
                title = stringResource(R.string.m0),
                titleColor = colorResource(R.color.d),
                false,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                backgroundColor = colorResource(id = R.color.j),
                content = {
                    SearchAndGroupIcons(fragment)
                }
            )
            SmartSwipeRefresh(
                modifier = Modifier
                    .constrainAs(listRef) {
                        // The list is pinned below the navigation bar, so the bar must be placed
                        // first and given a ref before the list links to it.
                        top.linkTo(navigationBarRef.bottom)
                    }
                    .background(colorResource(id = R.color.j)),
                onRefresh = {
                    fragment.refresh()
                },
                state = state,
                enabled = true,
                loadMoreEnabled = false,
                content = {
                    ReadingStateIndicator(state)
                },
                body = {
                    ContentBody(topItemsState, fragment, normalItemsState)
                },
            )
        }

        // Helpers changed during this pass, so the layout has to be measured again
        if (scope.helpersHashCode != previousHelpersHashCode) onLayoutChanged()
    }
}
