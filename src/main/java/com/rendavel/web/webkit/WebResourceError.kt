/*
 * Reads a web resource error's description and code from the platform WebResourceError or, failing
 * that, from a target reached by reflection. Fixed fallbacks apply when neither source gives a
 * value.
 */
package com.rendavel.web.webkit

class WebResourceError private constructor(
    private val nativeError: android.webkit.WebResourceError?,
    private val target: Any?
) {
    /**
     * Falls back to an empty string when the target has no usable getDescription.
     */
    val description: CharSequence
        get() = nativeError?.description
            ?: (invokeTarget("getDescription") as? CharSequence ?: "")

    /**
     * Falls back to -1 when the target has no getErrorCode, throws, or returns a non-Int.
     */
    val errorCode: Int
        get() = nativeError?.errorCode
            ?: (invokeTarget("getErrorCode") as? Int ?: -1)

    /**
     * Picks the first public method with the given name and argument count. Any reflection failure
     * returns null, which lets the getters fall back.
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
        fun fromNative(error: android.webkit.WebResourceError?): WebResourceError? =
            error?.let { WebResourceError(it, null) }

        @JvmStatic
        fun fromTarget(target: Any?): WebResourceError? = target?.let { WebResourceError(null, it) }
    }
}
