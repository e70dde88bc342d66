/*
 * A runtime-retained marker annotation for value parameters, with an empty companion.
 */
package com.obvalia.baselogic.utils

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.VALUE_PARAMETER
)
annotation class FreeTrialPosition {
    companion object
}
