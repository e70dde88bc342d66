package com.obvalia.web.component

import java.io.File
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

object SavedWebFileResolver {

    private val schemePrefix = Regex("^[A-Za-z][A-Za-z0-9+.-]*:")

    fun resolve(baseDir: String?, encodedRoutePath: String): String? {
        if (baseDir.isNullOrBlank() || encodedRoutePath.isBlank()) {
            return null
        }

        return try {
            val decoded = URLDecoder.decode(encodedRoutePath, StandardCharsets.UTF_8.name())
            val querySeparator = decoded.indexOf('?')
            // A query must follow a non-empty path: "a?x" passes, while "?x", "a?" and "a" return
            // null.
            if (querySeparator <= 0 || querySeparator == decoded.lastIndex) {
                return null
            }

            val routePath = decoded.substring(0, querySeparator)
            // Protocol-relative and scheme-prefixed paths are refused before any file lookup.
            if (routePath.startsWith("//") || schemePrefix.containsMatchIn(routePath)) {
                return null
            }

            val base = File(baseDir).canonicalFile
            val target = File(base, routePath.removePrefix("/")).canonicalFile
            // Reject paths that leave the base directory.
            if (!target.toPath().startsWith(base.toPath()) || !target.exists()) {
                return null
            }

            "file://${target.path}${decoded.substring(querySeparator)}"
        } catch (_: Exception) {
            null
        }
    }
}
