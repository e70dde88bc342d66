package com.obvalia.web.privacy

/** Runs a release block at most once. */
internal class PrivacyWebReleaseGate {
    @Volatile
    var isReleased: Boolean = false
        private set

    fun release(block: () -> Unit): Boolean {
        // Only the flag flip is locked, and the block then runs once, outside the lock.
        synchronized(this) {
            if (isReleased) return false
            isReleased = true
        }
        block()
        return true
    }
}
