/*
 * Describes every request the login screens can hand to their handler, as one closed set of
 * immutable value types. It covers password, phone-code and email-code logins, code requests and
 * checks, password reset, registration, a payload-free success event and a token-only login.
 * Because the class is sealed, a `when` over it can be exhaustive, so adding a subclass makes
 * every such `when` that has no `else` branch stop compiling until it handles the new case. Every
 * String, Long and enum field is nullable and nothing here checks them, so the receiver must
 * validate.
 */
package com.obvalia.junior_login.data

import com.obvalia.account.UserRegisterFields
import com.obvalia.account.entity.KVerifyCodeType

sealed class LoginUIAction  {
    data class PasswordLogin(val countryCode: String?,
                        val phone: String?,
                        val password: String?,
                        val isSavedAccount: Boolean) : LoginUIAction()

    data class PhoneVerifyCodeLogin(val countryCode: String?,
                               val phone: String?,
                               val verifyCode: String?,
                               val vtype: String?) : LoginUIAction()

    data class EmailVerifyCodeLogin(val email: String?,
                               val verifyCode: String?,
                               val vtype: String?) : LoginUIAction()

    /**
     * Both picture-code fields are nullable, so a code request can be sent with or without a
     * picture code.
     */
    data class GetVerifyCode(val countryCode: String?,
                        val phone: String?,
                        val type: KVerifyCodeType?,
                        val pictureCodeId: Long?,
                        val pictureCode: String?) : LoginUIAction()

    data class GetRegisterVerifyCode(val countryCode: String?,
                        val phone: String?,
                        val pictureCodeId: Long?,
                        val pictureCode: String?) : LoginUIAction()

    data class GetEmailVerifyCode(val email: String?,
                             val pictureCodeId: Long?,
                             val pictureCode: String?) : LoginUIAction()

    data class CheckVerifyCode(val countryCode: String?,
                          val phone: String?,
                          val verifyCode: String?,
                          val verifyCodeType: KVerifyCodeType?) : LoginUIAction()
    data class CheckRegisterVerifyCode(val countryCode: String?,
                          val phone: String?,
                          val verifyCode: String?) : LoginUIAction()

    data class SetNewPassword(val countryCode: String?,
                         val phone: String?,
                         val verifyCode: String?,
                         val password: String?) : LoginUIAction()

    /**
     * A singleton with no payload, so it is matched by identity and carries no data.
     */
    object LoginSuccess : LoginUIAction()

    data class ReadingLogin(val authCode: String?) : LoginUIAction()

    data class RegisterLogin(val data: UserRegisterFields) : LoginUIAction()
}
