/*
 * Reads the Lottie animation's progress, from 0 to 1, fresh on every call.
 */
package com.rendavel.tecnentaidialog

import com.airbnb.lottie.compose.LottieAnimationState

internal class LottieProgressSource(private val state: LottieAnimationState) : () -> Float {
    override fun invoke(): Float {
        return state.progress
    }
}
