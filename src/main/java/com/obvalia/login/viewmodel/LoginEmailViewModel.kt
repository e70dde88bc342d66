/*
 * Sends three email account requests through the shared account task queue and publishes each
 * outcome to a LiveData field for the screen to observe. Each method submits an anonymous
 * BaseAccountTask: buildParams supplies the JSON body, getRequestUrl the path, and the callback
 * passed to its constructor receives the server result. Results go out through postValue, which
 * may be called from any thread. The verify-code flow needs an order: sendEmailVerifyCode first,
 * then tryEmailVerifyCodeLogin with the vType that came back in verifyCodeLiveData.
 */
package com.obvalia.login.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obvalia.account.callback.AccountTaskCallbackExpanded
import com.obvalia.account.tasks.BaseAccountTask
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.login.model.LoginResultModel
import com.obvalia.login.model.UserLoginTaskResult
import com.obvalia.login.model.VerifyCodeModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONObject

class LoginEmailViewModel : RendaVelViewModel() {
    //验证码发送之后 返回的liveData
    val verifyCodeLiveData: MutableLiveData<VerifyCodeModel> = MutableLiveData()

    //登录或者注册的结果
    val loginResultLiveData: MutableLiveData<LoginResultModel> = MutableLiveData()

    //登录任务的结果
    val userLoginTaskResultLiveData: MutableLiveData<UserLoginTaskResult> = MutableLiveData()

    fun sendEmailVerifyCode(email: String?, captchaId: Long?, captchaCode: String?) {
        AccountHelper.getAccountTask().submitTask(object : BaseAccountTask(object : AccountTaskCallbackExpanded {
            override fun onResultDetailed(isSuccess: Boolean, method: Int, info: String?, response: JSONObject) {
                if (isSuccess) {
                    val ent = response.optJSONObject("ent")
                    // The status flag is true only when the field equals 1; a missing field reads
                    // as 0 and gives false.
                    val status = ent.optInt("status") == 1
                    // optLong yields 0 when captchaid is absent, so a zero id means no captcha was
                    // returned.
                    val captchaId = ent.optLong("captchaid")
                    val captchaUrl = ent.optString("captchaurl")
                    val vType = ent.optString("vtype")
                    // The vType from the server is kept so it can be passed unchanged to
                    // tryEmailVerifyCodeLogin.
                    verifyCodeLiveData.postValue(VerifyCodeModel(
                            true, vType, status, captchaId, captchaUrl, false, ""
                    ))
                } else {
                    // On failure every field is emptied or zeroed and only info, the server
                    // message, is carried to observers.
                    verifyCodeLiveData.postValue(VerifyCodeModel(
                            false, "", false, 0, "", false, info
                    ))
                }
            }
        }) {
            override fun buildParams(): JSONObject {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("cate", 1)
                    jsonObject.put("email", email)
                    jsonObject.put("vtype", "email_login")
                    // Android's JSONObject.put drops the key when the value is null, so missing
                    // captcha fields are left out of the body.
                    jsonObject.put("captchaid", captchaId)
                    jsonObject.put("captchacode", captchaCode)
                } catch (e: Exception) {
                    // A failed put is only logged, and the partly filled object is still sent.
                    e.printStackTrace()
                }
                return jsonObject
            }

            override fun getRequestUrl(): String {
                return "/baseapi/base/account/email/vcode/get"
            }
        })
    }

    fun tryEmailPasswordLogin(email: String?, password: String?) {
        AccountHelper.getAccountTask().submitTask(object : BaseAccountTask(object : AccountTaskCallbackExpanded {
            override fun onResultDetailed(isSuccess: Boolean, method: Int, info: String?, response: JSONObject) {
                // The raw response is forwarded unparsed, so the observer must read it itself.
                userLoginTaskResultLiveData.postValue(UserLoginTaskResult(isSuccess, method, info, response))
            }
        }) {
            override fun buildParams(): JSONObject {
                val `object` = JSONObject()
                try {
                    `object`.put("cate", 1)
                    `object`.put("email", email)
                    `object`.put("pw", password)
                    // Password login sends atype as the string "0", while the code login below
                    // sends the number 1.
                    `object`.put("atype", "0")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return `object`
            }

            override fun getRequestUrl(): String {
                return "/baseapi/base/account/email/login"
            }
        })
    }

    fun tryEmailVerifyCodeLogin(email: String?, code: String?, vType: String?) {
        AccountHelper.getAccountTask().submitTask(object : BaseAccountTask(object : AccountTaskCallbackExpanded {
            override fun onResultDetailed(isSuccess: Boolean, method: Int, info: String?, response: JSONObject) {
                // isnew defaults to true when the response lacks it, so an absent flag is treated
                // as a new account.
                loginResultLiveData.postValue(LoginResultModel(isSuccess, response.optBoolean("isnew", true), info, response))
            }
        }) {
            override fun buildParams(): JSONObject {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("cate", 1)
                    jsonObject.put("email", email)
                    jsonObject.put("atype", 1)
                    jsonObject.put("code", code)
                    jsonObject.put("vtype", vType)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return jsonObject
            }

            override fun getRequestUrl(): String {
                // Code login posts to the register path, so one request either creates the account
                // or signs in, matching the combined result in loginResultLiveData.
                return "/baseapi/base/account/email/register"
            }
        })
    }
}
