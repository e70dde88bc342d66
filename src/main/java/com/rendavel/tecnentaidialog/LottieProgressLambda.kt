/*
 * Exposes a LottieAnimationState's progress as a Float function, read fresh on each call.
 */
package com.rendavel.tecnentaidialog

import com.airbnb.lottie.compose.LottieAnimationState

internal class LottieProgressLambda(
    private val state: LottieAnimationState,
) : () -> Float {
    override fun invoke() = state.progress
}
