/*
 * Appends query parameters to a URL only when the query does not already contain that name,
 * keeping any fragment at the end. The URL is split at the first '#', the existing names are
 * collected from the query, and each new pair is percent-encoded and joined after a suitable
 * separator. For example, "a?x=1#f" with x=2 and y="a b" gives "a?x=1&y=a%20b#f".
 */
package com.obvalia.web.component

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal object WebUrlQueryAppender {
    fun appendMissing(url: String, parameters: Map<String, Any?>): String {
        if (url.isBlank() || parameters.isEmpty()) {
            return url
        }

        // Only the first '#' counts, so everything after it is carried over unchanged as the
        // fragment.
        val hashIndex = url.indexOf('#')
        val baseUrl = if (hashIndex >= 0) url.substring(0, hashIndex) else url
        val fragment = if (hashIndex >= 0) url.substring(hashIndex) else ""
        val queryIndex = baseUrl.indexOf('?')
        val existingNames = if (queryIndex >= 0) {
            parseQueryNames(baseUrl.substring(queryIndex + 1))
        } else {
            mutableSetOf()
        }

        // Raw parameter names are compared with the decoded query names, and blank names are
        // dropped.
        val appendedPairs = parameters.mapNotNull { (rawName, rawValue) ->
            val name = rawName.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            // Parameters already present in the query are left untouched
            if (!existingNames.add(name)) {
                return@mapNotNull null
            }
            val encodedName = encode(name)
            // A null value becomes an empty value, giving "name=".
            val encodedValue = encode(rawValue?.toString().orEmpty())
            "$encodedName=$encodedValue"
        }
        if (appendedPairs.isEmpty()) {
            return url
        }

        // No separator is needed when the query already ends with '?' or '&'
        val separator = when {
            queryIndex < 0 -> "?"
            baseUrl.endsWith("?") || baseUrl.endsWith("&") -> ""
            else -> "&"
        }
        return baseUrl + separator + appendedPairs.joinToString("&") + fragment
    }

    private fun parseQueryNames(query: String): MutableSet<String> {
        return query.split('&').asSequence()
            .filter { it.isNotEmpty() }
            .map { it.substringBefore('=') }
            .mapTo(linkedSetOf()) { it.decodeName() }
    }

    private fun String.decodeName(): String {
        return try {
            // A malformed escape such as "%zz" makes decode throw, so the raw text is used as the
            // name instead; decoding also turns '+' into a space.
            URLDecoder.decode(this, StandardCharsets.UTF_8.name())
        } catch (_: IllegalArgumentException) {
            this
        }
    }

    private fun encode(value: String): String {
        // URLEncoder writes spaces as '+' and a literal '+' as "%2B", so this replace only changes
        // the spaces.
        return URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20")
    }
}
