/*
 * Lists the two top-level views the courseware page switches between.
 */
package com.rendavel.classroom.newroom.courseware

// 页面顶层的主切换态。
enum class CoursewareTab {
    RECENT,
    GROUPS,
}
