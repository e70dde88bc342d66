package com.obvalia.learning.chart.model

/**
 * Where the user is in the learning chart: the level, unit and lesson reached and the lesson's
 * node type (written: the view model makes it from "userprogress" and reads these four, and the
 * tree lacks it).
 */
data class UserProgress(
    val level: Int,
    val unit: Int,
    val lesson: Int,
    val lessonType: Int
)
