/*
 * Callback pair through which the lesson-info lookup reports a room to enter or an error.
 */
package com.jalroria.classroom.component

internal interface OnGetCourseDetail {
    fun onGetCourseDetail(classMode: Long, grade: Long, status: Int)
    fun onError(error: String?)
}
