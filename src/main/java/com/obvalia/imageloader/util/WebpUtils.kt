/*
 * Rewrites http(s) image URLs so their x-oss-process=image parameter ends in a WebP format step.
 * Null, empty and non-http input comes back unchanged.
 */
package com.obvalia.imageloader.util

import android.text.TextUtils

object WebpUtils {

    fun withWebpFormat(url: String?): String? {
        var temOutUrl: String? = url
        if (!TextUtils.isEmpty(url)) {
            // Only strings beginning with "http:" or "https" are rewritten.
            if (url!!.startsWith("http:") || url.startsWith("https")) {
                val strs = url.indexOf('?')
                if (strs >= 0) {
                    val str = url.substring(strs)
                    val strPra = str.indexOf("x-oss-process=image")
                    if (strPra >= 0) {
                        var tem = str.substring(strPra)
                        if (!tem.endsWith("/format,webp")) {
                            temOutUrl = url + "/format,webp"
                        }
                    } else {
                        // an existing query needs a separator before the new parameter
                        val separator = if (url.endsWith("?") || url.endsWith("&")) "" else "&"
                        temOutUrl = url + separator + "x-oss-process=image/format,webp"
                    }
                } else {
                    temOutUrl = url + "?x-oss-process=image/format,webp"
                }
            }
        }
        return temOutUrl
    }
}
