/*
 * Small URL helpers for extracting a path by plain string search and for form encoding.
 */
package com.obvalia.baselogic.utils

import android.text.TextUtils

object UrlUtils {
    fun extractUrlPath(url: String?): String {
        if (TextUtils.isEmpty(url) || url == null || !url.contains("://")) {
            return ""
        }

        val rawPath = url.substring(url.indexOf("://") + 3)
        val firstChopIndex = rawPath.indexOf("/")
        if (firstChopIndex < 0) {
            return ""
        }

        return rawPath.substring(firstChopIndex)
    }

    /** The url form-encoded (UTF-8), empty for none (written: SingleClassAppointmentHelper calls it). */
    fun encodeUrl(url: String?): String {
        return if (url.isNullOrEmpty()) "" else java.net.URLEncoder.encode(url, "UTF-8")
    }
}
