package com.obvalia.web.component

/**
 * Makes page addresses fit for logs and reports: the query and the fragment (where tokens and
 * user data travel) are dropped, so only scheme, host and path are written out.
 */
object WebDiagnosticSanitizer {

    @JvmStatic
    fun sanitizeUrl(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        val end = url.indexOfAny(charArrayOf('?', '#'))
        return if (end >= 0) url.substring(0, end) else url
    }
}
