/*
 * Groups OkHttp calls so one task can cancel them together: setCurrent binds a handle to the
 * calling thread, track registers each call made there, and cancelAll cancels every registered
 * call.
 */
package com.obvalia.network

import okhttp3.Call

class HttpTaskCancellation {
    @Volatile
    private var cancelled = false

    private val calls = LinkedHashSet<Call>()

    @Synchronized
    fun trackCall(call: Call) {
        // After cancelAll, new calls are cancelled at once instead of being stored.
        if (cancelled) {
            call.cancel()
        } else {
            calls.add(call)
        }
    }

    @Synchronized
    fun cancelAll() {
        cancelled = true
        calls.forEach { it.cancel() }
        calls.clear()
    }

    @Synchronized
    fun clear() {
        // Forgets tracked calls without cancelling them; the cancelled flag stays set.
        calls.clear()
    }

    fun isCancelled(): Boolean = cancelled

    companion object {
        // 当前线程绑定的取消句柄
        private val current = ThreadLocal<HttpTaskCancellation?>()

        @JvmStatic
        fun track(call: Call): Call {
            current.get()?.trackCall(call)
            return call
        }

        @JvmStatic
        fun setCurrent(cancellation: HttpTaskCancellation) {
            current.set(cancellation)
        }

        @JvmStatic
        fun clearCurrent() {
            current.remove()
        }
    }
}
