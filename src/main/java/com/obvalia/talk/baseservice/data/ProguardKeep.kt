/*
 * Can mark classes, fields, functions and constructors. SOURCE retention drops it at compile time,
 * so it is not present in class files.
 */
package com.obvalia.talk.baseservice.data

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * overview: 被注解的接口不要处理
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.CONSTRUCTOR
)
annotation class ProguardKeep
