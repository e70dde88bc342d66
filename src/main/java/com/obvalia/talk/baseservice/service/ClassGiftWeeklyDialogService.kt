/*
 * Provider contract that shows the weekly class gift dialog from JSON data on an activity and
 * reports its close with a Param.
 */
package com.obvalia.talk.baseservice.service

import com.obvalia.log.Param
import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

import org.json.JSONObject

interface ClassGiftWeeklyDialogService : IProvider {

    fun showClassGiftWeeklyDialog(
        activity: Activity,
        classGiftWeeklyData: JSONObject,
        onClose: ((param: Param) -> Unit)
    )
}
