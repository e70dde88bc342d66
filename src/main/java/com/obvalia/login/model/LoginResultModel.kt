package com.obvalia.login.model

/**
 * Immutable login outcome; isNew is carried separately from res and errorMessage.
 */
data class LoginResultModel(val res: Boolean, val isNew: Boolean, val errorMessage: String?)
