package com.rendavel.web.webkit

/**
 * Wraps either a system response or another WebView implementation's response object,
 * which is accessed by reflection.
 */
class WebResourceResponse private constructor(
    private val response: android.webkit.WebResourceResponse?,
    private val target: Any?
) {
    val reasonPhrase: String?
        get() {
            val resp = response
            if (resp != null) {
                val reason = resp.reasonPhrase
                // A null reason phrase from a system response falls through to reflection, which
                // returns null because no target is held.
                if (reason != null) return reason
            }
            val value = callMethod("getReasonPhrase")
            return value as? String
        }

    val statusCode: Int
        get() {
            val resp = response
            if (resp != null) return resp.statusCode
            // A missing method, a failed call or a non-Int result all report status 0, which is
            // not a real HTTP status.
            val value = callMethod("getStatusCode") as? Int
            return value ?: 0
        }

    /**
     * Returns whichever object was wrapped, so callers must check its type before casting it.
     */
    fun unwrap(): Any? {
        return response ?: target
    }

    // Invokes the first public method with this name and arity on the wrapped object; failures yield null.
    private fun callMethod(name: String, vararg args: Any?): Any? {
        val wrapped = target ?: return null
        try {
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
        fun wrap(response: android.webkit.WebResourceResponse?): WebResourceResponse? {
            return response?.let { WebResourceResponse(it, null) }
        }

        @JvmStatic
        fun wrapAny(target: Any?): WebResourceResponse? {
            return target?.let { WebResourceResponse(null, it) }
        }
    }
}
