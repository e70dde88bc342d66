/*
 * Fetches the icon list for one position type from a single endpoint and turns each JSON item into
 * a Poster. The resulting list goes to the success callback, or the result's error message goes to
 * the error callback. Both public entry points go through requestIcons and differ only in whether
 * a LifecycleOwner is passed. requestIcons either queues the call on a supplied
 * QueryRoutineSession builder or builds a standalone task. Both response paths end in parseIcons,
 * so items are mapped the same way either way.
 */
package cn.obvalia.common.advertise.platform

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.service.Poster
import org.json.JSONArray
import org.json.JSONObject

/**
 * 拉取金刚位图标列表
 */
object JinGangPoster {

    /**
     * 请求金刚位数据，positiontype 表示位置类型
     */
    private fun requestIcons(
        positionType: Int,
        success: (posters: ArrayList<Poster>) -> Unit,
        error: (error: String) -> Unit,
        lifecycleOwner: LifecycleOwner?,
        builder: QueryRoutineSession.Companion.Builder?
    ) {
        // positiontype is the only request parameter sent.
        val params = JSONObject()
        params.put("positiontype", positionType)
        if (builder != null) {
            // When a builder is given, the call is queued as a routine on it and lifecycleOwner is
            // ignored, so only the builder decides when the request runs.
            builder.addRoutine("/kidapi/kidstudentother/icon/jingang/list", params) { task ->
                onIconsResponseForBuilder(success, error, task)
            }
        } else {
            // Without a builder, a standalone task is built and bound to the lifecycle owner,
            // which is null when reached from fetchIconsWithoutLifecycle.
            HttpTaskBuilder("/kidapi/kidstudentother/icon/jingang/list")
                .putParams(params)
                .setLifecycleOwner(lifecycleOwner)
                .setListener { task ->
                    onIconsResponse(success, error, task)
                }
                .build()
        }
    }

    private fun onIconsResponseForBuilder(
        success: (posters: ArrayList<Poster>) -> Unit,
        error: (error: String) -> Unit,
        task: HttpTask
    ) {
        parseIcons(task, success, error)
    }

    private fun onIconsResponse(
        success: (posters: ArrayList<Poster>) -> Unit,
        error: (error: String) -> Unit,
        task: HttpTask
    ) {
        parseIcons(task, success, error)
    }

    private fun parseIcons(
        task: HttpTask,
        success: (posters: ArrayList<Poster>) -> Unit,
        error: (error: String) -> Unit
    ) {
        // On a failed result nothing is parsed and only error is invoked.
        if (task.result.success) {
            // A missing "ent" object or "items" array falls back to an empty array, so success is
            // called with an empty list rather than error being called.
            val items =
                (task.result.data.optJSONObject("ent")
                    ?.optJSONArray("items"))
                    ?: JSONArray()

            val posters = ArrayList<Poster>()
            for (i in 0 until items.length()) {
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // items.
                items.optJSONObject(i)?.let { itemJson ->
                    if (TextUtils.isEmpty(
                            itemJson.optString("dynamicimage")
                        )
                    ) {
                        // An empty dynamicimage marks a static icon; for example
                        // {"dynamicimage":"","staticimage":"a.png"} gives imageUrl "a.png" with
                        // isLottie false.
                        val poster = Poster(
                            imageUrl = itemJson.optString("staticimage"),
                            route = itemJson.optString("route"),
                            title = itemJson.optString("showtext"),
                            isLottie = false,
                            cornerdot = itemJson.optBoolean("cornerdot"),
                            cornertext = itemJson.optString("cornertext")
                        )
                        posters.add(poster)
                    } else {
                        // A non-empty dynamicimage wins over staticimage and is flagged as Lottie.
                        val poster = Poster(
                            imageUrl = itemJson.optString("dynamicimage"),
                            route = itemJson.optString("route"),
                            title = itemJson.optString("showtext"),
                            isLottie = true,
                            cornerdot = itemJson.optBoolean("cornerdot"),
                            cornertext = itemJson.optString("cornertext")
                        )
                        posters.add(poster)
                    }

                }
            }
            // Posters are delivered in the same order as the response items.
            success(posters)
        } else {
            error(task.result.getErrorMessage())
        }
    }

    /**
     * Takes a non-null lifecycle owner, which is only used when builder is null.
     */
    fun fetchIcons(
        positionType: Int,
        success: (posters: ArrayList<Poster>) -> Unit,
        error: (error: String) -> Unit,
        lifecycleOwner: LifecycleOwner,
        builder: QueryRoutineSession.Companion.Builder?
    ) {
        requestIcons(positionType, success, error, lifecycleOwner, builder)
    }

    /**
     * Passes a null lifecycle owner, so a standalone task is not bound to any lifecycle.
     */
    fun fetchIconsWithoutLifecycle(
        positionType: Int,
        success: (posters: ArrayList<Poster>) -> Unit,
        error: (error: String) -> Unit,
        builder: QueryRoutineSession.Companion.Builder?
    ) {
        requestIcons(positionType, success, error, null, builder)
    }

}
