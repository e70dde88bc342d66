/*
 * Posts three registration-step requests through LoginApi. submitInviteCode and setCountry hand
 * their replies to callbacks that ignore them, so callers learn nothing of the outcome.
 * applyAudition reports its outcome through the caller's success and failed lambdas. It reads
 * phone and uid from LoginUserHolder's current account at the moment it is called.
 */
package com.obvalia.login.activity

import com.obvalia.login.core.LoginApi
import com.obvalia.login.core.LoginUserHolder
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONException
import org.json.JSONObject

class RegisterViewModel : RendaVelViewModel() {
    /**
     * 提交邀请码
     * @param inviteCode 邀请码
     */
    fun submitInviteCode(inviteCode: String) {
        val json = JSONObject()
        try {
            json.put("code", inviteCode)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        LoginApi.instance().post("/specialoffer/set/refer", json, InviteCodeCallback)
    }

    fun setCountry(countryCode: String) {
        val json = JSONObject()
        try {
            json.put("country", countryCode)
            // With JSONObject.put, a null value removes the key, so countrypictures is left out of
            // the body rather than sent as JSON null.
            json.put("countrypictures", null)
        } catch (e: JSONException) {
        }
        LoginApi.instance().post(
            "/account/set/country", json, CountrySetCallback
        )
    }

    /**
     * 申请试听
     */
    fun applyAudition(success: () -> Unit, failed: (String) -> Unit) {
        val json = JSONObject()
        try {
            json.put("area", "")
            //手机号码
            json.put("phone", LoginUserHolder.instance.account().phone())
            json.put("kid", 173108934578178L)
            json.put("channel", 29)
            json.put("refer", 0)
            json.put("uid", LoginUserHolder.instance.account().uid())
        } catch (e: JSONException) {
            // Unlike the other builders here, this one shows a JSONException to the user as an
            // error toast. The request is still posted afterwards.
            ToastUtil.showError(e.message)
        }
        LoginApi.instance().post(
            "/teacherapi/audition/official/applyaudition/add", json, AuditionApplyCallback(success, failed)
        )
    }

}
