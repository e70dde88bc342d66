package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.log.Param

import org.json.JSONException
import org.json.JSONObject

/**
 * Web-based variant of the finish-class progress dialog.
 */
interface FinishClassProgressWebDialogService : IProvider {

    /**
     * Declares JSONException so that Java callers must handle malformed progressData.
     */
    @Throws(JSONException::class)
    fun showFinishClassProgressWebDialog(
        activity: Activity,
        progressData: JSONObject,
        callback: (param: Param) -> Unit
    )
}
