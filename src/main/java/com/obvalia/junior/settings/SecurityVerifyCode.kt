/*
 * Source-only marker for parameters that carry the security verification type.
 */
package com.obvalia.junior.settings

@Retention(AnnotationRetention.SOURCE)
@kotlin.annotation.Target(AnnotationTarget.VALUE_PARAMETER)
annotation class SecurityVerifyCode {
    companion object
}
