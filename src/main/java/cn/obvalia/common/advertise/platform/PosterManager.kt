/*
 * Coordinates banner poster requests for several position types so that callers asking for the
 * same type share one network call and a short cache. requestPosters runs first: types fetched
 * less than 2000 ms before now are answered from cachedPosters, and the rest get their callbacks
 * registered. It returns only the types not already pending, which are the ones meant for
 * loadBannerPositions, and that method sends them in one request. The response is split per type,
 * and each type's waiting callbacks fire once and are cleared, on success through
 * cacheAndNotifySuccess or on failure through notifyFailure. The maps and pendingTypes are shared
 * state, guarded by @Synchronized on this object.
 */
package cn.obvalia.common.advertise.platform

import android.text.TextUtils
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.utils.LogEx
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 统一拉取
 */
object PosterManager {
    // 各海报位的拉取时间与缓存
    private val lastFetchTimes = HashMap<Int, Long>()
    /**
     * Last parsed list per type, served on cache hits; it is set together with lastFetchTimes, so
     * both have the same keys.
     */
    private val cachedPosters = HashMap<Int, ArrayList<Poster>>()
    /**
     * Types with a request in flight; a type is added in requestPosters and removed when its
     * response succeeds or fails.
     */
    private val pendingTypes = HashSet<Int>()
    /**
     * Callers waiting per type; each list is removed as a whole when that type's response arrives.
     */
    private val successCallbacks =
        HashMap<Int, ArrayList<(position: Int, posters: ArrayList<Poster>) -> Unit>>()
    /**
     * Error callbacks waiting per type, cleared on success or failure like successCallbacks.
     */
    private val errorCallbacks =
        HashMap<Int, ArrayList<(error: String) -> Unit>>()

    /**
     * 解析Data
     * */
    private fun parsePosterPositions(
        task: HttpTask,
        types: ArrayList<Int>,
        requestTime: Long,
    ) {
        if (task.result.success) {
            // Here items is an object keyed by each type's number as a string; for example, type 3
            // is read from items["3"].
            val items =
                (task.result.data.optJSONObject("ent")?.optJSONObject("items"))
            if (items != null) {
                types.forEach { type ->
                    val posters = ArrayList<Poster>()

                    // A type with no array under its key still succeeds, with an empty list that
                    // is cached too.
                    items.optJSONArray(type.toString())?.let { jsonArray ->
                        for (i in 0 until jsonArray.length()) {
                            jsonArray.optJSONObject(i)?.let { itemJson ->
                                if (TextUtils.isEmpty(
                                        itemJson.optString("dynamicimage")
                                    )
                                ) {
                                    // An empty dynamicimage means a static image taken from
                                    // imgurl; otherwise dynamicimage is used and marked as Lottie.
                                    val poster = Poster(
                                        imageUrl = itemJson.optString("imgurl"),
                                        route = itemJson.optString("route"),
                                        title = itemJson.optString("title"),
                                        isLottie = false,
                                        desc = itemJson.optString("desc")
                                    )
                                    posters.add(poster)
                                } else {
                                    val poster = Poster(
                                        imageUrl = itemJson.optString("dynamicimage"),
                                        route = itemJson.optString("route"),
                                        title = itemJson.optString("title"),
                                        isLottie = true,
                                        desc = itemJson.optString("desc")
                                    )
                                    posters.add(poster)
                                }
                            }
                        }
                    }
                    // Each type is cached and notified separately, all with the same requestTime.
                    cacheAndNotifySuccess(type, requestTime, posters)
                }
                // Returning here skips the failure path below once items was present.
                return
            }
        }
        // 请求失败或缺少 items 时按失败通知
        notifyFailure(types, task.result.getErrorMessage() ?: "")
    }

    @Synchronized
    private fun notifyFailure(
        types: ArrayList<Int>,
        error: String
    ) {
        // Dropping the pending flag and success callbacks lets a later requestPosters call issue a
        // new request; nothing is cached, so any earlier lastFetchTimes entry stays.
        types.forEach {
            pendingTypes.remove(it)
            successCallbacks.remove(it)
            // The list is read before removal so its callbacks still run after the map no longer
            // holds them.
            val errCb = errorCallbacks[it]
            LogEx.error("请求失败返回，类型： ${it}，通知 ${errCb?.size ?: 0}个")
            errorCallbacks.remove(it)
            errCb?.forEach { cb ->
                cb(error)
            }
        }
    }

