// Stand-in for dev.chrisbanes.snapper:snapper's lazy-list entry points (see SnapperFlingBehavior.kt):
// the two rememberSnapperFlingBehavior forms accompanist-pager 0.30.1 calls.
package dev.chrisbanes.snapper

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun rememberSnapperFlingBehavior(
    lazyListState: LazyListState,
    snapOffsetForItem: (SnapperLayoutInfo, SnapperLayoutItemInfo) -> Int = SnapOffsets.Start,
    endContentPadding: Dp = 0.dp,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    springAnimationSpec: AnimationSpec<Float> = SnapperFlingBehaviorDefaults.SpringAnimationSpec,
    snapIndex: (SnapperLayoutInfo, Int, Int) -> Int,
): SnapperFlingBehavior {
    val layoutInfo = rememberLazyListLayoutInfo(lazyListState, endContentPadding)
    return remember(layoutInfo, snapOffsetForItem, decayAnimationSpec, springAnimationSpec, snapIndex) {
        SnapperFlingBehavior(layoutInfo, snapOffsetForItem, decayAnimationSpec, springAnimationSpec, snapIndex, null)
    }
}

@Composable
fun rememberSnapperFlingBehavior(
    lazyListState: LazyListState,
    snapOffsetForItem: (SnapperLayoutInfo, SnapperLayoutItemInfo) -> Int = SnapOffsets.Start,
    endContentPadding: Dp = 0.dp,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    springAnimationSpec: AnimationSpec<Float> = SnapperFlingBehaviorDefaults.SpringAnimationSpec,
    maximumFlingDistance: (SnapperLayoutInfo) -> Float,
): SnapperFlingBehavior {
    val layoutInfo = rememberLazyListLayoutInfo(lazyListState, endContentPadding)
    return remember(layoutInfo, snapOffsetForItem, decayAnimationSpec, springAnimationSpec, maximumFlingDistance) {
        SnapperFlingBehavior(layoutInfo, snapOffsetForItem, decayAnimationSpec, springAnimationSpec,
            { _, _, target -> target }, maximumFlingDistance)
    }
}

@Composable
private fun rememberLazyListLayoutInfo(lazyListState: LazyListState, endContentPadding: Dp): SnapperLayoutInfo {
    val endPadding = with(LocalDensity.current) { endContentPadding.roundToPx() }
    return remember(lazyListState, endPadding) { LazyListSnapperLayoutInfo(lazyListState, endPadding) }
}

/** The lazy list's layout as the fling reads it: items snap between its start and its end less the padding. */
private class LazyListSnapperLayoutInfo(
    private val lazyListState: LazyListState,
    private val endContentPadding: Int,
) : SnapperLayoutInfo() {
    override val startScrollOffset: Int = 0
    override val endScrollOffset: Int
        get() = lazyListState.layoutInfo.viewportEndOffset - endContentPadding
    override val totalItemsCount: Int
        get() = lazyListState.layoutInfo.totalItemsCount
    /**
     * Builds a new List of wrappers on every read, where Snapper's own layout info exposes its
     * visible items as a Sequence.
     */
    override val visibleItems: List<SnapperLayoutItemInfo>
        get() = lazyListState.layoutInfo.visibleItemsInfo.map { item ->
            object : SnapperLayoutItemInfo() {
                override val index = item.index
                override val offset = item.offset
                override val size = item.size
            }
        }
}
