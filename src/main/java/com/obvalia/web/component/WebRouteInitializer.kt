/*
 * Registers, during pre-initialization, a handler for the /web/explorer route that URL-decodes its
 * url parameter and opens it with an ACTION_VIEW intent through ExternalIntentLauncher. A decode
 * failure makes the handler return false, and delayed initialization does nothing.
 */
package com.obvalia.web.component

import android.app.Activity
import android.content.Context
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.log.Param
import com.obvalia.router.Route
import java.net.URLDecoder

class WebRouteInitializer : IAutoInitializer {

    override fun delayInitialize(context: Context) {}

    override fun preInitialize(context: Context) {
        Route.instance().register("/web/explorer", object : Route.Handler() {
            override fun handle(activity: Activity, params: Param): Boolean {
                val url: String = try {
                    URLDecoder.decode(params.getString("url"), "UTF-8")
                } catch (e: Exception) {
                    return false
                }
                return ExternalIntentLauncher(activity).openViewUrl(url)
            }
        })
    }
}
