package com.obvalia.talk.baseservice.service

import com.obvalia.log.Param
import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

import org.json.JSONObject

/**
 * ARouter provider for the progress dialog shown after class.
 */
interface FinishClassProgressDialogService : IProvider {

    /**
     * The callback gets the dialog's result as a Param ("pupop" false when no dialog showed).
     */
    fun showFinishClassProgressDialog(
        activity: Activity,
        progressData: JSONObject,
        callback: (param: Param) -> Unit
    )
}
