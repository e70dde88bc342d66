/*
 * Each setter forwards a setting to whichever object is wrapped: the system WebSettings through
 * its property, or the other object through a reflective call found by method name and argument
 * count. Only one of the two fields is ever non-null, because each factory passes null for the
 * other. callMethod returns at once when target is null, so the unconditional reflective calls do
 * nothing for system settings. Reflection failures are caught and discarded, so a missing or
 * mismatched method leaves the setting unchanged without any error.
 */
package com.rendavel.web.webkit

/**
 * Wraps either system settings or another WebView implementation's settings object,
 * which is accessed by reflection.
 */
class WebSettings private constructor(
    private val settings: android.webkit.WebSettings?,
    private val target: Any?
) {
    fun setAllowFileAccess(allow: Boolean) {
        val s = settings
        if (s != null) s.allowFileAccess = allow
        // This call runs even when system settings are wrapped; there target is null, so
        // callMethod returns without doing anything.
        callMethod("setAllowFileAccess", allow)
    }

    fun setAllowFileAccessFromFileURLs(allow: Boolean) {
        val s = settings
        if (s != null) {
            s.allowFileAccessFromFileURLs = allow
        }
        callMethod("setAllowFileAccessFromFileURLs", allow)
    }

    fun setAllowUniversalAccessFromFileURLs(allow: Boolean) {
        val s = settings
        if (s != null) {
            s.allowUniversalAccessFromFileURLs = allow
        }
        callMethod("setAllowUniversalAccessFromFileURLs", allow)
    }

    /**
     * Only a reflected target receives this setting. When system settings are wrapped, the method
     * does nothing at all.
     */
    fun setAppCacheEnabled(enabled: Boolean) {
        if (settings == null) {
            callMethod("setAppCacheEnabled", enabled)
        }
    }

    fun setAppCachePath(path: String) {
        if (settings == null) {
            callMethod("setAppCachePath", path)
        }
    }

    fun setBlockNetworkImage(block: Boolean) {
        val s = settings
        if (s != null) s.blockNetworkImage = block
        callMethod("setBlockNetworkImage", block)
    }

    fun setBuiltInZoomControls(enabled: Boolean) {
        val s = settings
        if (s != null) s.builtInZoomControls = enabled
        callMethod("setBuiltInZoomControls", enabled)
    }

    fun setCacheMode(mode: Int) {
        val s = settings
        if (s != null) s.cacheMode = mode
        callMethod("setCacheMode", mode)
    }

    fun setDatabaseEnabled(enabled: Boolean) {
        val s = settings
        if (s != null) s.databaseEnabled = enabled
        callMethod("setDatabaseEnabled", enabled)
    }

    fun setDefaultTextEncodingName(encoding: String) {
        val s = settings
        if (s != null) s.defaultTextEncodingName = encoding
        callMethod("setDefaultTextEncodingName", encoding)
    }

    fun setDomStorageEnabled(enabled: Boolean) {
        val s = settings
        if (s != null) s.domStorageEnabled = enabled
        callMethod("setDomStorageEnabled", enabled)
    }

    fun setJavaScriptEnabled(enabled: Boolean) {
        val s = settings
        if (s != null) s.javaScriptEnabled = enabled
        callMethod("setJavaScriptEnabled", enabled)
    }

    fun setLoadWithOverviewMode(enabled: Boolean) {
        val s = settings
        if (s != null) s.loadWithOverviewMode = enabled
        callMethod("setLoadWithOverviewMode", enabled)
    }

    fun setMediaPlaybackRequiresUserGesture(required: Boolean) {
        val s = settings
        if (s != null) {
            s.mediaPlaybackRequiresUserGesture = required
        }
        callMethod("setMediaPlaybackRequiresUserGesture", required)
    }

    fun setMixedContentMode(mode: Int) {
        val s = settings
        if (s != null) {
            s.mixedContentMode = mode
        }
        callMethod("setMixedContentMode", mode)
    }

    fun setSupportZoom(support: Boolean) {
        val s = settings
        if (s != null) s.setSupportZoom(support)
        callMethod("setSupportZoom", support)
    }

    fun setTextZoom(percent: Int) {
        val s = settings
        if (s != null) {
            s.textZoom = percent
        }
        callMethod("setTextZoom", percent)
    }

    fun setUseWideViewPort(use: Boolean) {
        val s = settings
        if (s != null) s.useWideViewPort = use
        callMethod("setUseWideViewPort", use)
    }

    // Invokes the first public method with this name and arity on the wrapped object; failures are ignored.
    private fun callMethod(name: String, vararg args: Any?) {
        val wrapped = target ?: return
        try {
            // getMethods lists public methods, inherited ones included. When a name is overloaded
            // with the same arity, the first match wins in an order that reflection leaves
            // unspecified. An overload with differently typed parameters can therefore be chosen,
            // which makes invoke throw.
            val method = wrapped.javaClass.methods.firstOrNull {
                it.name == name && it.parameterTypes.size == args.size
            } ?: return
            // invoke unboxes Boolean and Integer arguments for primitive parameters. A type
            // mismatch throws IllegalArgumentException, which the catch below discards.
            method.invoke(wrapped, *args)
        } catch (_: Throwable) {
        }
    }

    /**
     * Both factories turn a null input into a null result, so a caller never receives a wrapper
     * that holds neither object.
     */
    companion object {
        @JvmStatic
        fun wrap(settings: android.webkit.WebSettings?): WebSettings? {
            return settings?.let { WebSettings(it, null) }
        }

        @JvmStatic
        fun wrapAny(target: Any?): WebSettings? {
            return target?.let { WebSettings(null, it) }
        }
    }
}
