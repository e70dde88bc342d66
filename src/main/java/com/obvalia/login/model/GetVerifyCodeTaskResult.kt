/*
 * Result of a verification code request, with picture code details and optional error text.
 */
package com.obvalia.login.model

data class GetVerifyCodeTaskResult(
    var res: Boolean,
    var needPictureCode: Boolean,
    var pictureCodeId: Long,
    var pictureUrl: String,
    var hasBindByOther: Boolean,
    var errorMessage: String?,
)
