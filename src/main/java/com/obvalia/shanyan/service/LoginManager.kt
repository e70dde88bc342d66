/*
 * Submits an auth-code login request to the account task queue. On a successful reply carrying a
 * positive mid, it writes the returned credentials into the AccountImpl singleton before passing
 * the reply on to the caller's callback. Failures are forwarded with the server's error code and
 * message and an empty JSON object. The private constructor means the class is reached only
 * through the lazily created instance.
 */
package com.obvalia.shanyan.service

import androidx.lifecycle.LifecycleOwner
import com.obvalia.account.AccountImpl
import com.obvalia.account.callback.AccountTaskCallbackExpanded
import com.obvalia.account.tasks.BaseAccountTask
import com.obvalia.baselogic.base.AccountHelper
import org.json.JSONException
import org.json.JSONObject

class LoginManager private constructor() {

    fun authCodeLogin(owner: LifecycleOwner?, authCode: String, listener: AccountTaskCallbackExpanded) {
        AccountHelper.accountTask.submitTask(object : BaseAccountTask(object : AccountTaskCallbackExpanded {
            // On success the account state is set and persisted, and the last login type is
            // recorded as 1, before the caller hears true with code 0.
            override fun onResultDetailed(success: Boolean, errorcode: Int, msg: String?, resData: JSONObject) {
                if (success) {
                    if (hasValidMid(resData)) {
                        storeAccount(resData)
                        AccountImpl.getImpl().saveAccount()
                        AccountImpl.getImpl().saveLastLoginType(1)
                        listener.onResultDetailed(true, 0, "", resData)
                    }
                } else {
                    listener.onResultDetailed(false, errorcode, msg, JSONObject())
                }
            }
        }) {
            override fun buildParams(): JSONObject {
                val json = JSONObject()
                try {
                    json.put("h_lc", "zh-Hans-CN")
                    json.put("h_src", 5)
                    json.put("cate", 1)
                    json.put("authcode", authCode)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return json
            }

            override fun getRequestUrl(): String {
                return "/base/account/authcode/login"
            }
        })
    }

    private fun hasValidMid(json: JSONObject?): Boolean {
        // optLong yields 0 when mid is missing or unparseable, and a null object also gives 0, so
        // {"mid":"42"} passes while {} fails.
        val mid = json?.optLong("mid") ?: 0L
        return mid > 0
    }

    private fun storeAccount(json: JSONObject) {
        val impl = AccountImpl.getImpl()
        // setLoginState takes mid, pw and token; updateFromJson2 then reads the remaining fields.
        impl.setLoginState(true, json.optLong("mid"), json.optString("pw"), json.optString("token"))
        impl.updateFromJson2(json)
    }

    companion object {

        val instance: LoginManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LoginManager() }
    }

}
