/*
 * Declares a source-retained marker annotation for value parameters, with an empty companion
 * object.
 */
package com.obvalia.wallet.salary.model

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class IdentityType() {
    companion object
}
