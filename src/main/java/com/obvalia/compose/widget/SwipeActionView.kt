/*
 * Slides a content slot left by up to the buttons' width under a horizontal drag, which reveals
 * action buttons that follow it in from the clipped right edge. One Animatable holds that offset,
 * kept between minus the button width and zero. Both boxes read it at layout time, so they move
 * together. On release, settle() animates to open or closed and sets isRevealed, which
 * onRevealedChange reports. Setting autoClose to true closes the view.
 */
package com.obvalia.compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

/**
* 滑动操作视图组件
* 支持自定义内容和操作按钮的滑动菜单
*/
@Composable
fun SwipeActionView(
    modifier: Modifier = Modifier,
    buttonsWidth: Dp = 120.dp,
    swipeThreshold: Float = 0.3f,
    animationDuration: Int = 300,
    autoClose: Boolean = false,
    spacing: Dp = 8.dp,
    onRevealedChange: ((Boolean) -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
    buttons: @Composable BoxScope.() -> Unit
) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()

    val buttonsWidthPx = with(density) { buttonsWidth.toPx() }
    val spacingPx = with(density) { spacing.toPx() }

    // Offset in pixels: 0 is closed and -buttonsWidthPx is fully open. Drag snaps and settle
    // animations both write here.
    val animatable = remember { Animatable(0f) }
    var isRevealed by remember { mutableStateOf(false) }
    var containerWidth by remember { mutableStateOf(0) }

    // Running drag totals since the current press. They only decide whether the gesture is
    // horizontal, not how far the content moves.
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    var isDragLocked by remember { mutableStateOf(false) }

    // This also runs on first composition, so the callback fires once with false at start.
    LaunchedEffect(isRevealed) {
        onRevealedChange?.invoke(isRevealed)
    }

    // With 240px buttons and a threshold of 0.3, trackM is 72px. A closed view released at -80
    // opens to -240. An open view released at -160 (past -168) closes. An open view released at
    // -200 returns to -240.
    suspend fun settle() {
        val current = animatable.value
        val trackM = buttonsWidthPx * swipeThreshold

        // A closed view released between -trackM and 0 matches no earlier branch and falls to
        // else, which takes it back to 0.
        when {
            // 向左拖过阈值 → 完全展开
            !isRevealed && current < -trackM -> {
                animatable.animateTo(-buttonsWidthPx, tween(animationDuration))
                isRevealed = true
            }
            // 向右拖过阈值 → 收起
            current > trackM -> {
                animatable.animateTo(0f, tween(animationDuration))
                isRevealed = false
            }
            // 已经展开且向右拖过阈值 → 收起
            isRevealed && current > (-buttonsWidthPx + trackM) -> {
                animatable.animateTo(0f, tween(animationDuration))
                isRevealed = false
            }
            // 其他情况 → 回到当前状态对应的位置
            else -> {
                animatable.animateTo(if (isRevealed) -buttonsWidthPx else 0f, tween(animationDuration))
            }
        }
    }

    // Keyed on autoClose, so it acts on first composition and whenever the flag changes, not on
    // every recomposition.
    LaunchedEffect(autoClose) {
        if (autoClose && (animatable.value != 0f || isRevealed)) {
            animatable.animateTo(0f, tween(animationDuration))
            isRevealed = false
        }
    }

    Box(
        modifier = modifier
            .clipToBounds()
            .onGloballyPositioned { coordinates ->
                containerWidth = coordinates.size.width
            }
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .offset { IntOffset(animatable.value.roundToInt(), 0) }
                .pointerInput(Unit) {
                    awaitPointerEventScope {
                        while (true) {
                            // requireUnconsumed = false lets a swipe start even when a child, such
                            // as a clickable, already consumed the down event.
                            val down = awaitFirstDown(requireUnconsumed = false)
                            isDragLocked = false
                            offsetX = 0f
                            offsetY = 0f

                            drag(down.id) { change ->
                                offsetX += change.position.x - change.previousPosition.x
                                offsetY += change.position.y - change.previousPosition.y

                                val absX = abs(offsetX)
                                val absY = abs(offsetY)

                                // With spacingPx of 16, a drag of 20 across and 10 down locks (20
                                // > 15), while 20 across and 14 down does not yet (20 < 21). Once
                                // set, the lock holds until release.
                                if (!isDragLocked && absX >= spacingPx && absX > absY * 1.5f) {
                                    isDragLocked = true
                                }

                                if (isDragLocked) {
                                    // Before the lock nothing is consumed, so vertical scrolling
                                    // still reaches parents.
                                    change.consume()
                                    val delta = change.position.x - change.previousPosition.x
                                    // Each event's own x delta is clamped into [-buttonsWidthPx,
                                    // 0]. snapTo suspends, hence the launch on the composition
                                    // scope.
                                    scope.launch {
                                        val newVal = (animatable.value + delta)
                                            .coerceIn(-buttonsWidthPx, 0f)
                                        animatable.snapTo(newVal)
                                    }
                                }
                            }

                            if (isDragLocked) {
                                scope.launch { settle() }
                            }
                        }
                    }
                }
        ) {
            content()
        }

        // At full open, its left edge sits at containerWidth minus buttonsWidthPx.
        Box(
            modifier = Modifier
                .offset { IntOffset((containerWidth + animatable.value).roundToInt(), 0) }
                .width(buttonsWidth)
                .fillMaxHeight()
        ) {
            buttons()
        }
    }
}
