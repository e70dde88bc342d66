/*
 * Lesson progress entry that pairs a status code with display text.
 */
package cn.obvalia.common.advertise.model

data class ClassGiftLessonProgress(val status: Int, val text: String)
