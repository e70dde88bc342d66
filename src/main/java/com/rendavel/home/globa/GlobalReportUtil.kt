/*
 * Sends UMAnalyticsHelper events for taps and banner exposure on the home page. The entry and
 * banner methods share one path: cut the route from its first "http", URL-decode it when the route
 * carries a web marker, reduce it with UrlUtils.extractUrlPath, and fall back to the raw route
 * when that path is empty. The result goes into a formatted "Touch_Users" tag.
 * reportEditProfileClick also navigates, sending guests to login and others to the account info
 * route. The methods keep no state, so call order does not matter.
 */
package com.rendavel.home.globa

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.data.Util
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

object GlobalReportUtil {
    /**
     * Only index 0 to 3 maps to an element id. Any other index leaves pageId null, so only the
     * Touch_Users event is sent. The tag counts from one, so index 0 gives "H-ENT-1-...".
     */
    fun reportHomeEntryClick(context: Context?, index: Int, route: String?, title: String?) {
        var pageId: String? = null
        when (index) {
            0 -> pageId = "1.2_Homepage_page.2_Default_area.2_A514785_ele"
            1 -> pageId = "1.2_Homepage_page.2_Default_area.2_A514786_ele"
            2 -> pageId = "1.2_Homepage_page.2_Default_area.2_A514787_ele"
            3 -> pageId = "1.2_Homepage_page.2_Default_area.2_A514788_ele"
        }
        if (pageId != null) {
            UMAnalyticsHelper.reportEvent(context, false, 2, Util.buildParams(), pageId)
        }

        val shortUrl: String
        var url = ""
        if (!TextUtils.isEmpty(route)) {
            // The substring keeps everything from the first case-sensitive "http". Only routes
            // containing "/web?url=" are decoded, so percent escapes such as %2F turn back into
            // "/" before the path is extracted.
            if (route!!.contains("http")) {
                url = route.substring(route.indexOf("http", 0, false))
                if (route.contains("/web?url=")) {
                    try {
                        url = URLDecoder.decode(url, "utf-8")
                    } catch (e: UnsupportedEncodingException) {
                        // On failure url keeps the undecoded substring, and reporting goes on.
                        e.printStackTrace()
                    }

                }
            }
        }

        // An empty route, or one without "http", leaves url as "", so the tag uses route instead.
        // A null route is formatted by %s as "null".
        shortUrl = UrlUtils.extractUrlPath(url)
        val tag = String.format(
            Locale.getDefault(),
            "H-ENT-%d-%s-%s-点击",
            index + 1,
            if (TextUtils.isEmpty(shortUrl)) route else shortUrl,
            title
        )
        UMAnalyticsHelper.reportEvent("Touch_Users", tag)
    }

    fun reportEditProfileClick(
        context: Context?,
        activity: Activity?,
    ) {
        // Both events are sent before the navigation below, whichever branch is taken.
        UMAnalyticsHelper.reportEvent("Home_Kid_Page", "点击学生头像进入修改资料页面")
        UMAnalyticsHelper.reportEvent(
            context,
            false,
            2,
            Util.buildParams(),
            "1.2_Homepage_page.2_Default_area.2_A512434_ele"
        )
        // Guests cannot edit a profile, so they are sent to login instead of the account info
        // route.
        if (AccountHelper.getAccount().isGuest) {
            BaseAppHelper.launchLogin(activity, false)
        } else {
            RouterConstants.openRoute(activity, "/junior_setting/junior/account/info")
        }
    }


    /**
     * Unlike reportEditProfileClick's sibling reportHomeEntryClick, any route containing "/web" is
     * decoded here. IllegalArgumentException from malformed escapes is also caught, leaving url
     * undecoded.
     */
    fun reportBannerClick(context: Context?, index: Int, route: String, fallbackUrl: String?) {
        var url = fallbackUrl
        // Routes without "http" keep fallbackUrl, turned into "" when empty so extractUrlPath never
        // receives null.
        if (!TextUtils.isEmpty(route) && route.contains("http")) {
            url = route.substring(route.indexOf("http", 0, false))
            if (route.contains("/web")) {
                try {
                    url = URLDecoder.decode(url, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

            }
        } else if (TextUtils.isEmpty(url)) {
            url = ""
        }
        // banner_order counts from one: index 0 is reported as 1.
        UMAnalyticsHelper.reportEvent(
            context,
            false,
            2,
            Util.buildParams(
                "banner_order",
                index + 1
            ),
            "1.2_Homepage_page.2_Default_area.2_A512806_ele"
        )
        // The "BNR" tag falls back to route when no path can be extracted.
        val shortUrl = UrlUtils.extractUrlPath(url)
        UMAnalyticsHelper.reportEvent(
            "Touch_Users",
            String.format(
                Locale.getDefault(),
                "BNR-%d-%s-点击",
                index + 1,
                if (!TextUtils.isEmpty(shortUrl)) shortUrl else route
            )
        )
    }

    /**
     * Derives url exactly as reportBannerClick does, but sends only the Touch_Users event, with
     * the exposure suffix instead of the click one and no context-bound event.
     */
    fun reportBannerExposure(index: Int, route: String, fallbackUrl: String?) {
        var url = fallbackUrl
        if (!TextUtils.isEmpty(route) && route.contains("http")) {
            url = route.substring(route.indexOf("http", 0, false))
            if (route.contains("/web")) {
                try {
                    url = URLDecoder.decode(url, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

            }
        } else if (TextUtils.isEmpty(url)) {
            url = ""
        }
        val shortUrl = UrlUtils.extractUrlPath(url)
        UMAnalyticsHelper.reportEvent(
            "Touch_Users",
            String.format(
                Locale.getDefault(),
                "BNR-%d-%s-展示",
                index + 1,
                if (!TextUtils.isEmpty(shortUrl)) shortUrl else route
            )
        )
    }
}
