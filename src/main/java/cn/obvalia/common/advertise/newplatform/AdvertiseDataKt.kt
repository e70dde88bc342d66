/*
 * Queues a request for the advertisement list on a caller-supplied session builder and turns the
 * reply into AdvertiseData objects. fetchAdvertises only registers the routine, so nothing runs
 * until the owner of the builder starts it. The finished task then passes through
 * handleAdvertiseTask to parseAdvertiseResponse, which calls exactly one of the result or error
 * callbacks.
 */
@file:JvmName("AdvertiseDataKt")

package cn.obvalia.common.advertise.newplatform

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import java.net.URLEncoder
import org.json.JSONObject

fun fetchAdvertises(
    builder: QueryRoutineSession.Companion.Builder,
    adType: Int,
    result: (ArrayList<AdvertiseData>) -> Unit,
    error: (String) -> Unit
) {
    // The routine is only added to the session here; the caller decides when the request goes out
    // by starting the builder.
    builder.addRoutine("/kidapi/studentoperation/getads",
        JSONObject().apply {
            put("adtype", adType)
        }) {
        handleAdvertiseTask(result, error, it)
    }
}

private fun handleAdvertiseTask(
    result: (ArrayList<AdvertiseData>) -> Unit,
    error: (String) -> Unit,
    it: HttpTask
) {
    parseAdvertiseResponse(it, result, error)
}

private fun parseAdvertiseResponse(
    task: HttpTask,
    result: (ArrayList<AdvertiseData>) -> Unit,
    error: (String) -> Unit
) {
    val response = task.result
    if (response.success) {
        val list = ArrayList<AdvertiseData>()
        // A missing "ent" object or "adlist" array is not treated as an error: the loop is skipped
        // and result still receives an empty list.
        response.data?.optJSONObject("ent")?.optJSONArray("adlist")?.let { json ->
            json.length().let {
                for (i in 0..<it) {
                    val item = json.optJSONObject(i)
                    val resourceType = item.optInt("resourcestype")
                    val adid = item.optInt("adid")
                    val route = item.optString("jumpurl", "")
                    // The server's "length" field is what fills the width property of
                    // AdvertiseData.
                    val length = item.optInt("length")
                    val height = item.optInt("height")
                    val shareImage = item.optString("shareimage")
                    val name = item.optString("name")
                    val text = item.optString("text")
                    // A missing "showtype" defaults to 0, which falls into the else branch, so
                    // such items are dropped from the list.
                    val showtype = item.optInt("showtype", 0)

                    when(showtype) {
                        100 -> { // pic
                            val url = item.optString("url")
                            list.add(AdvertiseData(
                                showtype, resourceType, adid, route,
                                length, height, shareImage, name, text,
                                url
                            ))
                        }
                        // Star-coin items leave text and image at their defaults and carry only
                        // the "dynamicitems" array as animation data.
                        200 -> { // star coin
                            val dynamic = item.optJSONArray("dynamicitems")
                            list.add(AdvertiseData(
                                showtype, resourceType, adid, route,
                                length, height, shareImage, name, dynamic = dynamic
                            ))
                        }
                        500 -> { // video, shown as pic with cover
                            // Video items are rewritten as picture posters with showType forced to
                            // 100, e.g. jumpurl "a b" becomes route
                            // "/media/video/play?video_path=a+b" and the cover link serves as the
                            // image.
                            val route = "/media/video/play?video_path=${URLEncoder.encode(route, "utf-8")}"
                            val url = item.optString("coverlink")
                            list.add(AdvertiseData(
                                100, resourceType, adid, route,
                                length, height, shareImage, name, text,
                                url
                            ))
                        }
                        else -> { // not support now
                        }
                    }
                }
            }
        }
        result.invoke(list)
    } else {
        error.invoke(response.errorMessage)
    }
}
