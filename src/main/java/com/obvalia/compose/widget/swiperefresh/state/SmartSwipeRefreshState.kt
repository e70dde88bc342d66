/*
 * Holds the pull position and refresh status shared by the nested scroll connection and the UI.
 * The visible offset lives in an Animatable, and only animateToOffset and snapToOffset change it,
 * serialized by a MutatorMutex. setOffset instead publishes values on a separate flow.
 * isRefreshing combines both edge flags with the finishing flag, and the animation turns that flag
 * back on once the offset reaches zero.
 */
package com.obvalia.compose.widget.swiperefresh.state

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class SmartSwipeRefreshState {
    private val mutatorMutex = MutatorMutex()
    private val offsetFlow = MutableStateFlow(0f)

    private val offsetAnimatable = Animatable(initialValue = 0.dp, Dp.VectorConverter)

    /**
     * Recomputed whenever the Animatable value changes, and true for any offset above zero.
     */
    val isPullingDown by derivedStateOf { isOffsetPositive(this) }
    val isPullingUp by derivedStateOf { isOffsetNegative(this) }

    var topFlag by mutableStateOf(SmartSwipeStateFlag.IDLE)
    var bottomFlag by mutableStateOf(SmartSwipeStateFlag.IDLE)

    var animateFinishing by mutableStateOf(SmartSwipeRefreshAnimateFinishing(true, true))

    private fun isOffsetPositive(state: SmartSwipeRefreshState) = state.offset > 0.dp

    private fun isOffsetNegative(state: SmartSwipeRefreshState) = state.offset < 0.dp

    val offset: Dp
        get() = offsetAnimatable.value


    suspend fun animateToOffset(targetOffset: Dp) {
        mutatorMutex.mutate {
            offsetAnimatable.animateTo(
                targetValue = targetOffset,
                animationSpec = tween(300),
                block = {
                    if (offset == 0.dp && !animateFinishing.isFinishing) {
                        // Runs on a frame where offset is exactly 0.dp, which ends the finishing
                        // phase so isRefreshing can become false.
                        animateFinishing = animateFinishing.copy(isFinishing = true)
                    }
                }
            )
        }
    }

    fun getOffsetFlow(): Flow<Float> = offsetFlow

    fun resetBottomFlag() {
        bottomFlag = SmartSwipeStateFlag.IDLE
    }

    fun resetTopFlag() {
        topFlag = SmartSwipeStateFlag.IDLE
    }

    val isRefreshing: Boolean get() = topFlag == SmartSwipeStateFlag.REFRESHING || bottomFlag == SmartSwipeStateFlag.REFRESHING || !animateFinishing.isFinishing

    suspend fun snapToOffset(targetOffset: Dp) {
        // UserInput outranks the default priority used by animateToOffset, so a snap cancels a
        // running animation rather than waiting for it.
        mutatorMutex.mutate(MutatePriority.UserInput) {
            offsetAnimatable.snapTo(targetOffset)
        }
    }

    fun setOffset(value: Float) {
        // StateFlow skips a value equal to the current one, so two identical deltas in a row reach
        // collectors once.
        offsetFlow.value = value
    }
}
