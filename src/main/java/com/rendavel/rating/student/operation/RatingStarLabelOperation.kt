/*
 * Fetches a lesson's comment-label configuration and hands it to the caller as a SparseArray keyed
 * by each group's type; getTagConfig builds the request and its listener passes the finished task
 * to handleTagConfig.
 */
package com.rendavel.rating.student.operation

import android.util.SparseArray
import androidx.lifecycle.LifecycleOwner
import com.rendavel.rating.student.model.RatingStarLabelTypeGroup
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object RatingStarLabelOperation {

    /**
     * 获取评论文案
     * @param owner LifecycleOwner?
     * @param scheduleLessonId Long?
     * @param onGetConfig Function1<SparseArray<RatingStarLabelTypeGroup>, Unit>
     */
    fun getTagConfig(
        owner: LifecycleOwner?, scheduleLessonId: Long?,
        onGetConfig: (data: SparseArray<RatingStarLabelTypeGroup>) -> Unit
    ) {
        HttpTaskBuilder("/teacherapi/evaluate/tagconfig/get")
            .putParam("lessonid", scheduleLessonId)
            .setLifecycleOwner(owner)
            .setListener {
                handleTagConfig(onGetConfig, it)
            }.build()
    }

    /**
     * 解析评论文案数据
     */
    private fun handleTagConfig(
        onGetConfig: (data: SparseArray<RatingStarLabelTypeGroup>) -> Unit,
        task: HttpTask
    ) {
        // The map is created before the success check, so a failed request, a missing "ent" or an
        // empty "commentitems" array still reaches onGetConfig with an empty map.
        val config = SparseArray<RatingStarLabelTypeGroup>()
        val result = task.result
        if (result.success) {
            val ent = result.data.optJSONObject("ent")
            // commentitems 评论文案
            val commentItems = ent?.optJSONArray("commentitems")
            if (commentItems != null && commentItems.length() > 0) {
                for (i in 0 until commentItems.length()) {
                    val value = commentItems.optJSONObject(i)
                    if (value != null) {
                        val item = RatingStarLabelTypeGroup.parse(value)
                        // Entries are keyed by type, so a duplicate type replaces the earlier
                        // group; types 1, 2, 1 leave two entries, with the last type-1 group kept.
                        config.put(item.type, item)
                    }
                }
            }
        }
        // Runs once per response, whether or not anything was parsed.
        onGetConfig(config)
    }
}
