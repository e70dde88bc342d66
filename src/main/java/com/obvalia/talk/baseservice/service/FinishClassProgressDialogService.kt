package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.log.Param

import org.json.JSONObject

/**
 * ARouter provider for the progress dialog shown after class.
 */
interface FinishClassProgressDialogService : IProvider {

    /**
     * The callback gets a Param (its "pupop" flag says whether a popup was shown).
     */
    fun showFinishClassProgressDialog(
        activity: Activity,
        progressData: JSONObject,
        callback: (param: Param) -> Unit
    )
}
