/*
 * Handles the account flows behind login: verify-code requests and checks, registration, password
 * and auth-code login, binding or changing a phone, and password reset. Some methods delegate to
 * AccountHelper's account task; others send HttpTaskBuilder requests tied to lifeCycleOwner.
 * Results go out through six LiveData fields, except for loginByAuthCode and checkPhoneExist,
 * which report to callbacks the caller passes in. Several fields are fed by more than one method,
 * so an observer cannot tell which call produced a value. setPhoneSecurity needs a ticket, and
 * checkPhoneCodeSecurity is the only method here that posts one.
 */
package com.obvalia.login.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.obvalia.account.AccountImpl
import com.obvalia.account.UserRegisterFields
import com.obvalia.account.entity.KVerifyCodeType
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.junior.settings.CheckVerifyCodeTaskResult
import com.obvalia.junior_login.data.LoginDIGraph
import com.obvalia.login.model.FindPasswordTaskResult
import com.obvalia.junior.settings.GetVerifyCodeTaskResult
import com.obvalia.login.model.LoginRegisterTaskResult
import com.obvalia.junior.settings.PhoneNumberModifiedTaskResult
import com.obvalia.login.model.UserLoginTaskResult
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONException
import org.json.JSONObject

class LoginViewModel : RendaVelViewModel() {

    val findPasswordResult = MutableLiveData<FindPasswordTaskResult>()
    /**
     * Set by requestPictureVerifyCode, requestVerifyCodeByType and requestAuthVerifyCode.
     */
    val verifyCodeResult = MutableLiveData<GetVerifyCodeTaskResult>()
    val userLoginResult = MutableLiveData<UserLoginTaskResult>()
    /**
     * Set by checkVerifyCode, checkVerifyCodeWithType and checkPhoneCodeSecurity; of these, only
     * checkPhoneCodeSecurity fills in the ticket field.
     */
    val checkVerifyCodeResult = MutableLiveData<CheckVerifyCodeTaskResult>()
    /**
     * Set by both modifyPhoneNumber and setPhoneSecurity.
     */
    val phoneNumberModifiedResult = MutableLiveData<PhoneNumberModifiedTaskResult>()
    val loginRegisterResult = MutableLiveData<LoginRegisterTaskResult>()

    /**
     * Told when a sign-in by the reading app's auth code ends, with the server's bind-phone flags.
     */
    interface OnLoginFinishWithBindInfoListener {
        // On any failure, loginByAuthCode passes false and 0 for the two bind flags, whatever the
        // server sent.
        fun onLoginFinishedWithBind(success: Boolean, code: Int, msg: String?, isneedbindphone: Boolean, forcebindphone: Int)
    }

    private fun isMidValid(json: JSONObject): Boolean {
        // optLong returns 0 when mid is missing or not a number, so an absent mid fails the mid >
        // 0 test, just as 0 or -1 would.
        val mid = json.optLong("mid")
        return mid > 0
    }

    private fun saveLoginInfo(json: JSONObject) {
        val info = AccountImpl.getImpl()
        // Marks the account as logged in with the reply's mid, pw and token; missing strings come
        // through as empty. Nothing is saved to storage here, so callers must call saveAccount
        // afterwards.
        info.setLoginState(
            true,
            json.optLong("mid"), json.optString("pw"),
            json.optString("token")
        )
        // Copies the remaining fields from the whole reply object, after the login state has been
        // set.
        info.updateFromJson2(json)
    }

