/*
 * Runs the steps of changing the account phone number: checking whether a number exists,
 * requesting and checking verification codes, and submitting the new number. Each step is an
 * asynchronous account request whose outcome is posted to one of the LiveData fields for the
 * screen to observe, except checkPhoneExists, which answers through its own callbacks. One set of
 * methods delegates to the account task helpers, while the "Security" variants build JSON params
 * for fixed endpoints themselves. checkSecurityVerifyCode is the only method that puts a ticket
 * string into its result, and modifyPhoneNumberWithSecurity sends a ticket parameter with the new
 * number.
 */
package com.obvalia.junior.settings

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.obvalia.account.AccountImpl
import com.obvalia.account.callback.AccountTaskCallbackExpanded
import com.obvalia.account.entity.KVerifyCodeType
import com.obvalia.account.tasks.BaseAccountTask
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONException
import org.json.JSONObject

class ModifyViewModel : RendaVelViewModel() {
    /**
     * Posted only by getVerifyCodeWithSecurity.
     */
    val verifyCodeResult = MutableLiveData<GetVerifyCodeTaskResult>()
    /**
     * Shared by checkVerifyCode and checkSecurityVerifyCode, so an observer receives results from
     * both paths and can tell them apart only by the ticket, which is non-null only on a
     * successful security check.
     */
    val checkVerifyCodeResult = MutableLiveData<CheckVerifyCodeTaskResult>()
    /**
     * Posted by both modifyPhoneNumber and modifyPhoneNumberWithSecurity; since this is a var,
     * assigning a new instance leaves observers of the old one without further results.
     */
    var phoneNumberModifiedResult = MutableLiveData<PhoneNumberModifiedTaskResult>()
    /**
     * Posted only by getVerifyCode.
     */
    var securityVerifyCodeResult = MutableLiveData<GetVerifyCodeTaskResult>()

