/*
 * Flags a URL when its lower-cased form contains any of a fixed set of search-engine host
 * fragments or the word download; a null URL gives false.
 */
package com.obvalia.web

import java.util.Locale

object ForbiddenWebSet {
    fun isForbiddenUrl(url: String?): Boolean {
        var result = false
        if (null != url) {
            // Locale.ROOT keeps the match independent of the device locale. Matching is by
            // substring anywhere, so a path or query containing "download" also counts.
            var lowerCase = url.lowercase(Locale.ROOT)
            if (null != lowerCase) {
                if (lowerCase.contains("www.google")) {
                    result = true
                } else if (lowerCase.contains("baidu.com")) {
                    result = true
                } else if (lowerCase.contains("bing.com")) {
                    result = true
                } else if (lowerCase.contains("yahoo.com")) {
                    result = true
                } else if (lowerCase.contains("aol.com")) {
                    result = true
                } else if (lowerCase.contains("download")) {
                    result = true
                }
            }
        }
        return result
    }
}
