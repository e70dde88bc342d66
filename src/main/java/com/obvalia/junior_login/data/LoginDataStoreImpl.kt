/*
 * Implements the login data store by delegating to the account task object reached through
 * AccountHelper. Some methods hand the caller's callback straight to a task method. Others submit
 * an anonymous BaseAccountTask whose buildParams and getRequestUrl supply the JSON body and path.
 * The rest turn a task's lambda result into the callback through the companion helpers. Those
 * helpers always pass 0 as the code and put the details in a JSONObject, so callers read outcomes
 * from the last argument of onResultDetailed.
 */
package com.obvalia.junior_login.data

import com.obvalia.account.UserRegisterFields
import com.obvalia.account.UserRegisterFieldsV2
import com.obvalia.account.callback.AccountTaskCallbackExpanded
import com.obvalia.account.entity.KVerifyCodeType
import com.obvalia.account.tasks.BaseAccountTask
import com.obvalia.baselogic.base.AccountHelper
import org.json.JSONObject

class LoginDataStoreImpl : LoginDataStoreDataStore {
    override fun register(registerData: UserRegisterFields, result: AccountTaskCallbackExpanded) {
        // The caller's callback goes through unchanged, so the account task alone decides how
        // results are reported.
        AccountHelper.getAccount().accountTask.register(registerData, result)
    }

    override fun checkRegisterVerifyCode(
        area: String?,
        phone: String?,
        verifyCode: String?,
        result: AccountTaskCallbackExpanded
    ) {
        // Checks the code through loginByVerifyCode with the registration-check path, then rewraps
        // the lambda result so the callback also sees the code the user typed. The task's response
        // must be a HashMap, because it is cast before notifyWithVerifyCode copies it.
        AccountHelper.getAccount().accountTask.loginByVerifyCode(
            area,
            phone,
            verifyCode,
            "/account/vcode/login/regist/check"
        ) { success, type, businessType, msg, response ->
            notifyWithVerifyCode(
                result,
                verifyCode,
                success,
                type,
                businessType,
                msg,
                response as HashMap<String, Any?>
            )
        }
    }

    override fun loginWithPhone(
        area: String?,
        phone: String?,
        code: String?,
        remember: Boolean,
        result: AccountTaskCallbackExpanded
    ) {
        // Forwards code and remember to loginWithFlag; the callback is passed through unchanged.
        AccountHelper.getAccount().accountTask.loginWithFlag(area, phone, code, remember, result)
    }

    override fun readingLogin(authCode: String?, result: AccountTaskCallbackExpanded) {

        // Submits a one-off task whose body holds only the auth code; BaseAccountTask does the
        // sending and reports to result.
        AccountHelper.getAccount().accountTask
            .submitTask(object : BaseAccountTask(result) {
                override fun buildParams(): JSONObject {
                    val params = JSONObject()
                    // A null authCode leaves the key out, since JSONObject.put with a null value
                    // removes the mapping.
                    params.put("authcode", authCode)
                    return params
                }

                override fun getRequestUrl(): String {
                    return "/base/account/authcode/login"
                }
            })
    }

    override fun sendVerifyCode(
        area: String?,
        phone: String?,
        picKey: String?,
        type: KVerifyCodeType?,
        result: AccountTaskCallbackExpanded
    ) {
        // Adapts checkVerifyCode's five-value lambda via notifyWithExt: the fourth value becomes
        // the callback message, and the response map is copied into the result JSON. notifyWithExt
        // does not read the second and third values.
        AccountHelper.getAccount().accountTask
            .checkVerifyCode(area, phone, picKey, type) { success, msg, status, message, response ->
                notifyWithExt(
                    result,
                    success,
                    msg,
                    status,
                    message,
                    response as HashMap<String, Any?>
                )
            }
    }

