/*
 * Opens a classroom from an offline-package URL given to setParam. route decodes the URL, splits
 * it at the first question mark into a target and a query, parses the query into a map and takes
 * the class type from a classtype key or from the target. Types 0 and 1, or a query holding
 * classtype=8, need a lessonid and open through ClassroomRouter or ClassroomActivityBuilder. Every
 * other type has parseParams fill the router from the URL and opens with that type. Encoding
 * errors and non-numeric values are caught and give a failed route.
 */
package cn.obvalia.talk.component.classroom

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import cn.obvalia.talk.module.classroom.classroom.builder.ClassRoomOption
import cn.obvalia.talk.module.classroom.classroom.builder.ClassroomActivityBuilder
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.onlineclass.router.ClassroomRouter
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Offline package 离线包
 * 处理课堂开放教室离线包的Service
 */
@Route(path = "/talk/service/open/offline/package")
class OfflinePackageNewService : RendaVelProvider() {
    /**
     * url is the raw value stored by setParam; if it is empty, route fails at once.
     */
    private var url: String = ""

    companion object {
    }

    /**
     * 离线包参数解析
     */
    private fun parseParams(router: ClassroomRouter) {
        // This starts from the raw url, not from the pieces route split off, and lets Uri read
        // each key from the decoded query.
        val uri = Uri.parse(URLDecoder.decode(url, StandardCharsets.UTF_8.name()))
        // A missing or empty lessonid, roomid, prepareid or homeworkid leaves the router
        // untouched. A non-numeric value throws NumberFormatException, which the catch in route
        // turns into failure.
        applyQueryParam(uri, "lessonid") {
            if (it != null) {
                router.setLessonId(it.toLong())
            }
        }
        applyQueryParam(uri, "roomid") {
            if (it != null) {
                router.setRoomId(it.toLong())
            }
        }
        applyQueryParam(uri, "prepareid") {
            if (it != null) {
                router.setPrepareId(it.toLong())
            }
        }
        applyQueryParam(uri, "src") {
            // src is the only key always applied: a missing or empty value sets source 0.
            router.setSource(it?.toInt() ?: 0)
        }
        applyQueryParam(uri, "homeworkid") {
            if (it != null) {
                router.setHomeworkId(it.toLong())
            }
        }
    }

    /**
     * Splits the query on & into an ordered map. For example, a=1&b&c=x#/y drops #/y and yields
     * a=1, b=1 and c=x. A repeated name keeps its last value, and a pair whose decoding throws is
     * skipped.
     */
    private fun parseQuery(query: String?): Map<String, String>? {
        query ?: return null
        // Everything from the last # onward is cut off, so a fragment never becomes part of a
        // value.
        val queryCmp = if (query.contains("#")) query.substring(0, query.lastIndexOf("#")) else query
        val result: MutableMap<String, String> = LinkedHashMap()
        val pairs = queryCmp.split("&")
        pairs.forEach {
            val index: Int = it.indexOf("=")
            try {
                if (index >= 0) {
                    val name =
                        URLDecoder.decode(it.substring(0, index), "UTF-8")
                    val value = URLDecoder.decode(it.substring(index + 1), "UTF-8")
                    result[name] = value
                } else {
                    val name =
                        URLDecoder.decode(it, "UTF-8")
                    // A bare name with no = counts as present, with the value 1.
                    result[name] = "1"
                }
            } catch (e: Exception) {
            }
        }

        return result
    }

    private fun applyQueryParam(uri: Uri, key: String, action: (String?) -> Unit) {
        val queryResult = uri.getQueryParameter(key)
        // TextUtils.isEmpty makes an empty value act like a missing one, so action only ever sees
        // null or a non-empty string.
        if (!TextUtils.isEmpty(queryResult)) {
            action(queryResult)
        } else {
            action(null)
        }
    }

    override fun setParam(param: Param) {
        url = param.getString("url", "")
    }

    override fun route(activity: Activity?): RouteResult {
        if (TextUtils.isEmpty(url) || activity == null) {
            return RouteResult(false)
        }

        var targetUrl: String
        var params: String
        try {
            var decodeUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name())

            if (TextUtils.isEmpty(decodeUrl)) {
                return RouteResult(false)
            }

            val paramIndex = decodeUrl.indexOf("?")
            // Because the test is paramIndex > 0, a ? at index 0 does not split the string. For
            // example, x/index.html?lessonid=5&roomid=6 gives the target x/index.html and the
            // params lessonid=5&roomid=6.
            if (paramIndex > 0) {
                targetUrl = decodeUrl.substring(0, paramIndex)
            } else {
                targetUrl = decodeUrl
            }

            // A trailing ? with nothing after it leaves params empty.
            params = if (paramIndex > 0 && decodeUrl.length > paramIndex + 1) {
                decodeUrl.substring(paramIndex + 1)
            } else {
                ""
            }

            val paramMap = parseQuery(params)
            // An explicit classtype query value wins over the type inferred from the url. A
            // non-numeric value throws NumberFormatException, which the catch below turns into
            // a failed route.
            val classType = paramMap?.get("classtype")?.toInt() ?: getClassTypeFromUrl(targetUrl)

            // The target and the whole query string are set before the branch, so both places that
            // open this router carry them.
            val router = ClassroomRouter.create()
                .setUrl(targetUrl)
                .setExtra(params)

            // The classtype=8 test is a substring check on the query string and is separate from
            // the parsed classType.
            if (classType == 0
                || classType == 1
                || params.contains("classtype=8")
            ) {
                val lessonId = paramMap?.get("lessonid")
                val roomId = paramMap?.get("roomid")
                // Only the exact value 1 turns playback on; a missing key gives null, which is not
                // 1.
                val playback = paramMap?.get("playback")?.toInt() == 1

                // Without a lessonid this branch returns failure and does not fall through to
                // parseParams.
                if (!TextUtils.isEmpty(lessonId)) {
                    if (!TextUtils.isEmpty(roomId)) {
                        router
                            .setLessonId(lessonId!!.toLong())
                            .setRoomId(roomId!!.toLong())
                            .setPlayback(playback)
                            .open(
                                activity,
                                0
                            )
                    } else {
                        // With a lesson but no room, the builder opens a single-class option whose
                        // extra is the query string.
                        ClassroomActivityBuilder(
                            activity,
                            ClassRoomOption(lessonId!!.toLong(), CourseType.kSingleClass).apply {
                                parent = false
                                this.extra = params
                            }
                        ).open()
                    }
                    return RouteResult(true)
                }

                return RouteResult(false)
            }

            // parseParams adds ids read from the URL, and classType itself is passed as open's
            // second argument. For example, a target containing math with no classtype key opens
            // with 7.
            parseParams(router)
            router.open(activity, classType)
            return RouteResult(true)

        } catch (e: UnsupportedEncodingException) {
            return RouteResult(false)
        } catch (e: NumberFormatException) {
            return RouteResult(false)
        }
    }

    /**
     * Exact matches map four targets to 0, 1, 5 and 3. Any other target containing math gives 7,
     * and everything else gives 0, which sends route down the lessonid path.
     */
    fun getClassTypeFromUrl(offlinePackageUrl: String): Int {
        return when {
            offlinePackageUrl == "palfishoffline://class/rtc/class/index.html" -> 0
            offlinePackageUrl == "palfishoffline://ai/rtc/ai/index.html" -> 1
            offlinePackageUrl == "palfishoffline://classroom_prepare/index.html" -> 5
            offlinePackageUrl == "palfishoffline://classroom_review/index.html" -> 3
            offlinePackageUrl.contains("math") -> 7
            else -> 0
        }
    }

}
