/*
 * Outcome of requesting a verify code, including optional picture-code challenge details.
 */
package com.obvalia.junior.settings

data class GetVerifyCodeTaskResult(
    val res: Boolean,
    val needPictureCode: Boolean,
    val pictureCodeId: Long,
    val pictureUrl: String,
    val hasBindByOther: Boolean,
    val errorMessage: String?
)
