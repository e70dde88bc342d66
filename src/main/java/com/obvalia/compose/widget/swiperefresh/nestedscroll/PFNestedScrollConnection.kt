/*
 * Turns vertical nested scroll and fling events into pull-to-refresh behavior driven by a
 * SmartSwipeRefreshState. Drag deltas that the child leaves unused at an edge are halved and
 * published through state.setOffset. Deltas that would shrink an offset already showing are taken
 * before the child can scroll. On fling, the offset settles: past a threshold it animates to that
 * threshold and marks that edge REFRESHING, otherwise it animates back to zero.
 */
package com.obvalia.compose.widget.swiperefresh.nestedscroll

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp

import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshState
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeStateFlag

/**
 * Both thresholds are compared with state.offset in onPreFling, and a value of 0.dp turns off that
 * direction in onPostScroll.
 */
internal class PFNestedScrollConnection(
    private val state: SmartSwipeRefreshState,
    private val topThreshold: Dp,
    private val bottomThreshold: Dp
) : NestedScrollConnection {

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        return if (source == NestedScrollSource.Drag) {
            if (!state.isRefreshing) {

                // True only when the child scrolled nothing and some delta remains, as with a list
                // already at its top; after any partial child scroll the delta is passed on
                // untouched.
                val preConsumed = available.y != 0f && consumed.y == 0f

                if (!preConsumed) return Offset.Zero

                if (topThreshold != 0.dp) {
                    if (available.y > 0f) {
                        // Halves the drag before publishing it, so a 40px finger move publishes
                        // 20.
                        state.setOffset(available.y / 2)
                    }
                }

                if (bottomThreshold != 0.dp) {
                    if (available.y < 0f) {
                        state.setOffset(available.y / 2)
                    }
                }

                // Claims the whole remaining vertical delta, also when neither threshold branch
                // ran.
                return Offset(0f, available.y)
            }
            Offset.Zero
        } else {
            Offset.Zero
        }
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return if (state.isRefreshing) {
            super.onPreFling(available)
        } else {

            // Example: with topThreshold 60.dp, an offset of 80.dp animates back to 60.dp, and
            // topFlag becomes REFRESHING only after that suspend call returns.
            if (state.offset > topThreshold) {
                state.animateToOffset(topThreshold)
                state.topFlag = SmartSwipeStateFlag.REFRESHING
            } else if (state.offset < -bottomThreshold) {
                state.animateToOffset(-bottomThreshold)
                state.bottomFlag = SmartSwipeStateFlag.REFRESHING
            } else {
                if (state.offset != 0.dp) {
                    state.animateToOffset(0.dp)
                } else {
                    // The offset is already at rest, so the default behavior decides what happens
                    // to the velocity.
                    return super.onPreFling(available)
                }
            }
            // Reports the whole velocity as consumed, so the child does not fling while the offset
            // settles.
            available
        }
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        return super.onPostFling(consumed, available)
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return if (source == NestedScrollSource.Drag) {
            if (!state.isRefreshing) {
                // Acts only while an offset is showing, and takes the delta in the direction that
                // shrinks it so the list stays still meanwhile.
                if (state.isPullingDown || state.isPullingUp) {
                    if (state.isPullingDown) {
                        if (available.y < 0) {
                            state.setOffset(available.y / 2)
                            Offset(0f, available.y)
                        } else {
                            Offset.Zero
                        }
                    } else if (state.isPullingUp) {
                        if (available.y > 0) {
                            state.setOffset(available.y / 2)
                            Offset(0f, available.y)
                        } else {
                            Offset.Zero
                        }
                    } else {
                        Offset.Zero
                    }
                } else {
                    Offset.Zero
                }
            } else {
                // While refreshing, every vertical delta is consumed here and in the non-drag
                // branch below, which keeps the child from scrolling.
                Offset(0f, available.y)
            }
        } else {
            if (state.isRefreshing) {
                Offset(0f, available.y)
            } else {
                Offset.Zero
            }
        }
    }
}
