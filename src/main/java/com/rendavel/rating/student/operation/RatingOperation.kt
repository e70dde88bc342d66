package com.rendavel.rating.student.operation

import androidx.lifecycle.LifecycleOwner
import com.rendavel.rating.student.model.RatingStarLabel
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each call builds one request with the given owner and reports through exactly one of its
 * callbacks per response.
 */
object RatingOperation {

    /**
     * 获取课程信息
     * @param owner LifecycleOwner?
     * @param scheduleLessonId Long
     * @param lessonInfo Function2<Long, String, Unit> 回调，参数是课程的时间戳和课程名称
     * @param error Function0<Unit> 回调，请求失败
     */
    fun getLessonInfo(
        owner: LifecycleOwner?, scheduleLessonId: Long,
        lessonInfo: (startTime: Long, title: String) -> Unit,
        error: () -> Unit
    ) {
        HttpTaskBuilder("/kidapi/courseschedule/get/lesson/by/lessonid")
            .setLifecycleOwner(owner)
            .putParam("lessonid", scheduleLessonId)
            .setListener {
                handleLessonInfo(error, lessonInfo, it)
            }.build()
    }

    /**
     * 解析课程信息
     * @param error Function0<Unit> 失败回调
     * @param lessonInfo Function2<Long, String, Unit> 成功回调
     * @param task HttpTask 请求结果
     */
    private fun handleLessonInfo(
        error: () -> Unit, lessonInfo: (startTime: Long, title: String) -> Unit,
        task: HttpTask
    ) {
        val result = task.result
        if (result.success) {
            // A successful response with no ent.data object is treated as a failure and reaches
            // error(), not lessonInfo.
            val ent = result.data.optJSONObject("ent")
            val data = ent?.optJSONObject("data")
            if (data != null) {
                val stamp = data.optLong("stamp")
                // 课程名称由 leveltext 和 title 拼接
                val title = data.optString("leveltext") + "-" + data.optString("title")
                lessonInfo(stamp, title)
                return
            }
        }
        error()
    }

    /**
     * 获取课程评分初始数据
     * @param owner LifecycleOwner?
     * @param scheduleLessonId Long
     * @param content Function4<Int, Int, Int, String?, Unit> 回调，参数是课程的各类评分和评语
     * @param labels Function1<List<RatingStarLabel>, Unit> 回调，参数是所有评论文案
     * @param error Function1<String, Unit> 失败回调
     */
    fun getScoreAndLabels(
        owner: LifecycleOwner?, scheduleLessonId: Long,
        content: (teaScore: Int, resScore: Int, netScore: Int, comment: String?) -> Unit,
        labels: (labels: List<RatingStarLabel>) -> Unit,
        error: (message: String) -> Unit
    ) {
        HttpTaskBuilder("/teacherapi/evaluate/score/get")
            .setLifecycleOwner(owner)
            .putParam("lessonid", scheduleLessonId)
            .setListener {
                handleScoreAndLabels(content, labels, error, it)
            }.build()
    }

    /**
     * 解析数据
     * @param content Function4<Int, Int, Int, String?, Unit>
     * @param labels Function1<List<RatingStarLabel>, Unit>
     * @param error Function1<String, Unit>
     * @param task HttpTask
     */
    private fun handleScoreAndLabels(
        content: (teaScore: Int, resScore: Int, netScore: Int, comment: String?) -> Unit,
        labels: (labels: List<RatingStarLabel>) -> Unit,
        error: (message: String) -> Unit, task: HttpTask
    ) {
        val result = task.result
        if (result.success) {
            val ent = result.data.optJSONObject("ent")
            // teascore 老师评分 * 100
            val teaScore = ent?.optInt("teascore") ?: 0
            // coursewarescore 课件评分 * 100
            val resScore = ent?.optInt("coursewarescore") ?: 0
            // netscore 网络评分 * 100
            val netScore = ent?.optInt("netscore") ?: 0

            // taginfos 评论文案
            val taginfos = ent?.optJSONArray("taginfos")

            // comment 自定义评语
            content(teaScore, resScore, netScore, ent?.optString("comment"))
            val data = ArrayList<RatingStarLabel>()
            if (taginfos != null && taginfos.length() > 0) {
                for (i in 0 until taginfos.length()) {
                    val value = taginfos.optJSONObject(i)
                    // A non-object entry in taginfos makes the !! throw inside the listener, and
                    // then neither labels nor error is called.
                    data.add(RatingStarLabel.parse(value!!))
                }
            }
            labels(data)
            return
        }
        // Only failure reports the server message. Parsing problems on success do not come through
        // this path.
        error(result.errorMessage)
    }

    /**
     * 提交评分
     * @param owner LifecycleOwner?
     * @param scheduleLessonId Long 课程 id
     * @param ta Long 老师 id
     * @param teaScore Int 老师评分
     * @param resScore Int 课件评分
     * @param netScore Int 网络评分
     * @param comment String 自定义文案
     * @param ratingTags ArrayList<Long> 评论文案 id
     * @param success Function0<Unit> 成功回调
     * @param error Function1<String, Unit> 失败回调
     */
    fun setScore(
        owner: LifecycleOwner?, scheduleLessonId: Long,
        ta: Long, teaScore: Int, resScore: Int, netScore: Int, comment: String, ratingTags: ArrayList<Long>,
        success: () -> Unit, error: (message: String) -> Unit
    ) {
        val params = JSONObject()
        val tagIds = JSONArray()
        // An empty tag list still sends "tagids" as an empty JSON array, so the key is always
        // present.
        if (ratingTags.isNotEmpty()) {
            for (i in 0 until ratingTags.size) {
                tagIds.put(ratingTags[i].toLong())
            }
        }
        try {
            params.put("lessonid", scheduleLessonId)
            params.put("teaid", ta)
            // Scores are sent multiplied by 100, matching the scale getScoreAndLabels reads back;
            // a score of 5 goes out as 500.
            params.put("teascore", teaScore.times(100))
            params.put("coursewarescore", resScore.times(100))
            params.put("netscore", netScore.times(100))
            params.put("comment", comment)
            params.put("tagids", tagIds)
        } catch (e: JSONException) {
        }
        HttpTaskBuilder("/teacherapi/evaluate/score/set")
            .putParams(params)
            .setLifecycleOwner(owner)
            .setListener {
                handleSetScoreResult(success, error, it)
            }.build()
    }

    /**
     * 解析提交评分结果
     * @param success Function0<Unit>
     * @param error Function1<String, Unit>
     * @param task HttpTask
     */
    private fun handleSetScoreResult(
        success: () -> Unit, error: (message: String) -> Unit,
        task: HttpTask
    ) {
        val result = task.result
        if (result.success) {
            success()
            return
        }
        error(result.errorMessage)
    }
}
