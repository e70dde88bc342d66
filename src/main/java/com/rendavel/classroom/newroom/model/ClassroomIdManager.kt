/*
 * Mutable holder of classroom identifiers, each 0 until it is assigned.
 */
package com.rendavel.classroom.newroom.model

data class ClassroomIdManager(
    var sectionId: Long = 0L,
    var sheetId: Long = 0L,
    var previewId: Long = 0L,
    var homeworkId: Long = 0L,
    var teacherUid: Long = 0L,
    var orderId: Long = 0L,
)
