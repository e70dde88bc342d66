package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.log.Param

import org.json.JSONObject

/**
 * ARouter provider for the weekly class gift dialog.
 */
interface ClassGiftWeeklyDialogService : IProvider {

    /**
     * onClose gets a Param with the dialog result once it closes (or at once when nothing is shown).
     */
    fun showClassGiftWeeklyDialog(
        activity: Activity,
        classGiftWeeklyData: JSONObject,
        onClose: ((data: Param) -> Unit)
    )
}
