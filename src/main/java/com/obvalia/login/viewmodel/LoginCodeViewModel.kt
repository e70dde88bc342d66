/*
 * Drives sign-in by SMS code. Each method fires one asynchronous request and reports back through
 * one of three LiveData fields: fetchAreaCode sets areaCode, requestVerifyCode sets
 * verifyCodeData, and loginByVerifyCode sets loginResult. The HTTP requests are built with the
 * lifeCycleOwner inherited from RendaVelViewModel, while the login itself goes through
 * AccountHelper's account task. loginByVerifyCode takes a vtype string, and requestVerifyCode
 * reads one from the server reply and posts it in verifyCodeData.
 */
package com.obvalia.login.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obvalia.account.UserRegisterFieldsV2
import com.obvalia.account.callback.AccountTaskCallbackExpanded
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.login.model.LoginResultModel
import com.obvalia.login.model.VerifyCodeModel
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.LogEx
import org.json.JSONException
import org.json.JSONObject

class LoginCodeViewModel : RendaVelViewModel() {

    /**
     * Gets one VerifyCodeModel per reply to requestVerifyCode; a failed reply posts an empty
     * vtype, captcha id 0, an empty URL and the server's error message.
     */
    val verifyCodeData: MutableLiveData<VerifyCodeModel> = MutableLiveData()
    val loginResult: MutableLiveData<LoginResultModel> = MutableLiveData()
    /**
     * Nullable because a successful reply with no data posts null; a failed request posts nothing,
     * so observers keep the previous value.
     */
    val areaCode: MutableLiveData<String?> = MutableLiveData()


    /**
     *  获取用户默认区号
     */
    fun fetchAreaCode(){
        HttpTaskBuilder("/baseapi/base/account/area/get").setLifecycleOwner(lifeCycleOwner).setListener {
            if (it.result.success) {
                areaCode.setValue(it.result.data?.optString("area"))
            }
        }.build()
    }

    /**
     *  验证码登录
     */
    fun loginByVerifyCode(countryCode:String,phone:String,
                          verifyCode:String, vtype: String){
        val user = UserRegisterFieldsV2()
        user.area = countryCode
        user.phone = phone
        user.code = verifyCode
        // No promotion code (0): the request then carries no refer_code. The category is fixed at 1.
        user.cate = 1
        user.vtype = vtype
        // When the reply has no isnew flag, or data is null, the account counts as new, so a null
        // data object gives isNew true.
        AccountHelper.getAccountTask().registerV2(user, AccountTaskCallbackExpanded { s, _, error, data ->
            loginResult.setValue(LoginResultModel(s, data?.optBoolean("isnew", true) ?: true, error))
        })
    }


    /**
     * 验证码登录 / 注册
     */
    fun requestVerifyCode(countryCode:String,phone:String,captchaId: Long,pictureCode:String) {
        val params = JSONObject()
        // A JSONException is only printed, and the request below is still sent with whatever
        // fields were added before it.
        try {
            params.put("area", countryCode)
            params.put("phone", phone)
            params.put("cate", 1)
            params.put("captchaid", captchaId)
            params.put("captchacode", pictureCode)
        } catch(e:JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/base/account/vcode/login/regist/get").setLifecycleOwner(lifeCycleOwner).putParams(params).setListener { response->
            val result = response.result
            if (result.success) {
                val data: JSONObject = result.data
                val ent = data.optJSONObject("ent")!!
                // Only status 1 means a picture code is needed; any other value, or a missing
                // status (read as 0), means it is not.
                val needPictureCode = ent.optInt("status") == 1
                LogEx.log("need picture code: $needPictureCode")
                val pictureCodeId = ent.optLong("captchaid")
                val pictureUrl = ent.optString("captchaurl")
                val vType: String = ent.optString("vtype")
                verifyCodeData.setValue(VerifyCodeModel(true,vType,needPictureCode,pictureCodeId,
                                        pictureUrl,false,""))
            } else {
                verifyCodeData.setValue(VerifyCodeModel(false,"",false,0L,
                        "",false,response.result.errorMessage))
            }
        }.build()
    }

}
