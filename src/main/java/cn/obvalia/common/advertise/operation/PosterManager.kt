/*
 * Serves banner posters per numeric position type, with a two-second cache and merging of
 * duplicate in-flight requests. A caller first calls requestPosters, which answers fresh types at
 * once, queues the callbacks for the rest and returns the types that still need a request. Those
 * types are then passed to requestBanners, which sends one request for all of them. The response
 * goes through handleBannerResult, which parses posters per type and settles each type through
 * onRequestSucceeded or onRequestFailed. All five maps are shared state: the two settle methods
 * are synchronized, but requestPosters is not.
 */
package cn.obvalia.common.advertise.operation

import android.text.TextUtils
import com.belrano.baselogic.base.AppHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.utils.LogEx
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PosterManager {
    /**
     * Holds the caller-supplied time of the request whose success last filled each type;
     * requestPosters compares it with a new time to decide on a cache hit.
     */
    private val lastLoadTimes = HashMap<Int, Long>()
    private val posterCache = HashMap<Int, ArrayList<Poster>>()
    /**
     * Types with a request in flight; a type joins only in requestPosters and leaves only when its
     * request succeeds or fails.
     */
    private val requestingTypes = HashSet<Int>()
    /**
     * Waiters per type; each list is removed as it is notified, so every callback runs at most
     * once.
     */
    private val successCallbacks = HashMap<Int, ArrayList<((type: Int, posters: ArrayList<Poster>) -> Unit)>>()
    private val errorCallbacks = HashMap<Int, ArrayList<((error: String) -> Unit)>>()

    /**
     * Posters are read from data.ent.items, where each type's array sits under its number as a
     * string key. An entry with a non-empty "dynamicimage" becomes a poster flagged true from that
     * field; otherwise "imgurl" is used with flag false. Non-object entries are skipped. A type
     * absent from items still succeeds, with an empty list. A failed result or a missing ent/items
     * fails every requested type with the task's error message.
     */
    private fun handleBannerResult(task: HttpTask, types: ArrayList<Int>, time: Long) {
        if (task.result.success) {
            val data = task.result.data.optJSONObject("ent")?.optJSONObject("items")

            if (data != null) {
                for (type in types) {
                    val posters = ArrayList<Poster>()
                    val typeData = data.optJSONArray(type.toString())
                    typeData?.let {
                        val count = it.length()
                        for (index in 0 until count) {
                            val positionData = it.optJSONObject(index)
                            if (positionData != null) {
                                if (!TextUtils.isEmpty(positionData.optString("dynamicimage"))) {
                                    posters.add(
                                        Poster(
                                            positionData.optString("dynamicimage"),
                                            positionData.optString("route"),
                                            positionData.optString("title"),
                                            true
                                        )
                                    )
                                } else {
                                    posters.add(
                                        Poster(
                                            positionData.optString("imgurl"),
                                            positionData.optString("route"),
                                            positionData.optString("title"),
                                            false
                                        )
                                    )
                                }
                            }
                        }
                    }

                    onRequestSucceeded(type, time, posters)
                }
                // Returning here keeps the failure path below from also running for types that
                // were just delivered.
                return
            }
        }

        onRequestFailed(types, task.result.errorMessage())
    }

    /**
     * Clears the in-flight mark and both callback lists before notifying, so later requests for
     * these types start over; the poster cache and load times are left as they were.
     */
    @Synchronized
    private fun onRequestFailed(types: ArrayList<Int>, error: String) {
        for (type in types) {
            requestingTypes.remove(type)
            successCallbacks.remove(type)
            val callbacks = errorCallbacks[type]
            LogEx.log("请求失败返回，类型： $type，通知 ${callbacks?.size ?: 0}个")
            errorCallbacks.remove(type)

            if (callbacks == null) {
                continue
            }

            for (callback in callbacks) {
                callback(error)
            }
        }
    }

    /**
     * Stores the request's start time, not the arrival time, so the two-second window counts from
     * when requestPosters was called.
     */
    @Synchronized
    private fun onRequestSucceeded(type: Int, time: Long, posters: ArrayList<Poster>) {
        lastLoadTimes[type] = time
        posterCache[type] = posters

        requestingTypes.remove(type)
        errorCallbacks.remove(type)

        val callbacks = successCallbacks[type]
        LogEx.log("请求成功返回，类型： $type，通知 ${callbacks?.size ?: 0}个")
        successCallbacks.remove(type)

        if (callbacks == null) {
            return
        }

        for (callback in callbacks) {
            callback(type, posters)
        }
    }

    /**
     * Result handler for requests added to a caller-supplied builder.
     */
    private fun onBannerTaskFromRequest(types: ArrayList<Int>, time: Long, task: HttpTask) {
        handleBannerResult(task, types, time)
    }

    /**
     * Result handler for the standalone task path.
     */
    private fun onBannerTaskFromRequestIt(types: ArrayList<Int>, time: Long, task: HttpTask) {
        handleBannerResult(task, types, time)
    }

    /**
     * Cache hits call success right away and never register error. Example: with time 10000, a
     * type last loaded at 8500 (1500 ms ago) is a hit, while one loaded at 7000 (3000 ms ago) is
     * not. For a miss, both callbacks are queued, but the type is returned only if no request for
     * it is already running. The returned types are expected to go to requestBanners; until a
     * response settles them, they stay marked as in flight.
     */
    fun requestPosters(
        time: Long,
        types: ArrayList<Int>,
        success: ((type: Int, posters: ArrayList<Poster>) -> Unit),
        error: ((error: String) -> Unit)
    ): ArrayList<Int> {
        var needRequestTypes = ArrayList<Int>()
        var typesLog = ""
        for (type in types) {
            typesLog += "$type,"
        }
        for (type in types) {
            val loadTime = lastLoadTimes[type]
            if (loadTime != null && time - loadTime < 2 * 1000) {
                LogEx.log("找到缓存，类型： $type")
                // A type can have a load time but no cached list only if the maps drift apart; it
                // then gets an empty list.
                val posters = posterCache[type] ?: ArrayList()
                success(type, posters)

            } else {
                successCallbacks[type]?.add(success) ?: run { successCallbacks[type] = arrayListOf(success) }
                errorCallbacks[type]?.add(error) ?: run { errorCallbacks[type] = arrayListOf(error) }

                // The callbacks just queued will be served when the running request for this type
                // settles.
                if (requestingTypes.contains(type)) {
                    LogEx.log("正在请求，进入等待，类型： $type")
                    continue
                }
                needRequestTypes.add(type)
                requestingTypes.add(type)
            }
        }

        if (needRequestTypes.isNotEmpty()) {
            var logTypes = ""
            for (type in needRequestTypes) {
                logTypes += "$type,"
            }
            LogEx.log("开始请求，类型： $logTypes")
        }

        return needRequestTypes
    }

    /**
     * Sends {"positions": [types], "uid": current user id} to the banner positions endpoint. With
     * a builder, the request is added to it; without one, a standalone task is built and executed.
     */
    fun requestBanners(builder: QueryRoutineSession.Companion.Builder?, types: ArrayList<Int>, time: Long) {
        val jsonObject = JSONObject()
        val typeArray = JSONArray()
        for (type in types) {
            typeArray.put(type)
        }

        try {
            jsonObject.put("positions", typeArray)
            jsonObject.put("uid", AppHelper.getInstance().userId)

            if (builder != null) {
                builder.addRequest("/kidapi/kidstudentother/bannerpositions/get", jsonObject) {
                    onBannerTaskFromRequest(types, time, it)
                }
            } else {
                HttpTaskBuilder("/kidapi/kidstudentother/bannerpositions/get")
                    .setParams(jsonObject)
                    .setListener {
                        onBannerTaskFromRequestIt(types, time, it)
                    }
                    .execute()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
