package com.obvalia.login.viewmodel

import androidx.lifecycle.MutableLiveData
import com.belrano.baselogic.base.AppHelper
import com.obvalia.account.UserRegisterFieldsV2
import com.obvalia.login.model.LoginResultModel
import com.obvalia.login.model.VerifyCodeModel
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.LogEx
import org.json.JSONException
import org.json.JSONObject

/**
 * Each request reports its outcome by posting to a LiveData field, so observers must tell success
 * from failure by the model's own flag.
 */
class LoginCodeViewModel : RendaVelViewModel() {

    val verifyCodeData: MutableLiveData<VerifyCodeModel> = MutableLiveData()
    val loginResult: MutableLiveData<LoginResultModel> = MutableLiveData()
    val areaCode: MutableLiveData<String?> = MutableLiveData()


    /**
     *  获取用户默认区号
     */
    fun fetchAreaCode(){
        // The request is tied to lifeCycleOwner, and on failure nothing is posted, so observers of
        // areaCode keep their previous value.
        HttpTaskBuilder("/baseapi/base/account/area/get").setLifeCycleOwner(lifeCycleOwner).setListener {
            if (it.m_result.isSucceed) {
                // optString returns an empty string when "area" is absent; the posted value is
                // null only when the response carries no data object.
                areaCode.o(it.m_result._data?.optString("area"))
            }
        }.execute()
    }

    /**
     *  验证码登录
     */
    fun loginByVerifyCode(countryCode:String,phone:String,
                          verifyCode:String, vtype: String){
        val user = UserRegisterFieldsV2()
        user.mPhoneCode = countryCode
        user.mPhone = phone
        user.mVerifyCode = verifyCode
        // Promotion code and category are fixed here (0 and 1), so callers cannot vary them.
        user.mPromotionCode = 0
        user.mCate = 1
        // vtype should be the value returned in verifyCodeData by requestVerifyCode.
        user.mVTypeKey = vtype
        AppHelper.accountService().loginWithVerifyCode(user) { s, bNew, error ->
            loginResult.o(LoginResultModel(s,bNew,error))
        }
    }


    /**
     * 验证码登录 / 注册
     */
    fun requestVerifyCode(countryCode:String,phone:String,captchaId: Long,pictureCode:String) {
        val params = JSONObject()
        try {
            params.put("area", countryCode)
            params.put("phone", phone)
            params.put("cate", 1)
            params.put("captchaid", captchaId)
            params.put("captchacode", pictureCode)
        } catch(e:JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/base/account/vcode/login/regist/get").setLifeCycleOwner(lifeCycleOwner).setParams(params).setListener { response->
            val result = response.m_result
            if (result.isSucceed) {
                val data: JSONObject = result._data
                // Throws if a successful response lacks "ent"; only the success branch reaches
                // this.
                val ent = data.optJSONObject("ent")!!
                // Only a status of exactly 1 asks for a picture code; a missing status reads as 0
                // and means none is needed.
                val needPictureCode = ent.optInt("status") == 1
                LogEx.log("need picture code: $needPictureCode")
                val pictureCodeId = ent.optLong("captchaid")
                val pictureUrl = ent.optString("captchaurl")
                val vType: String = ent.optString("vtype")
                verifyCodeData.o(VerifyCodeModel(true,vType,needPictureCode,pictureCodeId,
                                        pictureUrl,false,""))
            } else {
                // Failure posts an empty vtype and a zero captcha id, so the error message is the
                // only usable field.
                verifyCodeData.o(VerifyCodeModel(false,"",false,0L,
                        "",false,response.m_result.errorMsg()))
            }
        }.execute()
    }

}
