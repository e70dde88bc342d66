package com.belrano.baselogic.utils

object UrlUtils {
    public fun getUrlPath(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        if (!url.contains("://")) {
            return ""
        }
        var subUrl: String = url.substring(url.indexOf("://") + 3)
        val sInd = subUrl.indexOf("/")
        if (sInd < 0) {
            return ""
        }
        subUrl = subUrl.substring(sInd)
        return subUrl
    }
}