    /**
     * Reports through the given callbacks rather than LiveData: success receives ent.exist, and
     * failed receives the server's error text.
     */
    fun checkPhoneExists(
        area: String,
        phoneNumber: String,
        success: (Boolean) -> Unit,
        failed: (String?) -> Unit,
    ) {
        val task = object : AccountTaskCallbackExpanded {
            override fun onResultDetailed(
                res: Boolean,
                errorCode: Int,
                error: String?,
                resData: JSONObject
            ) {
                if (res) {
                    val ent = resData.optJSONObject("ent")
                    // optBoolean yields false when "exist" is absent, so a missing flag reads as
                    // "number not registered".
                    success(ent.optBoolean("exist"))
                } else {
                    failed(error)
                }
            }
        }

        // The request body comes from buildParams and the endpoint from getRequestUrl; the
        // response is passed to the callback object above.
        AccountHelper.getAccountTask().submitTask(object : BaseAccountTask(task) {
            override fun buildParams(): JSONObject {
                val params = JSONObject()
                try {
                    params.put("area", area)
                    params.put("phone", phoneNumber)
                    params.put("cate", 1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return params
            }

            override fun getRequestUrl(): String {
                return "/base/account/phone/exist"
            }
        })
    }

    /**
     * Thin wrapper over the account task; the posted result always has a null ticket and carries
     * ext from the callback unchanged.
     */
    fun checkVerifyCode(
        countryCode: String?,
        phone: String?,
        verifyCode: String?,
        type: KVerifyCodeType
    ) {
        AccountHelper.getAccount().accountTask.checkVerifyCode(
            countryCode,
            phone,
            verifyCode,
            type
        ) { res, code, hasBindByOther, errorMessage, ext ->
            checkVerifyCodeResult.postValue(
                CheckVerifyCodeTaskResult(
                    res,
                    verifyCode,
                    hasBindByOther,
                    errorMessage,
                    ext,
                    null
                )
            )
        }
    }

    /**
     * Checks a code through the security endpoint, where type is the verification kind sent as
     * "vtype".
     */
    fun checkSecurityVerifyCode(
        countryCode: String,
        @SecurityVerifyCode type: String,
        phone: String,
        verifyCode: String,
    ) {
        val data = JSONObject()
        try {
            data.put("area", countryCode)
            data.put("phone", phone)
            data.put("cate", 1)
            data.put("vtype", type)
            data.put("code", verifyCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Filled only on success; a failed check posts it empty.
        val extra = HashMap<String, Any?>()

        HttpTaskBuilder("/base/account/phone/code/security/check").setLifecycleOwner(lifeCycleOwner)
            .putParams(data).setListener { task ->
                val result = task.result
                if (result.success) {
                    val resData = result.data
                    val ent = resData.optJSONObject("ent")
                    val ticket = ent.optString("ticket")
                    // Every key of the optional ext object is copied into extra; without ext the
                    // map stays empty.
                    val jsonExt = resData.optJSONObject("ext")
                jsonExt?.let {
                    it.keys().forEach { key ->
                        extra[key] = jsonExt.opt(key)
                    }
                }
                    // Success posts the ticket from ent, with hasBindByOther false and no error
                    // message.
                    checkVerifyCodeResult.postValue(
                        CheckVerifyCodeTaskResult(
                            true,
                            verifyCode,
                            false,
                            null,
                            extra,
                            ticket
                        )
                    )
                } else {
                    // Failure posts a null ticket; hasBindByOther is true only when errorCode is
                    // -4, for example -4 gives true and -1 gives false.
                    checkVerifyCodeResult.postValue(
                        CheckVerifyCodeTaskResult(
                            false,
                            verifyCode,
                            result.errorCode == -4,
                            result.errorMessage,
                            extra,
                            null
                        )
                    )
                }
            }.build()
    }

    /**
     * captchaId and captchaCode carry the answer to a picture code requested earlier; the
     * callback's values are posted unchanged to securityVerifyCodeResult.
     */
    fun getVerifyCode(
        area: String?,
        phone: String?,
        type: KVerifyCodeType?,
        captchaId: Long,
        captchaCode: String?
    ) {
        AccountHelper.getAccount().accountTask.getVerifyCode(
            area, phone,
            type, captchaId, captchaCode
        )
        { res, showPictureCode, pictureCodeId, pictureCodeUrl, hasBindByOther, error ->
            securityVerifyCodeResult.postValue(
                GetVerifyCodeTaskResult(
                    res,
                    showPictureCode,
                    pictureCodeId,
                    pictureCodeUrl,
                    hasBindByOther,
                    error
                )
            )
        }
    }

    /**
     * Requests a code through the security endpoint and posts the outcome to verifyCodeResult.
     */
    fun getVerifyCodeWithSecurity(
        area: String?,
        @SecurityVerifyCode type: String?,
        phone: String?,
        captchaId: Long?,
        captchaCode: String?
    ) {
        val task = object : AccountTaskCallbackExpanded {
            override fun onResultDetailed(res: Boolean, errorCode: Int, error: String?, data: JSONObject) {
                if (res) {
                    val ent = data.optJSONObject("ent")
                    // optInt returns 0 when status is missing, so only an explicit 1 asks for a
                    // picture code; status 2 or an absent key gives false.
                    val showPictureCode = ent.optInt("status") == 1 //是否需要图片验证码
                    // Missing captcha fields become 0 and an empty string through the opt
                    // defaults.
                    val pictureCodeId = ent.optLong("captchaid")
                    val pictureCodeUrl = ent.optString("captchaurl")
                    verifyCodeResult.postValue(
                        GetVerifyCodeTaskResult(
                            true, showPictureCode, pictureCodeId, pictureCodeUrl, false, ""
                        )
                    )
                } else {
                    // Failure posts a zero picture id and an empty URL along with the server
                    // error.
                    verifyCodeResult.postValue(
                        GetVerifyCodeTaskResult(
                            false, false,
                            0L, "", false, error
                        )
                    )
                }
            }
        }

        AccountHelper.getAccountTask().submitTask(object : BaseAccountTask(task) {
            override fun buildParams(): JSONObject {
                val params = JSONObject()
                try {
                    params.put("area", area)
                    params.put("phone", phone)
                    params.put("cate", 1)
                    // JSONObject.put with a null value removes the key, so a null captchaId,
                    // captchaCode or other null argument is simply left out of the request.
                    params.put("captchaid", captchaId)
                    params.put("captchacode", captchaCode)
                    params.put("vtype", type)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return params
            }

            override fun getRequestUrl(): String {
                return "/base/account/auth/vcode/get"
            }
        })
    }

    /**
     * Delegates to bindAccount and posts its success flag and error to phoneNumberModifiedResult.
     */
    fun modifyPhoneNumber(
        countryCode: String,
        phoneNumber: String,
        password: String,
        vertifyNumber: String
    ) {
        AccountHelper.getAccount().accountTask.bindAccount(
            countryCode, phoneNumber, password, vertifyNumber
        ) { res, error ->
            phoneNumberModifiedResult.postValue(
                PhoneNumberModifiedTaskResult(
                    res, error
                )
            )
        }
    }

    /**
     * Sets the new number through the security endpoint and, on success, updates and saves the
     * local account before posting the result.
     */
    fun modifyPhoneNumberWithSecurity(
        area: String?,
        phone: String?, password: String?, code: String?, ticket: String?
    ) {
        val task = object : AccountTaskCallbackExpanded {
            override fun onResultDetailed(
                res: Boolean,
                errorCode: Int,
                error: String?,
                resData: JSONObject
            ) {
                if (res) {
                    val ent = resData.optJSONObject("ent")
                    // This local phone shadows the parameter, so the number saved locally is the
                    // one returned in ent, or null when the response has none.
                    val phone = ent.optString("phone", null)

                    // A null or empty password leaves the stored password as it was.
                    if (!TextUtils.isEmpty(password)) {
                        AccountImpl.getImpl().setPassword(password)
                    }
                    AccountImpl.getImpl().phone = phone
                    // Saved after both setters so the persisted account holds the new phone and
                    // password together.
                    AccountImpl.getImpl().saveAccount()
                    phoneNumberModifiedResult.postValue(
                        PhoneNumberModifiedTaskResult(
                            true,
                            null
                        )
                    )
                } else {
                    phoneNumberModifiedResult.postValue(
                        PhoneNumberModifiedTaskResult(
                            false,
                            error
                        )
                    )
                }
            }
        }

        AccountHelper.getAccountTask().submitTask(object : BaseAccountTask(task) {
            // Unlike the other request builders here, no "cate" is sent; null arguments are
            // dropped from the body as described for getVerifyCodeWithSecurity.
            override fun buildParams(): JSONObject {
                val params = JSONObject()
                try {
                    params.put("area", area)
                    params.put("phone", phone)
                    params.put("ticket", ticket)
                    params.put("pw", password)
                    params.put("code", code)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return params
            }

            override fun getRequestUrl(): String {
                return "/base/account/phone/security/set"
            }
        })
    }
}
