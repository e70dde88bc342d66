/*
 * Declares an annotation for arrow-direction Int parameters, kept only in source.
 */
package com.obvalia.baselogic.popup.dialog

@Retention(
    AnnotationRetention.SOURCE
)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ArrowDirection
