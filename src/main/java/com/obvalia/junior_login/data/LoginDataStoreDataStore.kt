/*
 * Declares the account operations the login screens call: phone and email registration,
 * verify-code and captcha requests, and phone, email-code and auth-code login. No method returns a
 * value; each reports through the AccountTaskCallbackExpanded passed last, so callers must wait
 * for that callback.
 */
package com.obvalia.junior_login.data

import com.obvalia.account.UserRegisterFields
import com.obvalia.account.callback.AccountTaskCallbackExpanded
import com.obvalia.account.entity.KVerifyCodeType

interface LoginDataStoreDataStore {

    fun register(registerData: UserRegisterFields, result: AccountTaskCallbackExpanded)

    /**
     * LoginDataStoreImpl uses the third argument as the user's verify code and echoes it back
     * under verifyCode in the result.
     */
    fun checkRegisterVerifyCode(area: String?, phone: String?, type: String?, result: AccountTaskCallbackExpanded)

    /**
     * LoginDataStoreImpl passes password on as the code and rsa as the remember flag of
     * loginWithFlag.
     */
    fun loginWithPhone(area: String?, phone: String?, password: String?, rsa: Boolean, result: AccountTaskCallbackExpanded)

    fun readingLogin(authCode: String?, result: AccountTaskCallbackExpanded)

    fun sendVerifyCode( area: String?,  phone: String?,
                                    picKey: String?, type: KVerifyCodeType?,
                                    result: AccountTaskCallbackExpanded)

    //发送邮箱验证码
    fun getEmailVerifyCode( email: String?, captchaId: Long?, captchaCode: String?,
                                    result: AccountTaskCallbackExpanded)

    fun registerByEmail(userName: String?, password: String?, email: String?, code: String?, result: AccountTaskCallbackExpanded)


    fun emailVCodeLoginTask(email: String?, code: String?, type: String?, result: AccountTaskCallbackExpanded)

    /**
     * Reports whether a picture captcha is needed, with its id and image URL; LoginDataStoreImpl
     * sends a null captchaId as 0.
     */
    fun getPictureCode( area: String?,  phone: String?,
                                    type: KVerifyCodeType?,  captchaId: Long?,  captchaCode: String?,
                                    result: AccountTaskCallbackExpanded)

    fun verifyLoginCode( area: String?,  phone: String?,
                                    captchaId: String?,  captchaCode: String?,
                                    result: AccountTaskCallbackExpanded)

    fun getRegisterVerifyCode( area: String?,  phone: String?,
                                            captchaId: Long?,  captchaCode: String?,
                                            result: AccountTaskCallbackExpanded)
}
