/*
 * Declares a marker annotation for fields, functions and parameters, kept only in source.
 */
package com.rendavel.home.junior.compose

@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.VALUE_PARAMETER
)
@Retention(AnnotationRetention.SOURCE)
annotation class HomeDataID {
    companion object {
    }
}
