package com.rendavel.classroom.newroom.courseware

/**
 * 课件夹节点
 */
data class CoursewareFolderNode(
    val id: Long,
    val name: String
)
