/*
 * Mutable result of a verification code check, holding error text, extra values and a ticket.
 */
package com.obvalia.login.model

import java.util.HashMap

data class CheckVerifyCodeTaskResult(
    var res: Boolean,
    var verifyCode: String?,
    var hasBindByOther: Boolean,
    var errorMessage: String?,
    var ext: HashMap<String, Any>,
    var ticket: String?,
)
