/*
 * Holds one course card's display text, timing values, progress and ordered step list as read-only
 * constructor properties. Fields such as courseId, lessonCount and extra are private, so outside
 * code cannot read them. subKids stays a raw org.json JSONArray.
 */
package com.obvalia.padmain.bean

import org.json.JSONArray
import org.json.JSONObject

class CoursecardsBean(
    val showimage: String,
    val coursetitle: String,
    val startTime: Long,
    val endTime: Long,
    val duration: Long,
    val progress: Long,
    private val lessonCount: Long,
    private val courseId: Long,
    val noleftlessontips: String,
    private val lessonname: String,
    val lessontitle: String,
    private val teaavatar: String,
    val lessonIndex: Int,
    val locked: Boolean,
    val order: Int,
    val level: Int,
    val createTime: Long,
    val sort: Int,
    val status: Int,
    val type: Int,
    val expireTime: Long,
    private val extra: JSONObject?,
    val steps: List<StepsBean>,
    val color: String,
    val grade: Int,
    val subKids: JSONArray
) {
    /**
     * Each step has a title, an index, normal and gray icon strings, and a route.
     */
    class StepsBean(val title: String, val index: Int, val icon: String, val grayicon: String, val route: String)
}
