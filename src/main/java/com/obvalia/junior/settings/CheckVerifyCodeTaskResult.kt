/*
 * Outcome of checking a verify code, with binding conflict, error text and ticket.
 */
package com.obvalia.junior.settings

data class CheckVerifyCodeTaskResult(
    val res: Boolean,
    val verifyCode: String?,
    val hasBindByOther: Boolean,
    val errorMessage: String?,
    val ext: HashMap<*, *>,
    val ticket: String?
)
