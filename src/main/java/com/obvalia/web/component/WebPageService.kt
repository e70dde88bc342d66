/*
 * A router service that opens a web page: parseData stores the url, flags, file and remaining
 * parameters, and startService then routes to a webview screen. A file path takes precedence and
 * is resolved under the export directory. Otherwise the decoded url gets the extra parameters
 * appended and goes to a landscape or portrait webview. Any failed step returns an unsuccessful
 * RouteResult.
 */
package com.obvalia.web.component

import android.app.Activity
import android.content.res.Configuration
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.storage.AppStoragePaths
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

@Route(path = "/webview/service/open/web/page")
class WebPageService : RendaVelProvider() {

    /**
     * These fields are filled by parseData and read by startService, so parseData must run first;
     * each later call overwrites them.
     */
    private var flags = 0
    private var url = ""
    private var filePath = ""
    private var extraParams = Param()

    @Throws(UnsupportedEncodingException::class)
    private fun getUrlWithParam(baseUrl: String, param: Param): String {
        return WebUrlQueryAppender.appendMissing(baseUrl, param.values as Map<String, Any?>)
    }

    override fun parseData(param: Param) {
        url = param.getString("url", "")
        flags = param.getInt("flags", 0)
        filePath = param.getString("file", "")

        // Cleared first so parameters from an earlier parseData call do not carry over; every key
        // except url, flags and file is kept for appending.
        extraParams.values.clear()
        for ((key, value) in param.values as Map<String, Any?>) {
            if (key != "url" && key != "flags" && key != "file") {
                extraParams.put(key, value)
            }
        }
    }

    override fun startService(activity: Activity?): RouteResult {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(filePath)) {
            return RouteResult(false)
        }
        // When both file and url are set, only the file is used and the url is ignored.
        if (!TextUtils.isEmpty(filePath)) {
            return try {
                val target = SavedWebFileResolver.resolve(AppStoragePaths.exportDir, filePath)
                    ?: return RouteResult(false)
                ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", target)
                    .navigation()
                RouteResult(true)
            } catch (_: Exception) {
                RouteResult(false)
            }
        }

        if (!TextUtils.isEmpty(url)) {
            return try {
                // The stored url is replaced by its decoded form, so a second startService without
                // a new parseData decodes it again.
                url = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
                if (TextUtils.isEmpty(url)) {
                    return RouteResult(false)
                }

                // Landscape comes from the activity's own flag when it is a RendaVelBaseActivity,
                // otherwise from the current resource orientation.
                val postcard: Postcard = if (activity is RendaVelBaseActivity && (activity as RendaVelBaseActivity).isScreenLandscape) {
                    ARouter.getInstance().build("/webview/web/webview/land").withString("url", getUrlWithParam(url, extraParams))
                } else {
                    if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ARouter.getInstance().build("/webview/web/webview/land").withString("url", getUrlWithParam(url, extraParams))
                    } else {
                        ARouter.getInstance().build("/webview/web/webview").withString("url", getUrlWithParam(url, extraParams))
                    }
                }

                // Zero means no flags were given, so the postcard keeps its defaults.
                if (flags != 0) {
                    postcard.withFlags(flags)
                }
                postcard.navigation()
                RouteResult(true)
            } catch (_: Exception) {
                RouteResult(false)
            }
        }
        return RouteResult(false)
    }
}
