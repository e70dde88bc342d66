package com.obvalia.talk.baseservice.service

import com.obvalia.log.Param
import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import org.json.JSONObject

interface StudyDiaryShareService : IProvider {
    /**
     * The callback receives a Param once sharing finishes.
     */
    fun shareStudyDiary(payload: JSONObject, activity: Activity, shareCallback: (param: Param) -> Unit)
}
