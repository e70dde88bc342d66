/*
 * Declares a source-retained marker annotation for click-related fields, functions, parameters and
 * locals.
 */
package com.obvalia.compose.widget

// 点击动作标记注解
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.LOCAL_VARIABLE
)
@Retention(AnnotationRetention.SOURCE)
annotation class OnClickAction {

    companion object
}
