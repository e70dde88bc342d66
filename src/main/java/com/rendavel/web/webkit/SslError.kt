/*
 * Exposes the primary SSL error code from either the platform SslError or a target reached by
 * reflection. The factories set only one of the two sources.
 */
package com.rendavel.web.webkit

class SslError private constructor(
    private val nativeError: android.net.http.SslError?,
    private val target: Any?
) {
    /**
     * Gives -1 when the target lacks getPrimaryError, throws, or returns a non-Int.
     */
    val primaryError: Int
        get() = nativeError?.primaryError ?: (invokeTarget("getPrimaryError") as? Int ?: -1)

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
        fun fromNative(error: android.net.http.SslError?): SslError? =
            error?.let { SslError(it, null) }

        @JvmStatic
        fun fromTarget(target: Any?): SslError? = target?.let { SslError(null, it) }
    }
}
