package com.obvalia.login.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.belrano.baselogic.base.AppHelper
import com.obvalia.account.AccountImpl
import com.obvalia.account.CheckVerifyCodeTask
import com.obvalia.account.GetVerifyCodeTask
import com.obvalia.account.UserLoginTask
import com.obvalia.account.UserRegisterFields
import com.obvalia.login.model.CheckVerifyCodeTaskResult
import com.obvalia.login.model.FindPasswordTaskResult
import com.obvalia.login.model.GetVerifyCodeTaskResult
import com.obvalia.login.model.LoginRegisterTaskResult
import com.obvalia.login.model.PhoneNumberModifiedTaskResult
import com.obvalia.login.model.UserLoginTaskResult
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONException
import org.json.JSONObject

class LoginViewModel : RendaVelViewModel() {

    val findPasswordResult = MutableLiveData<FindPasswordTaskResult>()
    val verifyCodeResult = MutableLiveData<GetVerifyCodeTaskResult>()
    val userLoginResult = MutableLiveData<UserLoginTaskResult>()
    val checkVerifyCodeResult = MutableLiveData<CheckVerifyCodeTaskResult>()
    val phoneNumberModifiedResult = MutableLiveData<PhoneNumberModifiedTaskResult>()
    val loginRegisterResult = MutableLiveData<LoginRegisterTaskResult>()
    private var checkVerifyCodeTask: CheckVerifyCodeTask? = null

    /**
     * A missing or non-numeric "mid" reads as 0, which counts as invalid.
     */
    private fun isMidValid(json: JSONObject): Boolean {
        val mid = json.optLong("mid")
        return mid > 0
    }

    /**
     * Login info must be set before parseUserInfo so the parsed profile lands on the logged-in
     * account.
     */
    private fun saveLoginInfo(json: JSONObject) {
        val info = AccountImpl.instance()
        info.setLoginInfo(
            true,
            json.optLong("mid"), json.optString("pw"),
            json.optString("token")
        )
        info.parseUserInfo(json)
    }

    /**
     * 获取验证码
     */
    fun requestPictureVerifyCode(countryCode: String, phone: String, type: Long, pictureCode: String) {
        // Uses the same login/register endpoint as LoginCodeViewModel, but through the account
        // manager's own request path.
        AppHelper.instance().accountManager().requestVerifyCodeWithUrl(
            countryCode, phone, "/base/account/vcode/login/regist/get", type, pictureCode
        ) { result, needPictureCode, pictureCodeId, pictureUrl, hasBindByOther, msg ->
            verifyCodeResult.o(GetVerifyCodeTaskResult(result,needPictureCode,
                        pictureCodeId,pictureUrl, hasBindByOther,msg))

        }
    }

    /**
     * 获取验证码
     */
    fun requestVerifyCodeByType(
        countryCode: String,
        phone: String,
        type: GetVerifyCodeTask.KVerifyCodeType,
        pictureCodeId: Long, pictureCode: String
    ) {
        AppHelper.instance().accountManager().requestVerifyCode(
            countryCode, phone, type, pictureCodeId, pictureCode
        ) { result, needPictureCode, pictureCodeId, pictureUrl, hasBindByOther, msg ->
            verifyCodeResult.o(GetVerifyCodeTaskResult(
                result, needPictureCode,
                pictureCodeId, pictureUrl, hasBindByOther, msg
            ))
        }
    }

    /**
     * type is sent as "vtype", so it must match a value the auth endpoint accepts.
     */
    fun requestAuthVerifyCode(countryCode: String, type: String, phone: String, pictureCodeId: Long, pictureCode: String) {
        val params = JSONObject()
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
            .setLifeCycleOwner(lifeCycleOwner)
            .setParams(params)
            .setListener {
                val result = it.m_result
                if (result.isSucceed) {
                    val data: JSONObject = result._data
                    val ent = data.optJSONObject("ent")!!
                    // Only status 1 means a picture code is required; success always reports
                    // hasBindByOther as false.
                    val needPictureCode = ent.optInt("status") == 1
                    val pictureCodeId = ent.optLong("captchaid")
                    val pictureUrl = ent.optString("captchaurl")
                    verifyCodeResult.o(GetVerifyCodeTaskResult(true,needPictureCode,
                        pictureCodeId,pictureUrl,false,""))
                } else {
                    // On failure pictureCodeId is 0 and the URL empty, so the UI must not show a
                    // captcha from this result.
                    verifyCodeResult.o(GetVerifyCodeTaskResult(false,false,
                        0,"",false, it.m_result.errorMsg()))
                }
            }
            .execute()
    }

