/*
 * Callback that receives each forwarded Lottie animation status change.
 */
package com.obvalia.talk.baseui.widgets

/**
 * Lottie动画播放状态的监听器
 *
 */
interface LottieAnimationStatusListener {
    fun onStatusChanged(aStatus: LottieAnimationStatus)
}
