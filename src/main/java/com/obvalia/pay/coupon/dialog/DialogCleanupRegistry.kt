/*
 * Collects cleanup callbacks and runs them at most once. Any callback registered after that run is
 * invoked at once, including one registered by a running cleanup.
 */
package com.obvalia.pay.coupon.dialog

internal class DialogCleanupRegistry {
    private val cleanups = mutableListOf<() -> Unit>()
    private var cleaned = false

    fun register(cleanup: () -> Unit) {
        if (cleaned) {
            cleanup.invoke()
        } else {
            cleanups += cleanup
        }
    }

    fun runCleanups() {
        if (cleaned) {
            return
        }
        cleaned = true
        val pending = cleanups.toList()
        cleanups.clear()
        pending.forEach { it.invoke() }
    }
}
