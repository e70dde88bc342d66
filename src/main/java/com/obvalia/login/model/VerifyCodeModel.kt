/*
 * Immutable verification code result; unlike GetVerifyCodeTaskResult, it has a vType and
 * pictureUrl may be null.
 */
package com.obvalia.login.model

data class VerifyCodeModel(
    val res: Boolean,
    val vType: String,
    val needPictureCode: Boolean,
    val pictureCodeId: Long,
    val pictureUrl: String?,
    val hasBindByOther: Boolean,
    val errorMessage: String?
)
