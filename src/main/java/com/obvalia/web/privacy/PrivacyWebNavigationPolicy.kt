/*
 * Decides which URLs the privacy WebView may load or hand off. initialUrl accepts only absolute
 * http or https URLs that have a host. destinationUrl accepts any absolute URL except those with
 * blocked schemes and host-less web URLs. Input is trimmed, and anything java.net.URI cannot parse
 * is rejected.
 */
package com.obvalia.web.privacy

import java.net.URI
import java.util.Locale

internal object PrivacyWebNavigationPolicy {
    private val webSchemes = setOf("http", "https")
    private val blockedSchemes = setOf("about", "content", "data", "file", "javascript")

    fun initialUrl(url: String?): String? {
        return normalizedAbsoluteUrl(url)?.takeIf(::isWebUrl)
    }

    fun destinationUrl(url: String?): String? {
        val normalized = normalizedAbsoluteUrl(url) ?: return null
        val scheme = scheme(normalized) ?: return null
        // For example, "https:foo" is absolute but has no host, so it is rejected; "tel:123"
        // passes through unchanged.
        if (scheme in webSchemes && !isWebUrl(normalized)) {
            return null
        }
        // The scheme is lowercased first, so "JavaScript:x" is blocked too.
        if (scheme in blockedSchemes) {
            return null
        }
        return normalized
    }

    fun isWebUrl(url: String): Boolean {
        val uri = parse(url) ?: return false
        return uri.scheme?.lowercase(Locale.ROOT) in webSchemes && !uri.host.isNullOrBlank()
    }

    private fun normalizedAbsoluteUrl(url: String?): String? {
        val normalized = url?.trim() ?: return null
        // Reject empty input and control characters
        if (normalized.isEmpty() || normalized.any { it.code <= 0x1f || it.code == 0x7f }) {
            return null
        }
        val uri = parse(normalized) ?: return null
        // A relative URL such as "/path" is not absolute, so it gives null.
        return normalized.takeIf { uri.isAbsolute && !uri.scheme.isNullOrBlank() }
    }

    private fun scheme(url: String): String? {
        return parse(url)?.scheme?.lowercase(Locale.ROOT)
    }

    private fun parse(url: String): URI? {
        // URISyntaxException, for example from an unescaped space, becomes null.
        return runCatching { URI(url) }.getOrNull()
    }
}
