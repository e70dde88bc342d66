/*
 * Animation lifecycle events that CommonAdFloatingButton forwards to its status listeners.
 */
package com.obvalia.talk.baseui.widgets

enum class LottieAnimationStatus {
    START, REPEAT, END, CANCEL
}
