/*
 * Result of a login or registration, with an autoPassword flag and optional error text.
 */
package com.obvalia.login.model

data class LoginRegisterTaskResult(
    var res: Boolean,
    var autoPassword: Boolean,
    var errorMessage: String?
)
