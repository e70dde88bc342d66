/*
 * Source-retained marker annotation for value parameters, with an empty companion object.
 */
package com.obvalia.baselogic.constants

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class ServiceProfileRefer {
    companion object
}