    /**
     * 获取验证码
     */
    fun requestPictureVerifyCode(countryCode: String, phone: String, type: Long, pictureCode: String) {
        // Uses the same login/register endpoint as LoginCodeViewModel, through the junior login
        // data store's request; type is the picture code's id.
        LoginDIGraph.createDataStore().getRegisterVerifyCode(countryCode, phone, type, pictureCode) { result, _, msg, data ->
            // A picture code is needed only when the reply's ent has status 1.
            val ent = data?.optJSONObject("ent")
            // For example, ent {status:1, captchaid:42, captchaurl:"u"} posts needPictureCode
            // true, id 42 and URL "u". Null data posts false, 0 and "". hasBindByOther is always
            // false on this path.
            verifyCodeResult.setValue(GetVerifyCodeTaskResult(result, ent?.optInt("status") == 1,
                ent?.optLong("captchaid") ?: 0, ent?.optString("captchaurl") ?: "", false, msg))
        }
    }

    /**
     * 获取验证码
     */
    fun requestVerifyCodeByType(
        countryCode: String,
        phone: String,
        type: KVerifyCodeType,
        pictureCodeId: Long, pictureCode: String
    ) {
        // The six values from the callback go into the result object unchanged.
        AccountHelper.getAccount().accountTask.getVerifyCode(
            countryCode, phone, type, pictureCodeId, pictureCode
        ) { result, needPictureCode, pictureCodeId, pictureUrl, hasBindByOther, msg ->
            verifyCodeResult.setValue(GetVerifyCodeTaskResult(
                result, needPictureCode,
                pictureCodeId, pictureUrl, hasBindByOther, msg
            ))
        }
    }

