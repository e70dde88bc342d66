/*
 * Immutable value holder for a training record: ids, scores, timestamps, status codes, intro text,
 * a visibility flag and PrepareLessonItem entries.
 */
package cn.obvalia.talk.module.homepage.teacher.model

import com.obvalia.talk.baseservice.data.GsonParseData

data class PrepareLessonTrain(
        val id: Long,
        val teaid: Long,
        val teatype: Int,
        val teascore: Int,
        val totalscore: Int,
        val ct: Long,
        val ut: Long,
        val readytrailstatus: Int,
        val traincompletestatus: Int,
        val introducetitle: String,
        val introducecontent: String,
        val isshow: Boolean,
        val items: ArrayList<PrepareLessonItem>
): GsonParseData
