package com.obvalia.login.model

/**
 * Login result carrying a numeric errorCode next to the nullable message.
 */
data class UserLoginTaskResult(var res: Boolean, var errorCode: Int, var errorMessage: String?)
