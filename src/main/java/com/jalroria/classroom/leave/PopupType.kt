/*
 * Source-only marker for parameters that carry popup type codes.
 */
package com.jalroria.classroom.leave

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class PopupType {

    companion object
}