    /**
     * 注册
     */
    fun registerAccount(registerData: UserRegisterFields) {
        AppHelper.instance().accountManager().register(registerData
        ) { result, wantRegister, msg ->
            loginRegisterResult.o(LoginRegisterTaskResult(result,wantRegister,msg))
        }
    }

    /**
     * 修改手机号
     */
    fun modifyPhoneNumber(countryCode: String, phoneNumber: String, password: String, vertifyNumber: String) {
        AppHelper.instance().accountManager().modifyPhone(countryCode, phoneNumber, password, vertifyNumber
        ) { result, msg ->
            phoneNumberModifiedResult.o(PhoneNumberModifiedTaskResult(result,msg))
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
            .setLifeCycleOwner(lifeCycleOwner)
            .setParams(params)
            .setListener {
                val result = it.m_result
                if (result.isSucceed) {
                    // Throws if a successful response carries no data or no "ent".
                    val ent = it.m_result._data!!.optJSONObject("ent")!!
                    // A null default keeps an absent phone as null instead of an empty string.
                    val showPhone = ent.optString("phone", null)
                    // An empty password leaves the stored one unchanged; the phone is always
                    // overwritten, even with null.
                    if (!TextUtils.isEmpty(password)) {
                        AccountImpl.instance().setPassword(password)
                    }
                    AccountImpl.instance().setPhone(showPhone)
                    // save runs after both setters so the stored account holds the new phone and
                    // password together.
                    AccountImpl.instance().save()
                    phoneNumberModifiedResult.o(PhoneNumberModifiedTaskResult(true,null))
                } else {
                    phoneNumberModifiedResult.o(PhoneNumberModifiedTaskResult(false,it.m_result.errorMsg()))
                }
            }
            .execute()
    }


    /**
     * 使用密码登录
     */
    fun loginWithPassword(
        countryCode: String, phone: String, password: String, autoLogin: Boolean
    ) {
        AppHelper.instance().accountManager().login(countryCode, phone, password, autoLogin
        ) { result, errorCode, errorMsg ->
            userLoginResult.o(UserLoginTaskResult(result,errorCode,errorMsg))
        }
    }


    /**
     * 使用标记码登录
     */
    fun loginByAuthCode(
        authCode: String, listener: UserLoginTask.OnLoginFinishWithBindInfoListener
    ) {
        val params = JSONObject()
        try {
            // Locale and source are fixed in the request instead of coming from the device.
            params.put("h_lc", "zh-Hans-CN")
            params.put("h_src", 5)
            params.put("cate", 1)
            params.put("authcode", authCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/base/account/authcode/login")
            .setLifeCycleOwner(lifeCycleOwner)
            .setParams(params)
            .setListener {
                val result = it.m_result
                if (it.m_result.isSucceed) {
                    val json = it.m_result._data
                    var isNeedBindPhone = false
                    var forceBindPhone = 0
                    // Both bind flags default to false and 0 when the response has no data object.
                    if (json != null) {
                        isNeedBindPhone = json.optBoolean("isneedbindphone")
                        forceBindPhone = json.optInt("forcebindphone")
                    }
                    // Throws if a successful response has no data; when mid is not positive, the
                    // listener is never called and the caller gets no result.
                    if (isMidValid(json!!)) {
                        saveLoginInfo(json)
                        AccountImpl.instance().save()
                        // The login type is set after save, so whether it persists depends on
                        // AccountImpl.
                        AccountImpl.instance().setLoginType(1)
                        listener.onLoginFinishedWithBind(
                            true, 0, "", isNeedBindPhone, forceBindPhone
                        )
                    }
                } else {
                    // On failure the bind flags are always false and 0 regardless of the server.
                    listener.onLoginFinishedWithBind(false, result.errorCode, result.errorMsg(), false, 0)
                }
            }
            .execute()
    }

    /**
     * 查询手机号是否存在
     */
    fun checkPhoneExist(area: String, phoneNumber: String, success: (Boolean) -> Unit, failed: (String?) -> Unit) {
        val params = JSONObject()
        try {
            params.put("area", area)
            params.put("phone", phoneNumber)
            params.put("cate", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/base/account/phone/exist")
            .setParams(params)
            .setLifeCycleOwner(lifeCycleOwner)
            .setListener {
                val result = it.m_result
                if (result.isSucceed) {
                    // Throws if a successful response lacks data or "ent"; a missing "exist" reads
                    // as false.
                    val ent = result._data!!.optJSONObject("ent")!!
                    val exist = ent.optBoolean("exist")
                    success.invoke(exist)
                } else {
                    failed.invoke(it.m_result.errorMsg())
                }
            }.execute()
    }

    /**
     * 校验验证码的有效性
     */
    fun checkVerifyCode(
        countryCode: String, phone: String, verifyCode: String
    ) {
        // Cancelling the pending check means only the latest code's result is posted, so stale
        // checks cannot overwrite it.
        checkVerifyCodeTask?.cancel()
        checkVerifyCodeTask = CheckVerifyCodeTask(
            countryCode, phone, verifyCode, "/account/vcode/login/regist/check"
        ) { result, verifyCode, hasBindByOther, msg, ext ->
            checkVerifyCodeResult.o(CheckVerifyCodeTaskResult(result,verifyCode,hasBindByOther,msg,ext,null))
        }
        checkVerifyCodeTask!!.request()
    }

    /**
     * 校验验证码的有效性 带type参数
     */
    fun checkVerifyCodeWithType(
        countryCode: String, phone: String, verifyCode: String,type: GetVerifyCodeTask.KVerifyCodeType
    ) {
        // This shares the task slot with checkVerifyCode, so each variant also cancels the other's
        // pending check.
        checkVerifyCodeTask?.cancel()
        checkVerifyCodeTask = CheckVerifyCodeTask(
            countryCode, phone, verifyCode,type
        ) { result, verifyCode, hasBindByOther, msg, ext ->
            checkVerifyCodeResult.o(CheckVerifyCodeTaskResult(result,verifyCode,hasBindByOther,msg,ext,null))
        }
        checkVerifyCodeTask!!.request()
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
        // The map stays empty on failure and is filled only from "ext" on success.
        val map = HashMap<String, Any?>()
        HttpTaskBuilder("/base/account/phone/code/security/check")
            .setLifeCycleOwner(lifeCycleOwner)
            .setParams(params)
            .setListener {
                if (it.m_result.isSucceed) {
                    val data: JSONObject = it.m_result._data
                    val ticket = data.optJSONObject("ent")!!.optString("ticket")
                    val ext = data.optJSONObject("ext")
                    if (ext != null) {
                        // This iterator shadows the listener's it, so the response must be read
                        // before this loop.
                        val it: Iterator<*> = ext.keys()
                        while (it.hasNext()) {
                            val key = it.next() as String
                            map[key] = ext.opt(key)
                        }
                    }
                    // The ticket returned here is what setPhoneSecurity sends as "ticket".
                    checkVerifyCodeResult.o(CheckVerifyCodeTaskResult(true,verifyCode,false,null,map,ticket))
                } else {
                    // Error code -4 is reported as hasBindByOther, the phone being bound to
                    // another account.
                    val verifyCodeTaskResult =  CheckVerifyCodeTaskResult(
                        false, verifyCode, it.m_result.errorCode == -4, it.m_result.errorMsg(), map, null
                    )
                    checkVerifyCodeResult.o(verifyCodeTaskResult)
                }
            }.execute()
    }

    /**
     * 重置密码
     */
    fun resetPassword(countryCode: String, phone: String, verifycationCode: String, newPassword: String) {
        AppHelper.instance().accountManager().findPassword(
            countryCode, phone, verifycationCode, newPassword
        ) {result, msg ->
            findPasswordResult.o(FindPasswordTaskResult(result,msg))
        }
    }
}
