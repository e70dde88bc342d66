/*
 * Contract for acting on a CoursePurchase by either calling or rescheduling it.
 */
package com.obvalia.course.interfaces

import com.obvalia.course.base.CoursePurchase

interface OnNoTeacherCourseCall {
    fun onCourseCall(coursePurchase: CoursePurchase)

    fun onCourseReschedule(coursePurchase: CoursePurchase)
}
