/*
 * Passes one value per thread; take returns it and also clears it.
 */
package com.obvalia.pay.component

class CouponRequestSnapshot<T> {
    private val threadLocal = ThreadLocal<T?>()

    fun take(): T? {
        return threadLocal.get().also { threadLocal.remove() }
    }

    fun store(value: T?) {
        threadLocal.set(value)
    }
}
