/*
 * Declares a source-only annotation for value parameters, with an empty companion object.
 */
package com.obvalia.login.viewmodel

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class SecurityVerifyCode{

    companion object {
    }

}
