package com.rendavel.web.webkit

import android.net.Uri

/**
 * Wraps either a system request or another WebView implementation's request object,
 * which is accessed by reflection.
 */
class WebResourceRequest private constructor(
    private val request: android.webkit.WebResourceRequest?,
    private val target: Any?
) {
    val url: Uri?
        get() {
            val req = request
            // A system request whose url is null falls through to the reflective lookup, which
            // finds no wrapped object and yields null.
            if (req != null) {
                val resolved = req.url
                if (resolved != null) return resolved
            }
            val value = callMethod("getUrl")
            return value as? Uri
        }

    val isMainFrame: Boolean
        get() {
            val req = request
            if (req != null) return req.isForMainFrame
            // A missing method, a failed call or a non-Boolean result all read as not main frame.
            val value = callMethod("isForMainFrame") as? Boolean
            return value ?: false
        }

    // Invokes the first public method with this name and arity on the wrapped object; failures yield null.
    private fun callMethod(name: String, vararg args: Any?): Any? {
        val wrapped = target ?: return null
        try {
            // Overloads are told apart only by parameter count, so the first same-arity match wins
            // whatever its parameter types.
            val method = wrapped.javaClass.methods.firstOrNull {
                it.name == name && it.parameterTypes.size == args.size
            } ?: return null
            return method.invoke(wrapped, *args)
        } catch (_: Throwable) {
            return null
        }
    }

    companion object {
        @JvmStatic
        fun wrap(request: android.webkit.WebResourceRequest?): WebResourceRequest? {
            // Null input gives a null wrapper rather than an empty one, so every accessor has a
            // request or a target to read.
            return request?.let { WebResourceRequest(it, null) }
        }

        @JvmStatic
        fun wrapAny(target: Any?): WebResourceRequest? {
            return target?.let { WebResourceRequest(null, it) }
        }
    }
}
