/*
 * Loads the course levels for a kid from the server once and serves them from an in-memory map.
 * requestLevels starts the request only while the kid has no cached levels, and onLevelsResponse
 * parses and stores them. getLevels and findLevel only read the cache, so they return empty or
 * null until a response has arrived.
 */
package com.rendavel.classroom.resourcemanage

import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.ClassCourseLevel
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

object ClassCourseLevelDataManager {
    // 按kid缓存等级数据
    private val levelCache = HashMap<Long, ArrayList<ClassCourseLevel>>()

    private fun onLevelsResponse(kid: Long, task: HttpTask) {
        val levelList = ArrayList<ClassCourseLevel>()
        task.result.data?.let { result ->
            result.optJSONObject("ent")?.let { entObj ->
                entObj.optJSONArray("levels")?.let { array ->
                    array.forEachJsonItem { parseLevel(levelList, it) }
                }
            }
        }

        // An empty or failed response stores nothing, so the next requestLevels call asks again.
        if(levelList.isNotEmpty()) {
            levelCache[kid] = levelList
        }
    }

    private fun parseLevel(levelList: ArrayList<ClassCourseLevel>, item: Any?) {
        if (item is JSONObject) {
            levelList.add(ClassCourseLevel().parseJson(item))
        }
    }

    private fun getCachedLevels(kid: Long): ArrayList<ClassCourseLevel> {
        // kid 0 always reads as empty. Other misses get a new empty list, while hits return the
        // cached list itself, so changes a caller makes alter the cache.
        if (kid == 0L) {
            return ArrayList()
        }

        return levelCache[kid] ?: ArrayList()
    }

    fun requestLevels(kid: Long) {
        if ((levelCache[kid]?.size ?: 0) < 1) {
            HttpTaskBuilder("/ugc/curriculum/base/classroom/level_ver/supported/v2")
                .putParam("kid", kid)
                .setListener { task -> onLevelsResponse(kid, task) }
                .build()
        }
    }

    fun getLevels(kid: Long): ArrayList<ClassCourseLevel> {
        return getCachedLevels(kid)
    }

    fun findLevel(kid: Long, level: Int): ClassCourseLevel? {
        return getCachedLevels(kid).find { it.level == level }
    }
}
