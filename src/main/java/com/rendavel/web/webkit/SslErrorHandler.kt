/*
 * Wraps a platform or reflective SSL error handler so that cancel takes effect at most once. A
 * lock-guarded state starts as OPEN, and cancel forwards to the underlying handler only if its
 * call is the one that moves the state out of OPEN.
 */
package com.rendavel.web.webkit

class SslErrorHandler private constructor(
    private val nativeHandler: android.webkit.SslErrorHandler?,
    private val target: Any?
) {
    private enum class Terminal {
        OPEN, PROCEEDED, CANCELED
    }

    private val lock = Any()
    private var state = Terminal.OPEN

    // Moves out of OPEN only once; later calls report false.
    private fun transition(next: Terminal): Boolean {
        // The lock makes the check and the write atomic, so when two threads call cancel together
        // only one of them forwards.
        synchronized(lock) {
            if (state != Terminal.OPEN) {
                return false
            }
            state = next
            return true
        }
    }

    private fun invokeTarget(name: String, vararg args: Any?): Any? {
        val delegate = target ?: return null
        return try {
            delegate.javaClass.methods.firstOrNull { it.name == name && it.parameterTypes.size == args.size }?.invoke(delegate, *args)
        } catch (_: Throwable) {
            null
        }
    }

    fun cancel() {
        if (!transition(Terminal.CANCELED)) {
            return
        }
        // The factories set only one of these. On a target, a missing cancel method or a thrown
        // error is ignored.
        nativeHandler?.cancel()
        invokeTarget("cancel")
    }

    companion object {
        @JvmStatic
        fun fromNative(handler: android.webkit.SslErrorHandler?): SslErrorHandler? =
            handler?.let { SslErrorHandler(it, null) }

        @JvmStatic
        fun fromTarget(target: Any?): SslErrorHandler? = target?.let { SslErrorHandler(null, it) }
    }
}
