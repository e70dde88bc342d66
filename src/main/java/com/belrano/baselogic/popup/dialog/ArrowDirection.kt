/*
 * Marks value parameters; kept only in source, it declares no allowed values.
 */
package com.belrano.baselogic.popup.dialog

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class ArrowDirection
