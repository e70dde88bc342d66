/*
 * Click action that flips the paused flag: a true pausedState passes false to
 * activity.getPausedStateOf().n, while false or null passes true.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.runtime.State

internal class ToggleStateAction(
    private val activity: TencentAiActivity,
    private val pausedState: State<Boolean?>,
) : () -> Unit {
    override fun invoke() {
        if (TencentAiActivity.getBooleanState(pausedState) == true) {
            activity.getPausedStateOf().n(false)
        } else {
            activity.getPausedStateOf().n(true)
        }
    }
}
