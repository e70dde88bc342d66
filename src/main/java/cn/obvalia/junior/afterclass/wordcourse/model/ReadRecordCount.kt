/*
 * Counts word, article and core-word reading records, each defaulting to zero.
 */
package cn.obvalia.junior.afterclass.wordcourse.model

data class ReadRecordCount(
    val wordCount: Int = 0,
    val articleCount: Int = 0,
    val coreWordCount: Int = 0
)
