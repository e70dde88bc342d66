/*
 * Issues three independent HTTP requests: a user's late minutes in a room, a course's knowledge
 * points split into words and sentences, and a lesson's comment templates, each bound to the given
 * LifecycleOwner. Each public getter sets a listener that passes the finished HttpTask to a
 * private handler, which reads the "ent" object and reports through a nullable callback interface.
 * The calls share no state and need no order.
 */
package com.rendavel.rating.teacher.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object AdviceOperation {

    /**
     * Both lists come from handleWordsAndSentences, split by each knowledge entry's type.
     */
    interface OnGetWordsAndSentences {
        fun onWordsAndSentencesLoaded(words: ArrayList<String>, sentences: ArrayList<String>)
    }

    /**
     * All six values are null when the request failed; on success a missing key arrives as an
     * empty string.
     */
    interface OnGetCommentTemplate {
        fun onTemplateLoaded(headTemp: String?, tailTemp: String?, goodWordTemp: String?, badWordTemp: String?,
                             goodSentenceTemp: String?, badSentenceTemp: String?)
    }

    interface OnGetStudentLateTime {
        /**
         * lateMinute is null only when a successful reply has no "ent" object.
         */
        fun onLateTimeLoaded(lateMinute: Int?)
    }

    /**
     * 获取学生迟到时间
     * @param owner LifecycleOwner?
     * @param roomId Long
     * @param userId Long
     * @param time OnGetStudentLateTime?
     */
    fun getStudentLateTime(owner: LifecycleOwner?, roomId: Long, userId: Long, time: OnGetStudentLateTime?) {
        HttpTaskBuilder("/rtc/multi/room/sync/user/elapse")
                .putParam("roomid", roomId)
                .putParam("uid", userId)
                .setLifecycleOwner(owner)
                .setListener {
                    handleStudentLateTime(time, it)
                }
                .build()
    }

    /**
     * 解析学生迟到时间
     * @param time OnGetStudentLateTime?
     * @param task HttpTask
     */
    private fun handleStudentLateTime(time: OnGetStudentLateTime?, task: HttpTask) {
        val result = task.result
        // When the request fails or no callback is given, nothing is called, so a caller waiting
        // on onLateTimeLoaded gets no signal.
        if (result.success && time != null) {
            val ent = result.data.optJSONObject("ent")
            // optInt gives 0 for a missing "lateminu", so the result is null only when ent is
            // null.
            val minute = ent?.optInt("lateminu")
            time.onLateTimeLoaded(minute)
        }
    }

    /**
     * 获取单词和句子
     * @param owner LifecycleOwner?
     * @param scheduleCourseId Long
     * @param listener OnGetWordsAndSentences?
     */
    fun getWordsAndSentences(owner: LifecycleOwner?, scheduleCourseId: Long, listener: OnGetWordsAndSentences?) {
            HttpTaskBuilder("/ugc/curriculum/base/coursewarex/knowledge/get")
                .putParam("cid", scheduleCourseId)
                .setLifecycleOwner(owner)
                .setListener {
                    handleWordsAndSentences(listener, it)
                }
                .build()
    }

    /**
     * 解析单词和句子数据
     * @param listener OnGetWordsAndSentences?
     * @param task HttpTask
     */
    private fun handleWordsAndSentences(listener: OnGetWordsAndSentences?, task: HttpTask) {
        val result = task.result
        if (result.success) {
            val ent = result.data?.optJSONObject("ent")
            val data = ent?.optJSONArray("data")
            val wordList = arrayListOf<String>()
            val sentenceList = arrayListOf<String>()
            if (data != null && data.length() > 0) {
                for (i in 0 until data.length()) {
                    val word = data.optJSONObject(i)
                    if (word != null) {
                        // type 为 2 或 4 的知识点归入第二个列表
                        val type = word.optInt("type")
                        // Each entry's strings are gathered first, then moved as a block into one
                        // of the two lists.
                        val knowledges = arrayListOf<String>()
                        val jsonArray = word.optJSONArray("knowledges")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (j in 0 until jsonArray.length()) {
                                val value = jsonArray.optString(j)
                                knowledges.add(value)
                            }
                        }
                        // Entries of type 2 or 4 go to the sentence list and every other type,
                        // including a missing type read as 0, goes to the word list. For example,
                        // {type 2, ["How are you?"]} and {type 1, ["apple", "pear"]} give
                        // sentences ["How are you?"] and words ["apple", "pear"].
                        if (type == 2 || type == 4) {
                            sentenceList.addAll(knowledges)
                        } else {
                            wordList.addAll(knowledges)
                        }
                    }
                }
            }
            listener?.onWordsAndSentencesLoaded(wordList,  sentenceList)
        } else {
            // A failed request still calls the listener with two empty lists, so it looks the same
            // as a course with no knowledge points.
            listener?.onWordsAndSentencesLoaded(arrayListOf(), arrayListOf())
        }
    }

    /**
     * 获取文案模板
     * @param owner LifecycleOwner?
     * @param scheduleLessonId Long
     * @param template OnGetCommentTemplate?
     */
    fun getCommentTemplate(owner: LifecycleOwner?, scheduleLessonId: Long, template: OnGetCommentTemplate?) {
        HttpTaskBuilder("/teacherapi/evaluate/template/list")
                .putParam("lessonid", scheduleLessonId)
                .setLifecycleOwner(owner)
                .setListener {
                    handleCommentTemplate(template, it)
                }
                .build()
    }

    /**
     * 解析文案模板
     * @param template OnGetCommentTemplate?
     * @param task HttpTask
     */
    private fun handleCommentTemplate(template: OnGetCommentTemplate?, task: HttpTask) {
        val result = task.result
        // ent is null on failure, so every argument below becomes null.
        val ent = if (result.success) {
            result.data.optJSONObject("ent")
        } else null
        template?.onTemplateLoaded(ent?.optString("headtemp"), ent?.optString("tailtemp"),
                ent?.optString("goodwordtemp"), ent?.optString("badwordtemp"),
                ent?.optString("goodsentencetemp"), ent?.optString("badsentencetemp"))
    }
}
