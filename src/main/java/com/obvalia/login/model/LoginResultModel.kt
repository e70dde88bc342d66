package com.obvalia.login.model

import org.json.JSONObject

/**
 * Immutable login outcome; isNew is carried separately from res and errorMessage. data is the reply
 * the e-mail sign-in hands on to save the account from.
 */
data class LoginResultModel(val res: Boolean, val isNew: Boolean, val errorMessage: String?, val data: JSONObject? = null)
