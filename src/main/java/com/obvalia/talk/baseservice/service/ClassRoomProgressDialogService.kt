package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.log.Param

import org.json.JSONObject

/**
 * ARouter provider for the classroom progress dialog.
 */
interface ClassRoomProgressDialogService : IProvider {

    /**
     * onClose gets a Param with the dialog result when the dialog closes.
     */
    fun showDialog(
        activity: Activity,
        optionalCourseDetail: JSONObject,
        onClose: (Param) -> Unit
    )
}
