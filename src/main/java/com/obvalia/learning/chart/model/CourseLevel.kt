/*
 * Holds one course level with its title, unit count and units.
 */
package com.obvalia.learning.chart.model

data class CourseLevel(
    val level: Int,
    val title: String,
    val unitCount: Int,
    val unitList: ArrayList<CourseUnit>
)
