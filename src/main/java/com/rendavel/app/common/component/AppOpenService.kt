/*
 * Router provider that opens another app from route parameters. parseData stores the raw cmp,
 * scheme and marketcmp values. startService URL-decodes each value, keeping the raw one if
 * decoding throws, and then picks a path. With no package name it fires an ACTION_VIEW intent for
 * the scheme and opens the store page for marketcmp if the start fails. With a package name it
 * launches that package, pointed at the scheme when there is one, or opens the store page for it
 * when no launch intent exists. parseData must run first, since startService reads only the stored
 * fields.
 */
package com.rendavel.app.common.component

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.AndroidPlatformUtil
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * 打开其他应用
 * 参数：
 * cmp，应用包名，optional
 * scheme 打开第三方应用的scheme ,optional
 * marketcmp 打开应用商店的包名 optional ,  当参数cmp与scheme都存在，前者优先
 */
@Route(
    path = "/app_common/service/open/app",
    name = "打开APP的路由",
)
/**
 * Empty strings mean the parameter was absent.
 */
class AppOpenService : RendaVelProvider() {
    private var componentName = ""
    private var schemeUri = ""
    private var marketComponent = ""

    override fun parseData(param: Param) {
        componentName = param.getString("cmp", "")
        schemeUri = param.getString("scheme", "")
        marketComponent = param.getString("marketcmp", "")
    }

    override fun startService(activity: Activity?): RouteResult {
        try {
            componentName = URLDecoder.decode(componentName, StandardCharsets.UTF_8.name())
        } catch (e: Exception) {
        }
        // A package name takes priority: the scheme-only branch runs only when cmp is empty after
        // decoding.
        if (TextUtils.isEmpty(componentName)) {
            try {
                schemeUri = URLDecoder.decode(schemeUri, StandardCharsets.UTF_8.name())
            } catch (e: Exception) {
            }
            val intent = Intent()
            if (!TextUtils.isEmpty(schemeUri)) {
                intent.setData(Uri.parse(schemeUri))
                intent.setAction(Intent.ACTION_VIEW)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    marketComponent = URLDecoder.decode(marketComponent, StandardCharsets.UTF_8.name())
                } catch (e: Exception) {
                }
                if (activity != null) {
                    try {
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        if (!TextUtils.isEmpty(marketComponent)) {
                            AndroidPlatformUtil.openMarketForApp(activity, marketComponent)
                        }
                        // Returns false even when the store page was opened as a fallback.
                        return RouteResult(false)
                    }
                }
            } else {
                return RouteResult(false)
            }
        } else {
            // Null when the package has no launch intent or when activity is null; both cases lead
            // to the else-if branch.
            val intent = activity?.packageManager?.getLaunchIntentForPackage(componentName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    schemeUri = URLDecoder.decode(schemeUri, StandardCharsets.UTF_8.name())
                } catch (e: Exception) {
                }
                if (!TextUtils.isEmpty(schemeUri)) {
                    // The scheme turns the launch intent into an ACTION_VIEW with the default
                    // category, and setFlags replaces earlier flags so that only NEW_TASK is left.
                    intent.setData(Uri.parse(schemeUri))
                    intent.setAction(Intent.ACTION_VIEW)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                }
                try {
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    return RouteResult(false)
                }
            } else if (activity != null) {
                // For example, cmp "com.example.app" with no launch intent opens the store page
                // for that same package.
                AndroidPlatformUtil.openMarketForApp(activity, componentName)
            }
        }
        return RouteResult(true)
    }
}
