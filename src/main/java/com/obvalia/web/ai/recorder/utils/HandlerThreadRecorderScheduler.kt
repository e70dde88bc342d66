/*
 * Runs delayed and immediate tasks on one dedicated handler thread for the timeout gate. After
 * release clears pending work and quits the thread, posting returns false and removal does
 * nothing.
 */
package com.obvalia.web.ai.recorder.utils

import android.os.Handler
import android.os.HandlerThread

class HandlerThreadRecorderScheduler(threadName: String) : RecorderTimeoutGate.Scheduler {
    /**
     * Started at construction so its looper exists when the handler below is built.
     */
    private val handlerThread = HandlerThread(threadName).apply { start() }
    private val handler = Handler(handlerThread.looper)
    private var released = false

    @Synchronized
    override fun postDelayed(action: Runnable, delayMillis: Long): Boolean {
        return !released && handler.postDelayed(action, delayMillis)
    }

    @Synchronized
    override fun removeCallbacks(action: Runnable) {
        if (!released) {
            handler.removeCallbacks(action)
        }
    }

    @Synchronized
    override fun release() {
        if (released) return
        released = true
        handler.removeCallbacksAndMessages(null)
        handlerThread.quitSafely()
    }

    @Synchronized
    fun post(action: Runnable): Boolean {
        return !released && handler.post(action)
    }
}
