/*
 * Pairs a course name with a list of Long ids called kids.
 */
package cn.obvalia.junior.afterclass.order.model

data class CourseFilter(val courseName: String, val kids: ArrayList<Long>)
