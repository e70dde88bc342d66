/*
 * Source-only marker annotation for parameters, fields and functions, with an empty companion
 * object.
 */
package com.obvalia.baselogic.base.data

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class UiMode {
    companion object
}
