/*
 * Immutable bundle of a course's id, type, optional level, price, extended-price choice, referral
 * id and free-trial flag, with data-class equality and copy.
 */
package com.obvalia.course.model

import com.obvalia.course.base.ExtendPrice
import com.obvalia.course.base.Level
import com.obvalia.talk.baseservice.course.CourseType

data class BuCourseParams(
        val courseId: Long,
        val courseType: CourseType,
        val level: Level?,
        val price: Float,
        val extendPrice: ExtendPrice,
        val extendPriceIndex: Int,
        val referId: Long,
        val freeTrial: Boolean
)
