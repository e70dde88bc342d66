/*
 * Provider contract that shows a classroom progress dialog built from a course detail JSON object
 * and hands a Param to onClose.
 */
package com.obvalia.talk.baseservice.service

import com.obvalia.log.Param
import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

import org.json.JSONObject

interface ClassRoomProgressDialogService : IProvider {

    fun showDialog(
        activity: Activity,
        optionalCourseDetail: JSONObject,
        onClose: ((param: Param) -> Unit)
    )
}