    override fun getEmailVerifyCode(email: String?, captchaId: Long?, captchaCode: String?, result: AccountTaskCallbackExpanded) {
        AccountHelper.getAccountTask()
                .submitTask(object : BaseAccountTask(result) {
                    override fun buildParams(): JSONObject {
                        val params = JSONObject()
                        // Exceptions are only printed, so whatever keys were put before the
                        // failure are still sent.
                        try {
                            // cate 1 and vtype email_login are fixed; a null email, captchaId or
                            // captchaCode drops that key from the body.
                            params.put("cate", 1)
                            params.put("email", email)
                            params.put("vtype", "email_login")
                            params.put("captchaid", captchaId)
                            params.put("captchacode", captchaCode)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        return params
                    }

                    override fun getRequestUrl(): String {
                        // Unlike readingLogin and getRegisterVerifyCode, this path carries the
                        // /baseapi prefix.
                        return "/baseapi/base/account/email/vcode/get"
                    }
                })
    }

    override fun registerByEmail(
            userName: String?,
            password: String?,
            email: String?,
            code: String?,
            result: AccountTaskCallbackExpanded
    ) {
        val fields = UserRegisterFieldsV2().apply {
            this.area = userName
            this.phone = password
            this.code = email
            this.cate = 0
            this.gender = 1
            this.vtype = code
        }

        AccountHelper.getAccountTask()
                .registerV2(fields,result)
    }

    override fun emailVCodeLoginTask(email: String?, code: String?, type: String?, result: AccountTaskCallbackExpanded) {
        AccountHelper.getAccountTask()
                .submitTask(object : BaseAccountTask(result) {
                    override fun buildParams(): JSONObject {
                        val params = JSONObject()
                        // cate and atype are fixed at 1; vtype is the caller's type, and null
                        // values drop their keys.
                        try {
                            params.put("cate", 1)
                            params.put("email", email)
                            params.put("atype", 1)
                            params.put("code", code)
                            params.put("vtype", type)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        return params
                    }

                    override fun getRequestUrl(): String {
                        return "/baseapi/base/account/email/register"
                    }
                })
    }

    override fun getPictureCode(
        area: String?,
        phone: String?,
        type: KVerifyCodeType?,
        captchaId: Long?,
        captchaCode: String?,
        result: AccountTaskCallbackExpanded
    ) {
        // A null captchaId is sent as 0; notifyPictureCode packs needPictureCode, pictureCodeId
        // and pictureUrl into the result.
        AccountHelper.getAccount().accountTask.getVerifyCode(
            area, phone, type, captchaId ?: 0, captchaCode
        ) { success, needPictureCode, pictureCodeId, pictureUrl, isRetry, message ->
            notifyPictureCode(
                result,
                success,
                needPictureCode,
                pictureCodeId,
                pictureUrl,
                isRetry,
                message
            )

        }
    }

    override fun verifyLoginCode(
        area: String?,
        phone: String?,
        code: String?,
        captchaCode: String?,
        result: AccountTaskCallbackExpanded
    ) {
        // Passes the four strings to modifyProfile and reports only success and message, with an
        // empty result object.
        AccountHelper.getAccount().accountTask
            .modifyProfile(area, phone, code, captchaCode) { success, message ->
                notifyResult(result, success, message)
            }
    }

    override fun getRegisterVerifyCode(
        area: String?,
        phone: String?,
        captchaId: Long?,
        captchaCode: String?,
        result: AccountTaskCallbackExpanded
    ) {
        // Requests the code from the regist/get path, the counterpart of the regist/check path
        // that checkRegisterVerifyCode uses.
        AccountHelper.getAccountTask()
            .submitTask(object : BaseAccountTask(result) {
                override fun buildParams(): JSONObject {
                    val params = JSONObject()


                    try {
                        // area, phone and the captcha values may be null, in which case put drops
                        // their keys.
                        params.put("area", area)
                        params.put("phone", phone)
                        params.put("cate", 1)
                        params.put("captchaid", captchaId)
                        params.put("captchacode", captchaCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return params
                }

                override fun getRequestUrl(): String {
                    return "/base/account/vcode/login/regist/get"
                }
            })
    }

    /**
     * Adapters from the task lambdas to onResultDetailed; each passes 0 as the code and differs
     * only in what goes into the JSON.
     */
    companion object {
        private fun notifyWithVerifyCode(
            resultCallback: AccountTaskCallbackExpanded,
            userVerifyCode: String?,
            success: Boolean,
            type: String?,
            businessType: Boolean,
            msg: String?,
            response: HashMap<String, Any?>,
        ) {
            val result = JSONObject()
            // verifyCode is written before the response entries, so a response key named
            // verifyCode overwrites the user's code.
            result.put("verifyCode", userVerifyCode)

            // map runs only for its side effect; each entry is copied with put, so entries with
            // null values are left out.
            response.entries.map {
                result.put(it.key, it.value)
            }

            resultCallback.onResultDetailed(
                success, 0,
                msg, result
            )
        }

        private fun notifyWithExt(
            resultCallback: AccountTaskCallbackExpanded,
            success: Boolean,
            type: String?,
            businessType: Boolean,
            msg: String?,
            ext: HashMap<String, Any?>,
        ) {
            val result = JSONObject()
            // Keys are copied as they are; an empty map yields an empty result object.
            ext.entries.map {
                result.put(it.key, it.value)
            }

            resultCallback.onResultDetailed(
                success, 0,
                msg, result
            )
        }

        private fun notifyPictureCode(
            resultCallback: AccountTaskCallbackExpanded,
            success: Boolean,
            needPictureCode: Boolean,
            pictureCodeId: Long,
            pictureUrl: String?,
            isRetry: Boolean,
            message: String?
        ) {
            val result = JSONObject()
            // pictureCodeId is stored as a long; a null pictureUrl leaves that key out.
            result.put("needPictureCode", needPictureCode)
            result.put("pictureCodeId", pictureCodeId)
            result.put("pictureUrl", pictureUrl)

            resultCallback.onResultDetailed(
                success,
                0, message, result
            )
        }

        private fun notifyResult(
            resultCallback: AccountTaskCallbackExpanded,
            success: Boolean,
            message: String?
        ) {
            // Sends a new empty JSONObject rather than null, so callbacks can read the result
            // without a null check.
            val result = JSONObject()
            resultCallback.onResultDetailed(success, 0, message, result)
        }
    }
}
