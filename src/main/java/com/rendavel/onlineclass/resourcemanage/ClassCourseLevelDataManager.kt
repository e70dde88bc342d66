/*
 * Keeps an in-memory cache of each course's level list, keyed by course kid and filled by an HTTP
 * request. fetchLevelList must finish its request before getLevelList or findLevel can see any
 * data. Until then they return an empty list or null.
 */
package com.rendavel.onlineclass.resourcemanage

import com.obvalia.compose.extension.forEachItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.ClassCourseLevel
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray
import org.json.JSONObject

object ClassCourseLevelDataManager {
    /**
     * Only non-empty lists are stored, and entries are never removed, so a course that is fetched
     * once stays cached.
     */
    private val levelListCache: HashMap<Long?, ArrayList<ClassCourseLevel>> =
        HashMap<Long?, ArrayList<ClassCourseLevel>>()

    /**
     * Missing "ent" or "levels" data, or array items that are not JSON objects, are skipped. A
     * response with no usable levels leaves the cache as it was.
     */
    private fun onLevelListFetched(courseKid: Long, task: HttpTask) {
        val levels = ArrayList<ClassCourseLevel>()
        val result = task.result.data
        if (result != null) {
            val baseData: JSONObject? = result.optJSONObject("ent")
            if (baseData != null) {
                val levelList: JSONArray? = baseData.optJSONArray("levels")
                if (levelList != null) {
                    levelList.forEachItem { op ->
                        if (op is JSONObject) {
                            levels.add(ClassCourseLevel().parse(op))
                        }
                    }
                }
            }
        }

        if (!levels.isEmpty()) {
            levelListCache.put(courseKid, levels)
        }
    }

    private fun getCachedLevels(courseKid: Long): ArrayList<ClassCourseLevel> {
        // Kid 0 always yields a new empty list, whatever the cache holds.
        if (courseKid == 0L) {
            return ArrayList<ClassCourseLevel>()
        }
        return levelListCache.get(courseKid) ?: ArrayList<ClassCourseLevel>()
    }

    fun fetchLevelList(courseKid: Long) {
        val levels = levelListCache.get(courseKid)
        // A request is sent only when there is no cached list. Calls made while a request is
        // pending send another request.
        if (levels == null || levels.size < 1) {
            HttpTaskBuilder("/ugc/curriculum/base/classroom/level_ver/supported/v2")
                .addParam("kid", courseKid).setFinishListener { task ->
                onLevelListFetched(courseKid, task)
            }.execute()
        }
    }

    fun getLevelList(courseKid: Long): ArrayList<ClassCourseLevel> {
        return getCachedLevels(courseKid)
    }

    fun findLevel(courseKid: Long, targetLevelId: Int): ClassCourseLevel? {
        val levels = getCachedLevels(courseKid)
        for (level in levels) {
            if (level.levelId == targetLevelId) {
                return level
            }
        }
        return null
    }
}
