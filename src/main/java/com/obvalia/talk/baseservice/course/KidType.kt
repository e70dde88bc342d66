/*
 * A marker for functions and parameters that carries no values. It is kept at runtime by Kotlin's
 * default retention.
 */
package com.obvalia.talk.baseservice.course

import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class KidType {

    companion object
}
