/*
 * Helpers that inspect URL strings: a fixed list of host suffixes, a case-insensitive substring
 * blocklist check, recognition of one fixed link prefix with its pkgname parameter, and query
 * parsing into a map. getAppQQSimplePackage relies on splitQueryParams, and the rest stand alone.
 */
package com.obvalia.web.utils

import java.net.URLDecoder

object UrlUtil {

    private const val UTF8 = "UTF-8"
    private const val PARAM_START = "?"
    private const val PARAM_DIVIDER = "&"
    private const val PARAM_DEFAULT_TRUE_VALUE = "1"
    private const val PARAM_PKG = "pkgname"


    /**
     * One comma-separated string of host suffixes, each starting with a dot; callers have to split
     * it themselves.
     */
    fun getWebBridgeHost():String{
        return ".site01.example,.site02.example,.site03.example,.site04.example,.site05.example,.site06.example,.site07.example,.site08.example," +
                ".site09.example,.site10.example,.site11.example,.site12.example,.site13.example,.site14.example,.site15.example," +
                ".site16.example,.site17.example,.site18.example,.site19.example,.site20.example,.site21.example,.site22.example,.site23.example," +
                ".site24.example,.site25.example,.site26.example,.site27.example,.site28.example,.site29.example,.site30.example,.site31.example," +
                ".site32.example,.site33.example,.site34.example,.site35.example,.site36.example,.site37.example," +
                ".site38.example,.site39.example,.site40.example,.site41.example,.site42.example,.site43.example,.site44.example," +
                ".site45.example,.site46.example,.site47.example,.site48.example,.site49.example,.site50.example,.site51.example,.site52.example,.site53.example," +
                ".site54.example,.site55.example,.site56.example,.site57.example,.site58.example,.site59.example"
    }


    //是不是禁止跳转的链接
    fun isForbiddenUrl(url: String?): Boolean {
        // Null gives false; each fragment may match anywhere in the lowercased URL, path and query
        // included, so any URL containing "download" counts, while le.com must start the URL or
        // follow "//" or ".", so "whale.com" does not.
        if (url != null) {
            val lowCaseUrl = url.lowercase()
            return lowCaseUrl.contains("www.google")
                    || lowCaseUrl.contains("baidu.com")
                    || lowCaseUrl.contains("bing.com")
                    || lowCaseUrl.contains("yahoo.com")
                    || lowCaseUrl.contains("aol.com")
                    || lowCaseUrl.contains("sogou.com")
                    || lowCaseUrl.contains("so.com")
                    || lowCaseUrl.contains("youdao.com")
                    || lowCaseUrl.contains("toutiao.com")
                    || lowCaseUrl.contains("chinaso.com")
                    || lowCaseUrl.contains("download")
                    || lowCaseUrl.contains("douyin.com")
                    || lowCaseUrl.contains("kuaishou.com")
                    || lowCaseUrl.contains("xiaohongshu.com")
                    || lowCaseUrl.contains("bilibili.com")
                    || lowCaseUrl.contains("v.qq.com")
                    || lowCaseUrl.contains("youku.com")
                    || lowCaseUrl.contains("iqiyi.com")
                    || lowCaseUrl.contains("youku.com")
                    || lowCaseUrl.contains("miguvideo.com")
                    || lowCaseUrl.contains("mgtv.com")
                    || lowCaseUrl.contains("cctv.com")
                    || lowCaseUrl.contains("rrmj.plus")
                    || lowCaseUrl.contains("sohu.com")
                    || lowCaseUrl.contains("welingo.com")
                    || lowCaseUrl.startsWith("le.com") || lowCaseUrl.contains("//le.com") || lowCaseUrl.contains(".le.com")
                    || lowCaseUrl.contains("baofeng.com")
        }
        return false
    }


    fun isAppQQSimpleLink(url:String?):Boolean{
        // Case-sensitive prefix match; null gives false.
        return url?.startsWith("https://a.app.qq.com/o/simple.jsp") ?: false
    }


    fun getAppQQSimplePackage(url:String?):String{
        val params = splitQueryParams(url)
        // Empty string when the URL is null, has no query, or lacks pkgname.
        return if (params.isNotEmpty() && params.containsKey(PARAM_PKG)) {
            params[PARAM_PKG] ?: ""
        } else {
            ""
        }
    }

    /**
     * Takes everything after the first "?", splits it on "&" and URL-decodes keys and values.
     * "a?x=1&flag&y=%20b" gives x="1", flag="1", y=" b". A later duplicate key overwrites an
     * earlier one. A "#" fragment stays in the last value, and a URL ending in "?" yields an empty
     * key with value "1".
     */
    fun splitQueryParams(url: String?): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()

        if (url != null && url.contains(PARAM_START)) {
            val paramText = url.substring(url.indexOf(PARAM_START) + 1)
            paramText.split(PARAM_DIVIDER.toRegex()).forEach {
                try {
                    val dividerIndex = it.indexOf("=")
                    if (dividerIndex >= 0) {
                        val key = URLDecoder.decode(it.substring(0, dividerIndex), UTF8)
                        val value = URLDecoder.decode(it.substring(dividerIndex + 1), UTF8)
                        params[key] = value
                    } else {
                        params[URLDecoder.decode(it, UTF8)] = PARAM_DEFAULT_TRUE_VALUE
                    }
                } catch (e: Exception) {}
            }
        }

        return params
    }
}
