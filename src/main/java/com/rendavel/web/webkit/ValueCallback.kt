/*
 * Delivers a value either to a platform ValueCallback or to a target's onReceiveValue found by
 * reflection, so callers do not need to know which kind backs the wrapper.
 */
package com.rendavel.web.webkit

class ValueCallback<T> private constructor(
    private val nativeCallback: android.webkit.ValueCallback<T>?,
    private val target: Any?
) {
    fun receiveValue(value: T?) {
        nativeCallback?.onReceiveValue(value)
        val delegate = target ?: return
        try {
            // Any one-argument onReceiveValue is used, whatever its parameter type. Errors from
            // the target are swallowed, while errors from the native callback propagate.
            delegate.javaClass.methods.firstOrNull { it.name == "onReceiveValue" && it.parameterTypes.size == 1 }?.invoke(delegate, value)
        } catch (_: Throwable) {
        }
    }

    companion object {
        @JvmStatic
        fun <T> fromNative(callback: android.webkit.ValueCallback<T>?): ValueCallback<T>? =
            callback?.let { ValueCallback(it, null) }

        @JvmStatic
        fun <T> fromTarget(target: Any?): ValueCallback<T>? =
            target?.let { ValueCallback(null, it) }
    }
}
