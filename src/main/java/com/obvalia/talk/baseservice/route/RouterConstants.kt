/*
 * Decides whether a route string can be opened and opens it, asking the Route instance first and
 * falling back to ARouter. openRoute sends http strings to openWebUrl, which sends them on to the
 * /web route. Other strings go to Route with params merged in by applyParams. If Route does not
 * open them, createPostcard builds an ARouter postcard, which is completed and navigated, and a
 * RendaVelProvider target gets the extras. createPostcard puts the string's query parameters into
 * the Param it is given, so the caller's params change.
 */
package com.obvalia.talk.baseservice.route

import android.app.Activity
import android.net.Uri
import android.text.TextUtils

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.service.RendaVelProvider

import java.net.URLEncoder
import java.util.Locale

object RouterConstants {

    private var enabled = true

    /**
     * 判断路由是否可用，group 非空时指定 ARouter 分组
     */
    fun route(url: String, group: String = ""): Boolean {
        // Route gets the first chance, and ARouter is consulted only when Route refuses. A route
        // then counts as available once LogisticsCenter.completion resolves the postcard without
        // throwing.
        return if(Route.instance().canRoute(url)) {
            true
        } else {
            try {
                val postcard = createPostcard(url)
                if (!TextUtils.isEmpty(group) && postcard != null) postcard.setGroup(group)
                LogisticsCenter.completion(postcard)
                true
            } catch (e: NoRouteFoundException) {
                false
            } catch (e: HandlerException) {
                false
            }
        }
    }

    fun openRoute(activity: Activity?, routeString: String, params: Param = Param()): RouteResult {
        // Any string beginning with http, https included, goes to openWebUrl and never reaches
        // Route or ARouter here.
        if (routeString.startsWith("http")) {
            return RouteResult(openWebUrl(activity, routeString, params))
        }

        // Route sees the string with params merged in, while the ARouter fallback below still gets
        // the raw string plus the Param object.
        logRoute(applyParams(routeString, params))
        if (activity != null) {
            if (Route.instance()
                    .openUrl(activity, applyParams(routeString, params))
            ) return RouteResult(true)
        }
        try {
            val postcard = createPostcard(routeString, params)
            LogisticsCenter.completion(postcard)
            // A positive requestCode in the extras, such as 100, starts the target for result when
            // an activity is at hand. Zero, a missing key or a null activity fall through to a
            // plain navigation().
            val requestCode =
                if (postcard?.getExtras() != null) postcard.getExtras().getInt("requestCode", 0) else 0
            if (requestCode > 0 && activity != null) {
                postcard?.navigation(activity, requestCode)
            } else {
                //Navigation to ServiceImpl
                var serviceProvider = postcard?.navigation()
                // Providers extending RendaVelProvider receive the extras and return their own
                // result. Any other navigation counts as success.
                if (serviceProvider is RendaVelProvider) {
                    return serviceProvider.startService(activity, postcard!!.getExtras())
                }
            }
        } catch (e: NoRouteFoundException) {
            return RouteResult(false)
        } catch (e: HandlerException) {
            return RouteResult(false)
        }
        return RouteResult(true)
    }

    /**
     * Each :key placeholder is replaced by its value at its first occurrence. Every other entry
     * becomes a query pair: the first one is appended after a new ?, and later ones are inserted
     * right after the ?. For /a with x=1 and then y=2, this gives /a?x=1 and then /a?y=2&x=1.
     * Values go in as their toString(), without URL encoding.
     */
    private fun applyParams(routeString: String, params: Param): String {
        val builder = StringBuilder(routeString)
        val entries = (params.values as Map<*, *>).entries
        for ((key, value) in entries) {
            if (builder.contains(":$key")) {
                val start = builder.indexOf(":$key")
                builder.replace(start, start + (":$key").length, value.toString())
            } else if (builder.contains("?")) {
                builder.insert(builder.indexOf("?") + 1, "$key=$value&")
            } else {
                builder.append("?$key=$value")
            }
        }
        return builder.toString()
    }

    /**
     * Puts the string's query parameters into params. Then it takes the path from
     * OpenRouteMapping.mapRoute, applies any flags and hands params to copyParamsToPostcard.
     */
    fun createPostcard(routeString: String,params: Param=Param()): Postcard? {
        return try {
            // Read before the query parameters are merged, so a flags entry in the query string
            // does not set the postcard's flags.
            val flags = params.getInt("flags", 0)
            var uri = Uri.parse(routeString)
            val querySet = uri.queryParameterNames
            if (querySet != null && querySet.size > 0) {
                for (key in querySet) {
                    params.put(key, uri.getQueryParameter(key))
                }
            }
            if (routeString!!.startsWith("palfishoffline://")) {
                params.put("url", routeString)
            }
            val mapRoute = OpenRouteMapping.mapRoute(routeString)
            val postcard = ARouter.getInstance().build(mapRoute)
            if (flags != 0) {
                postcard.withFlags(flags)
            }
            postcard.copyParamsToPostcard(params)
            postcard
        } catch (e: UnsupportedOperationException) {
            // 非层级结构的 Uri 无法读取查询参数
            null
        }
    }

    fun openWebUrl(activity: Activity?, url: String, params: Param = Param()): Boolean {
        try {
            // A url already holding %2f is taken as encoded and stored as is. Otherwise URLEncoder
            // turns each slash into %2F and each colon into %3A, so encoding is never applied
            // twice.
            if (url!!.lowercase(Locale.getDefault()).contains("%2f")) {
                params.put("url", url)
            } else {
                params.put(
                    "url",
                    URLEncoder.encode(url, "utf-8")
                )
            }
            // /web does not start with http, so this goes through Route or ARouter instead of back
            // into openWebUrl. Any exception yields false.
            return openRoute(activity, "/web", params).result
        } catch (e: Exception) {
        }
        return false
    }

    private fun logRoute(msg: String?) {
        TKLog.logMessage("PageRoute", msg)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return this.enabled
    }
}
