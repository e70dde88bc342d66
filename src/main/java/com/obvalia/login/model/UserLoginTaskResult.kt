package com.obvalia.login.model

import org.json.JSONObject

/**
 * Login result carrying a numeric errorCode next to the nullable message, and the reply (data) where
 * the e-mail sign-in hands it on.
 */
data class UserLoginTaskResult(var res: Boolean, var errorCode: Int, var errorMessage: String?, var data: JSONObject? = null)
