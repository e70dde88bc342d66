/*
 * Builds the one-line reading statistics text for a lesson.
 */
@file:JvmName("ReadCourseDetailViewModelKt")

package cn.obvalia.junior.afterclass.wordcourse.viewmodel

import cn.obvalia.junior.afterclass.wordcourse.model.ReadLessonItem

fun formatReadRecordCount(item: ReadLessonItem): String {
    // With no counts from the server, it returns the placeholder text instead.
    val readRecordCount = item.readRecordCount ?: return "暂无统计数据"
    return "文章:${readRecordCount.articleCount}    核心词:${readRecordCount.coreWordCount}    生词:${readRecordCount.wordCount}"
}
