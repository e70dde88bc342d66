/*
 * Keeps at most one pending timeout action on a scheduler: rescheduling removes the earlier post
 * first, cancel removes it, and release stops the scheduler for good so later schedule calls
 * return false.
 */
package com.obvalia.web.ai.recorder.utils

class RecorderTimeoutGate(
    private val scheduler: Scheduler,
    private val timeoutAction: Runnable
) {
    @Synchronized
    fun schedule(delayMillis: Long): Boolean {
        if (released) return false
        scheduler.removeCallbacks(timeoutAction)
        return scheduler.postDelayed(timeoutAction, delayMillis)
    }

    @Synchronized
    fun cancel() {
        scheduler.removeCallbacks(timeoutAction)
    }

    @Synchronized
    fun release() {
        if (released) return
        released = true
        scheduler.removeCallbacks(timeoutAction)
        scheduler.release()
    }

    private var released = false

    interface Scheduler {
        fun postDelayed(action: Runnable, delayMillis: Long): Boolean
        fun removeCallbacks(action: Runnable)
        fun release()
    }
}
