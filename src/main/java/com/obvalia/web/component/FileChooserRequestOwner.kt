/*
 * Tracks at most one pending file-chooser request and its callback, using request codes drawn from
 * one range shared by all instances. A new request cancels the previous one with null, and a
 * result reaches a callback only when its code matches the pending request. The lock guards the
 * state, and callbacks run after it is released.
 */
package com.obvalia.web.component

class FileChooserRequestOwner<T : Any> {

    class Request(val requestCode: Int)

    interface Callback<T : Any> {
        fun onReceiveValue(value: T?)
    }

    private data class Pending<T : Any>(
        val request: Request,
        val callback: Callback<T>
    )

    private val lock = Any()

    private var pending: Pending<T>? = null

    private var closed = false

    /**
     * Delivers null to any request this displaces; once closed, the new callback gets null at once
     * and the returned Request is never current.
     */
    fun replace(callback: Callback<T>): Request {
        val request: Request
        val replaced: Pending<T>?
        val closedPending: Pending<T>?
        synchronized(lock) {
            request = Request(nextGlobalRequestCode())
            if (closed) {
                replaced = null
                closedPending = Pending(request, callback)
            } else {
                replaced = pending
                pending = Pending(request, callback)
                closedPending = null
            }
        }
        deliver(replaced, null)
        deliver(closedPending, null)
        return request
    }

    fun isCurrent(requestCode: Int): Boolean = synchronized(lock) {
        pending?.request?.requestCode == requestCode
    }

    /**
     * Request does not override equals, so this compares object identity rather than the code.
     */
    fun isCurrent(request: Request): Boolean = synchronized(lock) {
        pending?.request == request
    }

    /**
     * A stale or unknown code returns false and leaves the pending request in place.
     */
    fun complete(requestCode: Int, value: T?): Boolean {
        val completed = take(requestCode) ?: return false
        deliver(completed, value)
        return true
    }

    fun cancel(requestCode: Int): Boolean {
        val canceled = take(requestCode) ?: return false
        deliver(canceled, null)
        return true
    }

    fun cancelCurrent(): Boolean {
        val canceled = synchronized(lock) {
            pending?.also { pending = null }
        } ?: return false
        deliver(canceled, null)
        return true
    }

    fun close(): Boolean {
        val canceled = synchronized(lock) {
            closed = true
            pending?.also { pending = null }
        }
        deliver(canceled, null)
        // True only if a request was pending and got canceled here.
        return canceled != null
    }

    private fun take(requestCode: Int): Pending<T>? = synchronized(lock) {
        if (pending?.request?.requestCode != requestCode) {
            null
        } else {
            pending.also { pending = null }
        }
    }

    private fun deliver(pending: Pending<T>?, value: T?) {
        try {
            pending?.callback?.onReceiveValue(value)
        } catch (_: RuntimeException) {
            // Exceptions thrown by the callback are ignored.
        }
    }

    private companion object {
        private const val FIRST_REQUEST_CODE = 50_000
        private const val LAST_REQUEST_CODE = 60_000
        private var nextRequestCode = FIRST_REQUEST_CODE

        /**
         * Codes run from 50000 to 60000 inclusive and then wrap: after 60000 is handed out, the
         * next one is 50000.
         */
        @Synchronized
        private fun nextGlobalRequestCode(): Int =
            nextRequestCode.also { current ->
                nextRequestCode = if (current == LAST_REQUEST_CODE) {
                    FIRST_REQUEST_CODE
                } else {
                    current + 1
                }
            }
    }
}
