/*
 * Provider contract that shows a web finish-class progress dialog from JSON data and hands a Param
 * to the callback.
 */
package com.obvalia.talk.baseservice.service

import com.obvalia.log.Param
import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

import org.json.JSONException
import org.json.JSONObject

interface FinishClassProgressWebDialogService : IProvider {

    /**
     * Marked as throwing JSONException, so Java callers must handle it, while Kotlin callers are
     * not forced to.
     */
    @Throws(JSONException::class)
    fun showFinishClassProgressWebDialog(
        activity: Activity,
        progressData: JSONObject,
        callback: (param: Param) -> Unit
    )
}
