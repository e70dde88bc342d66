/*
 * Turns a launch intent into a deep-link Uri, or null. A VIEW intent passes its own data through
 * only when isAllowedUri accepts it. An intent whose component is the named activity gets a new
 * Uri built from the route field of its "data" extra. All other intents give null.
 */
package com.rendavel.main.splash

import android.content.Intent
import android.net.Uri
import org.json.JSONException
import org.json.JSONObject

/**
 * 解析启动页入口 Intent 中的跳转 URI。
 */
object SplashEntryIntentResolver {

  /**
   * 校验 scheme（白名单）、host、path（含前缀）、长度上限。
   * @param allowedSchemes 允许的 scheme
   * @return 启动页跳转 URI，或 null
   */
  fun resolveEntryUri(
    intent: Intent?,
    targetActivityClassName: String,
    allowedSchemes: Set<String>,
  ): Uri? {
    if (intent == null) {
      return null
    }
    // The VIEW check comes first, so a VIEW intent never reaches the extra path even when it
    // targets the activity.
    if (Intent.ACTION_VIEW == intent.action) {
      val viewUri = intent.data ?: return null
      return if (isAllowedUri(viewUri, allowedSchemes)) viewUri else null
    }
    // Implicit intents other than VIEW have no component and return null here.
    val className = intent.component?.className ?: return null
    if (className != targetActivityClassName) {
      return null
    }
    val jsonPayload = readStringExtra(intent, "data")
    return buildRouteUri(jsonPayload)
  }

  /**
   * Any RuntimeException thrown while reading the extras becomes null instead of reaching the
   * caller.
   */
  private fun readStringExtra(intent: Intent, key: String): String? {
    return try {
      intent.getStringExtra(key)
    } catch (exception: RuntimeException) {
      null
    }
  }

  private fun buildRouteUri(jsonPayload: String?): Uri? {
    if (jsonPayload.isNullOrBlank()) {
      return null
    }
    return try {
      // optString returns an empty string when route is missing, so that case ends in the empty
      // check below. JSON that is not an object throws JSONException, which gives null.
      val route = JSONObject(jsonPayload).optString("route")
      val trimmedRoute = route.trim()
      // The 4096-character limit is checked after trimming.
      if (trimmedRoute.isEmpty() || trimmedRoute.length > 4096) {
        return null
      }
      Uri.Builder()
        .scheme("deeplink")
        .authority("deeplink.example")
        .path("/applinks")
        .appendQueryParameter("route", trimmedRoute)
        .build()
    } catch (ignored: JSONException) {
      null
    } catch (ignored: RuntimeException) {
      null
    }
  }

  private fun isAllowedUri(uri: Uri, allowedSchemes: Set<String>): Boolean {
    // Uris with no scheme or no path are rejected.
    val scheme = uri.scheme ?: return false
    val path = uri.path ?: return false
    val uriString = uri.toString()
    // The 8192 limit applies to the whole Uri string.
    if (uriString.length > 8192) {
      return false
    }
    if (allowedSchemes.isEmpty()) {
      return false
    }
    // Scheme matching ignores case.
    val schemeOk = allowedSchemes.any { allowed -> allowed.equals(scheme, ignoreCase = true) }
    if (!schemeOk) {
      return false
    }
    // A null host fails this check.
    val hostOk = "deeplink.example".equals(uri.host, ignoreCase = true)
    if (!hostOk) {
      return false
    }
    // -1 means no port was given, so any explicit port is rejected.
    if (uri.port != -1) {
      return false
    }
    if (uri.userInfo != null) {
      return false
    }
    // "/applinks" and paths under "/applinks/" pass, but "/applinksx" does not.
    return path == "/applinks" || path.startsWith("/applinks/")
  }
}
