/*
 * Opens another app from a route, either through a view URI alone or by launching a named package,
 * with a store page as fallback. setParams must run first. It only stores the raw cmp, scheme and
 * marketcmp strings, defaulting each to empty. execute URL-decodes each string just before it is
 * used, keeping the raw text when decoding throws.
 */
package cn.obvalia.talk.component

import android.app.Activity
import android.content.Intent
import android.net.Uri
import cn.cydevex.util.AndroidPlatformUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

@Route(name = "打开APP的路由", path = "/talk/service/open/app")
class AppOpenService : RendaVelProvider() {

    private var packageName: String = ""
    private var schemeUri: String = ""
    private var marketPackageName: String = ""
    override fun setParams(param: Param) {
        this.packageName = param.getString("cmp", "")
        this.schemeUri = param.getString("scheme", "")
        this.marketPackageName = param.getString("marketcmp", "")
    }

    override fun execute(activity: Activity?): RouteResult {
        // URLDecoder throws on a malformed percent escape, so the catch keeps the undecoded value.
        // An empty decoded package name is what selects the URI-only branch.
        packageName = try {
            URLDecoder.decode(packageName, StandardCharsets.UTF_8.name())
        } catch (e: Exception) {
            packageName
        }
        if (packageName.isEmpty()) {
            schemeUri = try {
                URLDecoder.decode(schemeUri, StandardCharsets.UTF_8.name())
            } catch (e: Exception) {
                schemeUri
            }
            if (schemeUri.isNotEmpty()) {
                val intent = Intent()
                intent.data = Uri.parse(schemeUri)
                intent.action = Intent.ACTION_VIEW
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                marketPackageName = try {
                    URLDecoder.decode(marketPackageName, StandardCharsets.UTF_8.name())
                } catch (e: Exception) {
                    marketPackageName
                }
                try {
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    if (marketPackageName.isNotEmpty()) {
                        AndroidPlatformUtil.openMarketDetail(activity, marketPackageName)
                    }
                    return RouteResult(false)
                }
                return RouteResult(true)
            } else {
                return RouteResult(false)
            }
        } else {
            // getLaunchIntentForPackage yields null when the package is not installed or has no
            // launch activity, which sends the user to that package's store page.
            var intent = activity?.packageManager?.getLaunchIntentForPackage(packageName)
            if (null == intent) {
                if (activity != null) {
                    AndroidPlatformUtil.openMarketDetail(activity, packageName)
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                schemeUri = try {
                    URLDecoder.decode(schemeUri, StandardCharsets.UTF_8.name())
                } catch (e: Exception) {
                    schemeUri
                }
                // The launch intent keeps its component, so the URI is delivered to that package's
                // launch activity. Assigning flags replaces the earlier addFlags, leaving only
                // NEW_TASK.
                if (schemeUri.isNotEmpty()) {
                    intent.data = Uri.parse(schemeUri)
                    intent.action = Intent.ACTION_VIEW
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                }
                try {
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    return RouteResult(false)
                }

            }
            // This branch reports success even when the store was opened.
            return RouteResult(true)
        }
    }
}
