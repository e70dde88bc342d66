// Stand-in for dev.chrisbanes.snapper:snapper (a snapping fling for lazy lists), which accompanist-pager
// 0.30.1 (the banners' HorizontalPager) calls and which no repository here serves: only the members
// accompanist-pager calls (SnapOffsets.Start, SnapperFlingBehaviorDefaults.SpringAnimationSpec,
// SnapperFlingBehavior.animationTarget, SnapperLayoutInfo's start/end offsets and item count) and what
// they need. A fling settles on one item: the decay's end picks the item, snapIndex bounds it, and a
// spring scrolls it to its snap offset.
package dev.chrisbanes.snapper

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.math.abs
import kotlin.math.roundToInt

@RequiresOptIn(message = "Snapper is experimental. The API may be changed in the future.")
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalSnapperApi

/** One laid-out item: its index, its offset from the layout's start and its size, in pixels. */
abstract class SnapperLayoutItemInfo {
    abstract val index: Int
    abstract val offset: Int
    abstract val size: Int
}

/** The layout a fling snaps in: where its items may snap between, how many it holds, which show. */
abstract class SnapperLayoutInfo {
    abstract val startScrollOffset: Int
    abstract val endScrollOffset: Int
    abstract val totalItemsCount: Int
    abstract val visibleItems: List<SnapperLayoutItemInfo>
}

object SnapOffsets {
    /** Items snap with their start at the layout's start. */
    val Start: (SnapperLayoutInfo, SnapperLayoutItemInfo) -> Int = { layout, _ -> layout.startScrollOffset }
}

object SnapperFlingBehaviorDefaults {
    val SpringAnimationSpec: AnimationSpec<Float> = spring(stiffness = 400f)
}

class SnapperFlingBehavior internal constructor(
    private val layoutInfo: SnapperLayoutInfo,
    private val snapOffsetForItem: (SnapperLayoutInfo, SnapperLayoutItemInfo) -> Int,
    private val decayAnimationSpec: DecayAnimationSpec<Float>,
    private val springAnimationSpec: AnimationSpec<Float>,
    private val snapIndex: (SnapperLayoutInfo, Int, Int) -> Int,
    private val maximumFlingDistance: ((SnapperLayoutInfo) -> Float)?,
) : FlingBehavior {

    /** The index a running fling settles on; null while none runs. */
    var animationTarget: Int? by mutableStateOf(null)
        private set

    override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
        val items = layoutInfo.visibleItems
        if (items.isEmpty() || layoutInfo.totalItemsCount <= 0) {
            return initialVelocity
        }
        // the item that has passed its snap offset last (the first shown when none has)
        val current = items.lastOrNull { it.offset <= snapOffsetForItem(layoutInfo, it) } ?: items.first()
        val itemSize = current.size.coerceAtLeast(1)
        var flingDistance = decayAnimationSpec.calculateTargetValue(0f, initialVelocity)
        maximumFlingDistance?.invoke(layoutInfo)?.let { max -> flingDistance = flingDistance.coerceIn(-max, max) }
        val passed = (snapOffsetForItem(layoutInfo, current) - current.offset).toFloat() / itemSize
        val wanted = current.index + ((passed * itemSize + flingDistance) / itemSize).roundToInt()
        val target = snapIndex(layoutInfo, current.index, wanted).coerceIn(0, layoutInfo.totalItemsCount - 1)
        val shown = items.firstOrNull { it.index == target }
        val distance = if (shown != null) {
            (shown.offset - snapOffsetForItem(layoutInfo, shown)).toFloat()
        } else {
            ((target - current.index) * itemSize + current.offset - snapOffsetForItem(layoutInfo, current)).toFloat()
        }
        animationTarget = target
        try {
            var scrolled = 0f
            AnimationState(0f, initialVelocity).animateTo(distance, springAnimationSpec, true) {
                val delta = value - scrolled
                val consumed = scrollBy(delta)
                scrolled += consumed
                // the list's end (or start) came first
                if (abs(delta - consumed) > 0.5f) {
                    cancelAnimation()
                }
            }
        } finally {
            animationTarget = null
        }
        return 0f
    }
}
