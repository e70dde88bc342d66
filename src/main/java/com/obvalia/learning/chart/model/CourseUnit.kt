/*
 * Holds one course unit's id, unit number, title, image URL and lesson count.
 */
package com.obvalia.learning.chart.model

data class CourseUnit(
    val id: Int,
    val unit: Int,
    val title: String,
    val imageUrl: String,
    val lessonCount: Int
)
