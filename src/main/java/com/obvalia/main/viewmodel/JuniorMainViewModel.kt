/*
 * Runs three HTTP checks, each bound to lifeCycleOwner through inject, and publishes its outcome
 * to its own LiveData field for observers. Results are sent with postValue, so the request
 * callbacks may run off the main thread. The three requests share no state and can be called in
 * any order. They differ in what they post: isShow is only ever set to true, tipsModel is set only
 * when the response carries an ent object, and needShare is set on every response, including
 * failures.
 */
package com.obvalia.main.viewmodel

import androidx.lifecycle.MutableLiveData

import com.belrano.baselogic.base.AppHelper
import com.obvalia.main.viewmodel.model.ClassReportTipsModel
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class JuniorMainViewModel : RendaVelViewModel() {
    /**
     * Nothing here sets this to false, so observers see either no value or true.
     */
    val isShow = MutableLiveData<Boolean>()
    val tipsModel = MutableLiveData<ClassReportTipsModel>()
    val needShare = MutableLiveData<Boolean>()


    fun getWeChatBindStatus() {
        HttpTaskBuilder("/kidstudentother/wechat/bind/check/curriculum")
            .addParam("stuid", AppHelper.instance().memberId())
            .inject(lifeCycleOwner)
            .setOnHttpTaskDelegate { task ->
                if (task.result.success) {
                    // If the response has no ent object, nothing is posted, because ent is checked
                    // for null before use.
                    val ent = task.result.responseJSONObject.optJSONObject("ent")
                    if (ent != null && ent.optBoolean("show")) {
                        isShow.postValue(true)
                    }
                }
            }.execute()
    }

    /**
     * The flag is sent unchanged as the tabafterclass query parameter.
     */
    fun getClassReportTips(showAfterClass:Boolean) {
        HttpTaskBuilder("/kidapi/kidstudentother/afterclass/tab/bottom/tips")
            .addParam("tabafterclass", showAfterClass)
            .inject(lifeCycleOwner)
            .setOnHttpTaskDelegate { task ->
                if (task.result.success) {
                    // A missing ent ends the callback early, so tipsModel keeps whatever value it
                    // had before.
                    val ent = task.result.responseJSONObject.optJSONObject("ent")
                        ?: return@setOnHttpTaskDelegate
                    // optString gives empty text for a missing key, so the model is always built
                    // from non-null strings.
                    val tipsText = ent.optString("tipstext")
                    val routeUrl = ent.optString("routeurl")
                    val model = ClassReportTipsModel(tipsText, routeUrl)
                    tipsModel.postValue(model)
                }
            }.execute()
    }

    fun checkStudyDiaryWeeklyShare() {
        HttpTaskBuilder("/cottage/hasshareweekly")
            .inject(lifeCycleOwner)
            .setOnHttpTaskDelegate { task ->
                if (!task.result.success) {
                    needShare.postValue(false)
                } else {
                    val body =  task.result.responseJSONObject.optJSONObject("ent")
                    // This is true only for a successful response whose ent has shouleshare set to
                    // true; an ent without that key posts false.
                    needShare.postValue((body != null) && body.optBoolean("shouleshare"))
                }
            }.execute()
    }
}
