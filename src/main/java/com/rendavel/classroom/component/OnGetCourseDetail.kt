/*
 * Reports a course-detail lookup's failure, or its lesson, room and entry status.
 */
package com.rendavel.classroom.component

interface OnGetCourseDetail {
    fun onError(errorMessage: String?)

    //roomuserstatus	int	用户状态   0 允许进入，其他阻止进入
    fun onSuccess(lessonid: Long, roomid: Long, enterStatus: Int)

}
