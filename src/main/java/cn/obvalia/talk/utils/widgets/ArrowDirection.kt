/*
 * A marker annotation for parameters that is kept only in source, so it is absent from compiled
 * code.
 */
package cn.obvalia.talk.utils.widgets

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class ArrowDirection
