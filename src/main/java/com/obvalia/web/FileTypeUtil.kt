/*
 * Tells whether a URL names a PDF from its text alone: "a.pdf" and "a.pdf?x=1" match, but "a.PDF"
 * does not.
 */
package com.obvalia.web

object FileTypeUtil {

    fun isPdfUrl(url: String): Boolean {
        return url.contains(".pdf?") || url.endsWith(".pdf")
    }

}
