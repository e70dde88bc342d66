/*
 * Opens a classroom page described by an encoded "url" route parameter. startService URL-decodes
 * it, splits it at the first '?' into a base url and a query, and takes the class type from the
 * query's classtype or, failing that, from resolveClassType on the base url. Most types copy query
 * values onto a ClassroomRouter through parseParams and open with that type. Types 0 and 1, and
 * queries containing classtype=8, instead require a lessonid and open either a room or a
 * single-class activity. Decoding or number-format failures return a false result rather than
 * throwing.
 */
package com.jalroria.classroom.component

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalroria.classroom.builder.ClassRoomOption
import com.jalroria.classroom.builder.ClassroomActivityBuilder
import com.rendavel.onlineclass.router.ClassroomRouter
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

@Route(path = "/classroom/service/open/offline/package")
class OfflinePackageNewService : RendaVelProvider() {
    private var url: String = ""
    override fun startService(activity: Activity?): RouteResult {
        // An empty url or a missing activity fails before any decoding.
        if (TextUtils.isEmpty(url) || activity == null) {
            return RouteResult(false)
        }
        try {
            val path: String? = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
            if (TextUtils.isEmpty(path)) {
                return RouteResult(false)
            }
            val queryIndex: Int = path?.indexOf("?") ?: 0
            val customUrl: String =
                if (queryIndex > 0 && null != path) path.substring(0, queryIndex) else path ?: ""
            // A trailing '?' leaves the query empty.
            val query: String =
                if (queryIndex > 0 && null != path && path.length > queryIndex + 1) path.substring(
                    queryIndex + 1
                ) else ""
            // parseQuery returns null only for a null input, so params is non-null here. Its
            // values are URL-decoded a second time.
            val params: Map<String, String?>? = parseQuery(query)
            val classTypeStr: String? = params?.get("classtype")
            // A non-numeric classtype throws NumberFormatException, which the catch below turns
            // into a false result.
            val classType: Int =
                if (classTypeStr != null) classTypeStr.toInt() else resolveClassType(customUrl)
            val router = ClassroomRouter.create()
                .setCustomUrl(customUrl)
                .setRoomName(query)
            // Example: type 5 with no "classtype=8" in the query goes through parseParams and
            // openClassRoom(activity, 5). The check is a substring test, so "classtype=80" also
            // selects the else branch.
            if (classType != 1 && classType != 0 && !query.contains("classtype=$defaultClassType")) {
                parseParams(router)
                router.openClassRoom(activity, classType)
            } else {
                val lessonId = params?.get("lessonid")
                val roomId = params?.get("roomid")
                val playback = params?.get("playback")
                // Only a playback value of 1 enables recording. A non-numeric value throws
                // NumberFormatException and the route returns false.
                val isPlayback = playback != null && playback?.toInt()?.let { it == 1 } == true

                if (!TextUtils.isEmpty(lessonId)) {
                    if (!TextUtils.isEmpty(roomId)) {
                        //有roomid时直接进入课室
                        router.setEndTime(lessonId?.toLong() ?: 0)
                        router.setSubjectId(roomId?.toLong() ?: 0)
                        router.setRecordEnabled(isPlayback)
                        router.openClassRoom(activity, 0)
                    } else {
                        //没有roomid时按单人课打开
                        val option = ClassRoomOption(
                            lessonId?.toLong() ?: 0,
                            CourseType.kSingleClass
                        )
                        option.setParent(false)
                        // The single-class activity gets the raw query as its extra.
                        option.setExtra(query)
                        ClassroomActivityBuilder(
                            activity,
                            option
                        ).build()
                    }
                } else {
                    // Without a lessonid this branch cannot open anything.
                    return RouteResult(false)
                }
            }
        } catch (e: UnsupportedEncodingException) {
            return RouteResult(false)
        } catch (e: NumberFormatException) {
            return RouteResult(false)
        }

        return RouteResult(true)
    }

    /**
     * Each key is looked up separately. A missing or empty value reaches its lambda as null, which
     * most lambdas ignore, but "src" then sets level 0. Non-numeric values throw
     * NumberFormatException, which startService catches.
     */
    private fun parseParams(router: ClassroomRouter) {
        // Parses the url decoded once, as the route does; Uri then decodes the query values.
        val uri: Uri = Uri.parse(URLDecoder.decode(url, StandardCharsets.UTF_8.name()))
        applyQueryParam(uri, "lessonid") { s: String? ->
            s?.let {
                router.setEndTime(s.toLong())
            }
        }

        applyQueryParam(uri, "roomid") { s: String? ->
            s?.let {
                router.setSubjectId(it.toLong())
            }
        }

        applyQueryParam(uri, "prepareid") { s: String? ->
            s?.let {
                router.setSessionId(s.toLong())
            }
        }

        applyQueryParam(uri, "src") { s: String? ->
            router.setLevel(s?.toInt()?:0)
        }

        applyQueryParam(uri, "homeworkid") { s: String? ->
            s?.let {
                router.setUserId(s.toLong())
            }
        }

        // Only "1" yields status 1. Any other present value yields 0.
        applyQueryParam(uri, "orientation") { s: String? ->
            s?.let { s->
                router.setStatus(if (s != "0" && s == "1"){
                     1
                } else 0)
            }
        }
    }

    /**
     * Drops everything from the last '#', then splits on '&'. A key without '=' maps to "1", a
     * later duplicate key overwrites an earlier one, and a pair that fails to decode is skipped
     * silently. Keys keep their first-insertion order.
     */
    private fun parseQuery(query: String?): Map<String, String?>? {
        if (query == null) {
            return null
        }
        var query = query
        if (query.contains("#")) {
            query = query.substring(0, query.lastIndexOf("#"))
        }
        val result: MutableMap<String, String?> = LinkedHashMap()
        for (param in query.split("&")) {
            try {
                val index: Int = param.indexOf("=")
                if (index >= 0) {
                    val keyStr: String = param.substring(0, index)
                    val key: String = URLDecoder.decode(keyStr, "UTF-8")
                    val valueStr: String = param.substring(index + 1)
                    val value: String = URLDecoder.decode(valueStr, "UTF-8")
                    result[key] = value
                } else {
                    val key: String = URLDecoder.decode(param, "UTF-8")
                    result[key] = "1"
                }
            } catch (e: Exception) {

            }
        }
        return result
    }


    /**
     * Treats an empty parameter value the same as an absent one by passing null.
     */
    private fun applyQueryParam(uri: Uri, name: String, function: Function1<String?, Unit>) {
        val queryItem = uri.getQueryParameter(name)
        if (!TextUtils.isEmpty(queryItem)) {
            function.invoke(queryItem)
        } else {
            function.invoke(null)
        }
    }


    override fun parseData(param: Param) {
        url = param.getString("url", "")
    }

    /**
     * Only these exact base urls are mapped. Any other url containing "math" gives 7, and
     * everything else gives 0.
     */
    private fun resolveClassType(url: String): Int {
        return when (url) {
            "palfishoffline://class/rtc/class/index.html" -> 0
            "palfishoffline://ai/rtc/ai/index.html" -> 1
            "palfishoffline://classroom_prepare/index.html" -> 5
            "palfishoffline://classroom_review/index.html" -> 3
            "palfishoffline://classroom_ai/index.html" -> 10
            else -> if (url.contains("math")) 7 else 0
        }
    }

    companion object {
        /**
         * A query containing "classtype=8" takes the lessonid branch even though 8 is neither 0
         * nor 1.
         */
        const val defaultClassType = 8
    }

}
