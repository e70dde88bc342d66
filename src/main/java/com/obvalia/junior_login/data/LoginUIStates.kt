/*
 * Declares the closed set of results the login flow reports back to the UI, from errors and login
 * success to picture-code prompts. Here pictureCodeId is a non-null Long, unlike the nullable ones
 * in the LoginUIAction requests.
 */
package com.obvalia.junior_login.data

import org.json.JSONObject

sealed class LoginUIStates  {
    data class Error(val code: Int, val msg: String?) : LoginUIStates()
    data class LoginSuccess(val data: JSONObject?): LoginUIStates()
    data class ReadingLoginSuccess(val needBindPhone: Boolean): LoginUIStates()

    data class ShowPictureCode(val needPictureCode: Boolean, val pictureCodeId: Long, val pictureCodeUrl: String, val vType: String?) : LoginUIStates()
    data class CheckVerifyCodeSuccess(val data: JSONObject) : LoginUIStates()
}
