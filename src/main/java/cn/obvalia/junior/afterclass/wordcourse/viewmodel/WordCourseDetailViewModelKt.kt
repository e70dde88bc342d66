/*
 * Builds the one-line word lesson statistics text, choosing the anti-forget counts or the learning
 * counts by isantiforget.
 */
@file:JvmName("WordCourseDetailViewModelKt")

package cn.obvalia.junior.afterclass.wordcourse.viewmodel

import cn.obvalia.junior.afterclass.wordcourse.model.WordLessonItem

fun formatWordCourseStats(item: WordLessonItem): String {
    // Only the chosen block is checked: for example, an anti-forget lesson that has only
    // word_record_count still returns the placeholder.
    return if (item.isantiforget) {
        val antiForgetCount = item.anti_forget_count ?: return "暂无统计数据"
        "待复习:${antiForgetCount.unreviewed_count}    熟词:${antiForgetCount.familiar_count}    错词:${antiForgetCount.wrong_count}"
    } else {
        val wordRecordCount = item.word_record_count ?: return "暂无统计数据"
        "识记单词:${wordRecordCount.total_count}    熟词:${wordRecordCount.familiar_count}    生词:${wordRecordCount.new_count}"
    }
}
