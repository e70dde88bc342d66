/*
 * Returns null for a null course, and also for any course whose name contains "kids", "中考", "高考"
 * or "中高考", but only while the "filterKidsCourse" gray flag is on (it defaults to off).
 */
package com.obvalia.course.utils

import cn.cydevex.gray.FunctionGray
import com.obvalia.course.base.Course

object CourseFilter {
    /**
     * 过滤掉不能显示的 课程
     */
    fun filterCourse(course: Course?): Course? {
        if (course == null) return null
        if (!FunctionGray.getGrayValueOrDefault("filterKidsCourse", false)) {
            return course
        }
        val title = course.courseName
        // Matching is case-sensitive, so a name with "Kids" is kept.
        return if (title.contains("kids") || title.contains("中考")
            || title.contains("高考") || title.contains("中高考")
        ) {
            null
        } else {
            course
        }
    }
}
