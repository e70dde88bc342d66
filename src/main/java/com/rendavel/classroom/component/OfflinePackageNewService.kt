/*
 * Opens a classroom from a URL-encoded offline-package url passed as a route parameter.
 * startService decodes the url, splits it into the part before the first '?' and its query, and
 * picks a class type from an explicit classtype query value or from mapUrlToClassType on the path.
 * Types 0 and 1, or a query containing classtype=8, need a lesson id and open through either
 * ClassroomActivityBuilder or ClassroomRouter. Every other type goes to ClassroomRouter with ids
 * read by applyQueryParams. Non-numeric ids throw NumberFormatException, which startService turns
 * into a failed route.
 */
package com.rendavel.classroom.component

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.classroom.builder.ClassRoomOption
import com.rendavel.classroom.builder.ClassroomActivityBuilder
import com.rendavel.classroom.router.ClassroomRouter
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.LinkedHashMap

@Route(path = "/classroom/service/open/offline/package")
class OfflinePackageNewService : RendaVelProvider() {
    private var url = ""

    override fun parseData(param: Param) {
        url = param.getString("url", "")
    }

    override fun startService(activity: Activity?): RouteResult {
        if (TextUtils.isEmpty(url) || activity == null) {
            return RouteResult(false)
        }

        try {
            val decodeUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
            if (TextUtils.isEmpty(decodeUrl)) {
                return RouteResult(false)
            }
            val prefixUri: String
            val suffixUri: String
            // Only a '?' after position 0 splits the url: "path?a=1" gives prefix "path" and
            // suffix "a=1", "path?" gives an empty suffix, and a leading '?' leaves the whole
            // string as the prefix.
            val index = decodeUrl.indexOf("?")
            if (index > 0) {
                prefixUri = decodeUrl.substring(0, index)
                suffixUri = if (decodeUrl.length > index + 1) {
                    decodeUrl.substring(index + 1)
                } else {
                    ""
                }
            } else {
                prefixUri = decodeUrl
                suffixUri = ""
            }
            // suffixUri is never null here, so params is always a map, possibly empty.
            val params = parseQueryParams(suffixUri)
            val classType = params?.get("classtype")
            // An explicit classtype query value wins over the path mapping. A value that is not a
            // number throws NumberFormatException, which the catch below turns into a failed route.
            val noClassType = classType?.toInt() ?: mapUrlToClassType(prefixUri)
            val router = ClassroomRouter.create().setOverrideUrl(prefixUri).setExtra(suffixUri)
            // The classtype=8 test is a plain substring match on the raw query, so it also holds
            // for a value such as classtype=80 and does not depend on noClassType.
            if (noClassType == 1 || noClassType == 0 || suffixUri.contains(
                    "classtype=8"
                )
            ) {
                val lessonID = params?.get("lessonid")
                val roomID = params?.get("roomid")
                val playback = params?.get("playback")
                val showPlayback = playback?.toInt() == 1
                // Without a lesson id this branch cannot open anything, so the route fails.
                if (TextUtils.isEmpty(lessonID)) {
                    return RouteResult(false)
                }
                // With no room id, the lesson opens as a single class through the activity
                // builder, carrying the whole query as extra. With a room id, the router opens it
                // in mode 0 with the playback flag, which is true only for playback=1.
                if (TextUtils.isEmpty(roomID)) {
                    val option = ClassRoomOption(lessonID!!.toLong(), CourseType.kSingleClass)
                    option.parent = false
                    option.extra = suffixUri
                    ClassroomActivityBuilder(activity, option).build()
                } else {
                    router.setLessonId(lessonID!!.toLong()).setRoomId(roomID!!.toLong()).setPlayback(showPlayback)
                        .openClassRoom(activity, 0)
                }
                return RouteResult(true)
            } else {
                // Other types take their ids from the url field, decoded once as decodeUrl is.
                applyQueryParams(router)
                router.openClassRoom(activity, noClassType)
                return RouteResult(true)
            }
        } catch (e: UnsupportedEncodingException) {
            return RouteResult(false)
        } catch (e: NumberFormatException) {
            return RouteResult(false)
        }
    }

    /**
     * Exact path matches are tried first. Then any path containing math gives 7, and everything
     * else gives 0, which sends unknown paths into the lesson-id branch of startService.
     */
    private fun mapUrlToClassType(url: String): Int {
        return when {
            url == "palfishoffline://class/rtc/class/index.html" -> {
                0
            }
            url == "palfishoffline://ai/rtc/ai/index.html" -> {
                1
            }
            url == "palfishoffline://classroom_prepare/index.html" -> {
                5
            }
            url == "palfishoffline://classroom_review/index.html" -> {
                3
            }
            url == "palfishoffline://classroom_ai/index.html" -> {
                10
            }
            url.contains("math") == true -> {
                7
            }
            else -> {
                0
            }
        }
    }

    private fun applyQueryParams(router: ClassroomRouter) {
        // Reparses the original field with Uri, so values here are decoded by both URLDecoder and
        // Uri query decoding.
        val uri = Uri.parse(URLDecoder.decode(url, StandardCharsets.UTF_8.name()))

        forQueryParam(uri, "lessonid") { param ->
            param?.let {
                router.setLessonId(param.toLong())
            }
        }

        forQueryParam(uri, "roomid") { param ->
            param?.let {
                router.setRoomId(param.toLong())
            }
        }

        forQueryParam(uri, "prepareid") { param ->
            param?.let {
                router.setPrepareId(param.toLong())
            }
        }

        // Unlike the other keys, src is always set, to 0 when it is absent or empty.
        forQueryParam(uri, "src") { param ->
            router.setSrc(param?.toInt() ?: 0)
        }

        forQueryParam(uri, "homeworkid") { param ->
            param?.let {
                router.setHomeworkId(param.toLong())
            }
        }
        forQueryParam(uri, "orientation") { param ->
            param?.let {
                // Only the exact value 1 maps to 1; any other present value maps to 0.
                router.setOrientation(when(it) {
                    "1" -> 1
                    else -> 0
                })
            }
        }
    }

    private fun forQueryParam(uri: Uri, paramName: String, function: (param: String?) -> Unit) {
        val param = uri.getQueryParameter(paramName)
        // An empty value is passed on as null, so callers treat empty and missing values the same
        // way.
        if (!TextUtils.isEmpty(param)) {
            function.invoke(param)
        } else {
            function.invoke(null)
        }
    }

    private fun parseQueryParams(url: String?): Map<String, String>? {
        if (url == null) {
            return null
        }
        var query = url
        // Everything from the last '#' on is dropped before splitting.
        if (query.contains("#")) {
            query = query.substring(0, query.lastIndexOf("#"))
        }
        val queryItems: MutableMap<String, String> = LinkedHashMap()
        val params = query.split("&").toTypedArray()
        // A pair without '=' maps its key to "1", and a later duplicate key overwrites an earlier
        // one: "a=1&b&a=2" gives a=2 and b=1. Pairs whose decoding throws are skipped.
        for (param in params) {
            try {
                val index = param.indexOf("=")
                if (index >= 0) {
                    val key = URLDecoder.decode(param.substring(0, index), "UTF-8")
                    queryItems[key] = URLDecoder.decode(param.substring(index + 1), "UTF-8")
                } else {
                    queryItems[URLDecoder.decode(param, "UTF-8")] = "1"
                }
            } catch (e: Exception) {
                // no-op
            }
        }
        return queryItems
    }

    companion object
}
