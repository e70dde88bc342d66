/*
 * Drives two login-related server calls and turns their JSON replies into callbacks rather than
 * return values. loginWithAuthCode builds a request body and posts it through LoginApi. A
 * successful reply with a positive mid stores the account, tells AccountImpl about the login and
 * reports success with the phone-binding flags. Any other reply reports failure with the server's
 * error code and message. checkPhoneExist posts area and phone and leaves reading the reply to
 * PhoneExistCallback.
 */
package com.obvalia.login.activity

import com.obvalia.account.AccountImpl
import com.obvalia.account.listener.LoginListener
import com.obvalia.login.core.LoginApi
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONException
import org.json.JSONObject

class LoginViewModel : RendaVelViewModel() {
    /**
     * 授权码登录
     * @param authCode 授权码
     * @param listener 可以获取的登录结果
     */
    fun loginWithAuthCode(authCode: String, listener: LoginListener) {
        val json = JSONObject()
        // If a put throws, the trace is only printed and the request is still posted with the
        // fields added before the failure.
        try {
            json.put("h_lc", "zh-Hans-CN")
            json.put("h_src", 5)
            json.put("cate", 1)
            //授权码
            json.put("authcode", authCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LoginApi.instance().post("/base/account/authcode/login", json, object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse) {
                if (response.result.success) {
                    val resData = response.result.data
                    // These defaults are what the listener gets when a successful reply carries no
                    // data object: no binding needed and forcebindphone 0.
                    var isneedbindphone = false
                    var forcebindphone = 0
                    if (resData != null) {
                        //是否需要绑定手机号码(true需要绑定)
                        isneedbindphone = resData.optBoolean("isneedbindphone")
                        //是否强制绑定手机号码
                        forcebindphone = resData.optInt("forcebindphone")
                    }
                    // Success also depends on mid. For example, a reply flagged success whose mid
                    // is missing or 0 takes the failure branch and calls onLoginFinished(false,
                    // errorCode, message, false, 0).
                    if (resData != null && hasValidMid(resData)) {
                        // The order is fixed: credentials are saved first, then AccountImpl is
                        // told about the login and its login type is set to 1, and only after that
                        // does the listener hear of success.
                        saveLoginInfo(resData)

                        AccountImpl.instance().onLoginSuccess()

                        val accountImpl = AccountImpl.instance()
                        accountImpl.setLoginType(1)

                        listener.onLoginFinished(
                            true, 0, null, isneedbindphone, forcebindphone
                        )
                    } else {
                        listener.onLoginFinished(
                            false, response.result.errorCode, response.result.errorMessage(), false, 0
                        )
                    }
                } else {
                    listener.onLoginFinished(
                        false, response.result.errorCode, response.result.errorMessage(), false, 0
                    )
                }
            }
        })
    }

    /**
     * 检查手机号是否存在
     */
    fun checkPhoneExist(area: String, phoneNumber: String, success: (Boolean) -> Unit, failed: (String) -> Unit) {
        val json = JSONObject()
        try {
            json.put("area", area)
            json.put("phone", phoneNumber)
            json.put("cate", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LoginApi.instance().post("/base/account/phone/exist", json, PhoneExistCallback(success, failed))
    }

    /**
     * optLong returns 0 for a missing or non-numeric mid, so those count as invalid, as does any
     * negative value.
     */
    private fun hasValidMid(json: JSONObject): Boolean {
        return json.optLong("mid") > 0
    }

    /**
     * Stores mid, pw and token through saveAccount with its first flag set to true, then passes
     * the same object to updateFromJson so it can read any further fields.
     */
    private fun saveLoginInfo(optJson: JSONObject) {
        val account = AccountImpl.instance()
        account.saveAccount(
            true, optJson.optLong("mid"),
            optJson.optString("pw"),
            optJson.optString("token")
        )
        account.updateFromJson(optJson)
    }
}
