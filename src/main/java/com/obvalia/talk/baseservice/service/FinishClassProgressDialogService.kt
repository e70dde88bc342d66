package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

import org.json.JSONObject

/**
 * ARouter provider for the progress dialog shown after class.
 */
interface FinishClassProgressDialogService : IProvider {

    /**
     * The callback's shouldShow value may be null.
     */
    fun showFinishClassProgressDialog(
        activity: Activity,
        progressData: JSONObject,
        callback: (shouldShow: Boolean?) -> Unit?
    )
}
