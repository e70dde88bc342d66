/*
 * A marker for fields and parameters that carries no values. Runtime retention lets reflection
 * find it.
 */
package com.obvalia.talk.baseservice.coupon

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.VALUE_PARAMETER
)
annotation class CouponAvailable() {

    companion object
}
