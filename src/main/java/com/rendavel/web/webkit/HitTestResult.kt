/*
 * Wraps a hit test result from either the platform WebView or a target reached by reflection. Each
 * getter prefers the native result and otherwise calls a named no-argument method on the target.
 */
package com.rendavel.web.webkit

import android.webkit.WebView

class HitTestResult private constructor(
    private val nativeResult: WebView.HitTestResult?,
    private val target: Any?
) {
    val extra: String?
        get() = nativeResult?.extra
            ?: invokeTarget("getExtra") as? String

    /**
     * Falls back to WebView.HitTestResult.UNKNOWN_TYPE when the target has no getType or returns a
     * non-Int.
     */
    val type: Int
        get() = nativeResult?.type
            ?: (invokeTarget("getType") as? Int ?: WebView.HitTestResult.UNKNOWN_TYPE)

    /**
     * Matches a method by name and argument count only and takes the first public one found. A
     * missing method or any thrown error yields null.
     */
    private fun invokeTarget(name: String, vararg args: Any?): Any? {
        val delegate = target ?: return null
        return try {
            delegate.javaClass.methods.firstOrNull { it.name == name && it.parameterTypes.size == args.size }?.invoke(delegate, *args)
        } catch (_: Throwable) {
            null
        }
    }

    companion object {
        @JvmStatic
        fun fromNative(result: WebView.HitTestResult?): HitTestResult? = result?.let { HitTestResult(it, null) }

        @JvmStatic
        fun fromTarget(target: Any?): HitTestResult? = target?.let { HitTestResult(null, it) }
    }
}