    @Synchronized
    private fun cacheAndNotifySuccess(
        type: Int,
        time: Long,
        posters: ArrayList<Poster>
    ) {
        // time is the value the caller gave loadBannerPositions, not the moment the response
        // arrived, so the 2000 ms window counts from that value.
        lastFetchTimes[type] = time
        cachedPosters[type] = posters
        pendingTypes.remove(type)
        errorCallbacks.remove(type)
        // The list is removed before the callbacks run; they run while this object's lock is held,
        // and because the lock is reentrant they may call requestPosters.
        successCallbacks[type].let {
            successCallbacks.remove(type)
            it?.forEach { cb ->
                cb(type, posters)
            }
        }
    }

    /**
     * Both response handlers only forward to parsePosterPositions.
     */
    private fun onPositionsResponseForBuilder(
        types: ArrayList<Int>,
        time: Long,
        task: HttpTask
    ) {
        parsePosterPositions(task, types, time)
    }

    private fun onPositionsResponse(
        types: ArrayList<Int>,
        time: Long,
        task: HttpTask
    ) {
        parsePosterPositions(task, types, time)
    }

    /**
     * Callbacks are matched by equality, so the same lambda instances that were registered must be
     * passed; emptied lists are dropped, but pendingTypes is untouched, so an in-flight request
     * still completes and fills the cache.
     */
    @Synchronized
    fun removeCallbacks(
        type: Int,
        success: (position: Int, posters: ArrayList<Poster>) -> Unit,
        error: (error: String) -> Unit
    ) {
        successCallbacks[type]?.let {
            it.remove(success)
            if (it.isEmpty()) {
                successCallbacks.remove(type)
            }
        }
        errorCallbacks[type]?.let {
            it.remove(error)
            if (it.isEmpty()) {
                errorCallbacks.remove(type)
            }
        }
    }

    /**
     * 请求海报数据
     * @return 返回可以请求的 type
     * */
    @Synchronized
    fun requestPosters(
        now: Long,
        types: ArrayList<Int>,
        success: (position: Int, posters: ArrayList<Poster>) -> Unit,
        error: (error: String) -> Unit
    ): ArrayList<Int> {
        val typesToRequest = ArrayList<Int>()
        var str = ""
        types.forEachIndexed { _, item ->
            str += item.toString() + ","
        }
        // Cache check example: type 5 fetched at 10000 with now at 11500 gives 1500 < 2000, so the
        // cached list is delivered at once and no callback is kept; with now at 12000 the gap is
        // not below 2000, so the type goes to the request path.
        types.forEach { type ->
            if (lastFetchTimes.containsKey(type) && now - lastFetchTimes[type]!! < 2000) {
                LogEx.error("找到缓存，类型： ${type}")
                // 2s 内不触发请求，直接走缓存
                val data = cachedPosters[type] ?: ArrayList()
                success(type, data)
            } else {
                // Callbacks are registered even when the type is already pending, so they receive
                // the in-flight request's result.
                if (successCallbacks.containsKey(type)) {
                    successCallbacks[type]?.let { it.add(success) }
                } else {
                    successCallbacks[type] = arrayListOf(success)
                }
                if (errorCallbacks.containsKey(type)) {
                    errorCallbacks[type]?.let { it.add(error) }
                } else {
                    errorCallbacks[type] = arrayListOf(error)
                }
                // A repeated value in types finds itself pending on its second pass, so it is
                // requested once while its callbacks are registered, and later invoked, twice.
                if (pendingTypes.contains(type)) {
                    LogEx.error("正在请求，进入等待，类型： $type")
                    // 如果已在请求中，不再重复进行
                } else {
                    typesToRequest.add(type)
                    pendingTypes.add(type)
                }
            }
        }
        if (typesToRequest.isNotEmpty()) {
            var s = ""
            typesToRequest.forEachIndexed { index, item ->
                s += item.toString() + ","
            }
        }
        // Only the types newly marked pending are returned.
        return typesToRequest
    }

    /**
     * 拉取数据
     * */
    fun loadBannerPositions(
        builder: QueryRoutineSession.Companion.Builder?,
        types: ArrayList<Int>,
        time: Long
    ) {
        // The body holds the requested types in input order under "positions", plus the account's
        // uid.
        val params = JSONObject()
        val arrayIds = JSONArray()
        types.forEach {
            arrayIds.put(it)
        }
        // If either put throws JSONException, the exception is printed and no request is queued or
        // built.
        try {
            params.put("positions", arrayIds)
            params.put("uid", AccountHelper.getAccount().getAccountIdNumber())
            // With a builder, the call is queued on it; otherwise a standalone task is built with
            // no lifecycle owner.
            if (builder != null) {
                builder.addRoutine(
                    "/kidapi/kidstudentother/bannerpositions/get",
                    params
                ) { task ->
                    onPositionsResponseForBuilder(types, time, task)
                }
            } else {
                HttpTaskBuilder("/kidapi/kidstudentother/bannerpositions/get")
                    .putParams(params)
                    .setListener { task ->
                        onPositionsResponse(types, time, task)
                    }
                    .build()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