    fun requestAuthVerifyCode(countryCode: String, type: String, phone: String, pictureCodeId: Long, pictureCode: String) {
        val params = JSONObject()
        // A JSONException is only printed; the request still goes out with the fields added so
        // far.
        try {
            params.put("area", countryCode)
            params.put("phone", phone)
            params.put("cate", 1)
            params.put("captchaid", pictureCodeId)
            params.put("captchacode", pictureCode)
            params.put("vtype", type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/base/account/auth/vcode/get")
            .setLifecycleOwner(lifeCycleOwner)
            .putParams(params)
            .setListener {
                val result = it.result
                // The reply is read the same way as in requestPictureVerifyCode: status 1 means a
                // picture code is needed. A success posts an empty message; a failure posts id 0
                // and the server's error message.
                if (result.success) {
                    val data: JSONObject = result.data
                    val ent = data.optJSONObject("ent")!!
                    val needPictureCode = ent.optInt("status") == 1
                    val pictureCodeId = ent.optLong("captchaid")
                    val pictureUrl = ent.optString("captchaurl")
                    verifyCodeResult.setValue(GetVerifyCodeTaskResult(true,needPictureCode,
                        pictureCodeId,pictureUrl,false,""))
                } else {
                    verifyCodeResult.setValue(GetVerifyCodeTaskResult(false,false,
                        0,"",false, it.result.errorMessage))
                }
            }
            .build()
    }

    /**
     * 注册
     */
    fun registerAccount(registerData: UserRegisterFields) {
        // Null userInfo, or a reply without autopasswd, gives false.
        AccountHelper.getAccount().accountTask.register(registerData
        ) { result, _, msg, userInfo ->
            // "autopasswd" tells whether the server chose the password; absent means false.
            loginRegisterResult.setValue(LoginRegisterTaskResult(result, userInfo?.optBoolean("autopasswd", false) ?: false, msg))
        }
    }

    /**
     * 修改手机号
     */
    fun modifyPhoneNumber(countryCode: String, phoneNumber: String, password: String, vertifyNumber: String) {
        // Only the result and message from bindAccount reach phoneNumberModifiedResult.
        AccountHelper.getAccount().accountTask.bindAccount(countryCode, phoneNumber, password, vertifyNumber
        ) { result, msg ->
            phoneNumberModifiedResult.setValue(PhoneNumberModifiedTaskResult(result,msg))
        }
    }

    /**
     * 设置手机号
     */
    fun setPhoneSecurity(countryCode: String,phoneNumber: String,password: String,vertifyNumber: String,ticket: String) {
        val params = JSONObject()
        try {
            params.put("area", countryCode)
            params.put("phone", phoneNumber)
            params.put("ticket", ticket)
            params.put("pw", password)
            params.put("code", vertifyNumber)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/base/account/phone/security/set")
            .setLifecycleOwner(lifeCycleOwner)
            .putParams(params)
            .setListener {
                val result = it.result
                if (result.success) {
                    val ent = it.result.data.optJSONObject("ent")!!
                    // Reads the phone with a null default, so a reply without a phone stores null
                    // through setPhone below.
                    val showPhone = ent.optString("phone", null)
                    // An empty new password leaves the stored password as it was; only the phone
                    // is always overwritten.
                    if (!TextUtils.isEmpty(password)) {
                        AccountImpl.getImpl().setPassword(password)
                    }
                    AccountImpl.getImpl().setPhone(showPhone)
                    // Saves after both setters, so the stored account holds the new phone and
                    // password together.
                    AccountImpl.getImpl().saveAccount()
                    // A success posts a null message, while a failure posts the server's error
                    // message.
                    phoneNumberModifiedResult.setValue(PhoneNumberModifiedTaskResult(true,null))
                } else {
                    phoneNumberModifiedResult.setValue(PhoneNumberModifiedTaskResult(false,it.result.errorMessage))
                }
            }
            .build()
    }


    /**
     * 使用密码登录
     */
    fun loginWithPassword(
        countryCode: String, phone: String, password: String, autoLogin: Boolean
    ) {
        // The error code is kept in the result so observers can act on specific codes; the fourth
        // callback value is ignored.
        AccountHelper.getAccount().accountTask.loginWithFlag(countryCode, phone, password, autoLogin
        ) { result, errorCode, errorMsg, _ ->
            userLoginResult.setValue(UserLoginTaskResult(result,errorCode,errorMsg))
        }
    }


    /**
     * 使用标记码登录
     */
    fun loginByAuthCode(
        authCode: String, listener: OnLoginFinishWithBindInfoListener
    ) {
        val params = JSONObject()
        try {
            // These four fields are sent the same way on every auth-code login; only authcode
            // changes between calls.
            params.put("h_lc", "zh-Hans-CN")
            params.put("h_src", 5)
            params.put("cate", 1)
            params.put("authcode", authCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/base/account/authcode/login")
            .setLifecycleOwner(lifeCycleOwner)
            .putParams(params)
            .setListener {
                val result = it.result
                if (it.result.success) {
                    val json = it.result.data
                    // Both flags keep these defaults when the reply has no data.
                    var isNeedBindPhone = false
                    var forceBindPhone = 0
                    if (json != null) {
                        isNeedBindPhone = json.optBoolean("isneedbindphone")
                        forceBindPhone = json.optInt("forcebindphone")
                    }
                    // When the data or a positive mid is missing, the listener is told the
                    // sign-in failed.
                    if (json != null && isMidValid(json)) {
                        // The login is stored, saved and recorded as login type 1 before the
                        // listener is told, so the listener sees a saved account.
                        saveLoginInfo(json)
                        AccountImpl.getImpl().saveAccount()
                        AccountImpl.getImpl().saveLastLoginType(1)
                        listener.onLoginFinishedWithBind(
                            true, 0, "", isNeedBindPhone, forceBindPhone
                        )
                    } else {
                        // Here the request succeeded but the mid was missing, so this reports
                        // whatever error code and message the successful result carries.
                        listener.onLoginFinishedWithBind(false, result.errorCode, result.errorMessage, false, 0)
                    }
                } else {
                    listener.onLoginFinishedWithBind(false, result.errorCode, result.errorMessage, false, 0)
                }
            }
            .build()
    }

    /**
     * 查询手机号是否存在
     */
    fun checkPhoneExist(area: String, phoneNumber: String, success: (Boolean) -> Unit, failed: (String?) -> Unit) {
        // Unlike most methods here, the answer goes to the two callbacks rather than to a LiveData
        // field.
        val params = JSONObject()
        try {
            params.put("area", area)
            params.put("phone", phoneNumber)
            params.put("cate", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/base/account/phone/exist")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                val result = it.result
                if (result.success) {
                    val ent = result.data.optJSONObject("ent")!!
                    // A missing exist flag reads as false.
                    val exist = ent.optBoolean("exist")
                    success.invoke(exist)
                } else {
                    failed.invoke(it.result.errorMessage)
                }
            }.build()
    }

    /**
     * 校验验证码的有效性
     */
    fun checkVerifyCode(
        countryCode: String, phone: String, verifyCode: String
    ) {
        // The account task cancels its pending check, so only the latest code's result is posted.
        AccountHelper.getAccount().accountTask.loginByVerifyCode(
            countryCode, phone, verifyCode, "/account/vcode/login/regist/check"
        ) { result, verifyCode, hasBindByOther, msg, ext ->
            checkVerifyCodeResult.setValue(CheckVerifyCodeTaskResult(result,verifyCode,hasBindByOther,msg,ext,null))
        }
    }

    /**
     * 校验验证码的有效性 带type参数
     */
    fun checkVerifyCodeWithType(
        countryCode: String, phone: String, verifyCode: String,type: KVerifyCodeType
    ) {
        // This shares the account task's check slot with checkVerifyCode, so each variant also
        // cancels the other's pending check.
        AccountHelper.getAccount().accountTask.checkVerifyCode(
            countryCode, phone, verifyCode,type
        ) { result, verifyCode, hasBindByOther, msg, ext ->
            checkVerifyCodeResult.setValue(CheckVerifyCodeTaskResult(result,verifyCode,hasBindByOther,msg,ext,null))
        }
    }


    /**
     * 修改手机号验证码校验
     */
    fun checkPhoneCodeSecurity(
        countryCode: String, type: String, phone: String, verifyCode: String
    ) {
        val params = JSONObject()
        try {
            params.put("area", countryCode)
            params.put("phone", phone)
            params.put("cate", 1)
            params.put("vtype", type)
            params.put("code", verifyCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Created outside the listener, so the failure branch passes an empty map.
        val map = HashMap<String, Any?>()
        HttpTaskBuilder("/base/account/phone/code/security/check")
            .setLifecycleOwner(lifeCycleOwner)
            .putParams(params)
            .setListener {
                if (it.result.success) {
                    val data: JSONObject = it.result.data
                    // The ticket comes from ent; optString gives an empty string when the ticket
                    // is missing.
                    val ticket = data.optJSONObject("ent")!!.optString("ticket")
                    val ext = data.optJSONObject("ext")
                    if (ext != null) {
                        // Copies every key in ext with its raw value into the map, so the result
                        // carries the same extra fields the server sent.
                        val it: Iterator<*> = ext.keys()
                        while (it.hasNext()) {
                            val key = it.next() as String
                            map[key] = ext.opt(key)
                        }
                    }
                    // Only this success path carries a ticket; the error message is null.
                    checkVerifyCodeResult.setValue(CheckVerifyCodeTaskResult(true,verifyCode,false,null,map,ticket))
                } else {
                    // Error code -4 is passed as hasBindByOther true; any other error code passes
                    // false.
                    val verifyCodeTaskResult =  CheckVerifyCodeTaskResult(
                        false, verifyCode, it.result.errorCode == -4, it.result.errorMessage, map, null
                    )
                    checkVerifyCodeResult.setValue(verifyCodeTaskResult)
                }
            }.build()
    }

    /**
     * 重置密码
     */
    fun resetPassword(countryCode: String, phone: String, verifycationCode: String, newPassword: String) {
        // A password reset goes through modifyProfile with the verification code and the new
        // password, and its result and message are posted to findPasswordResult.
        AccountHelper.getAccount().accountTask.modifyProfile(
            countryCode, phone, verifycationCode, newPassword
        ) {result, msg ->
            findPasswordResult.setValue(FindPasswordTaskResult(result,msg))
        }
    }
}
