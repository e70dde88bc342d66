/*
 * Thread-safe single slot for one callback: take returns the stored value and empties the slot, so
 * each stored callback is handed out once.
 */
package com.obvalia.web.ai.recorder

internal class RecorderTerminalCallbackGate<T> {
    private var callback: T? = null

    @Synchronized
    fun replace(callback: T?) {
        this.callback = callback
    }

    @Synchronized
    fun hasCallback(): Boolean {
        return callback != null
    }

    @Synchronized
    fun take(): T? {
        return callback.also { callback = null }
    }

    @Synchronized
    fun clear() {
        callback = null
    }
}
