/*
 * Builds a dialog from a Param's "title", "content" and "btn" values, using empty strings when
 * Param is null. The builder's button callback runs normalResult. dismiss does nothing until
 * createDialog has built the dialog.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import com.obvalia.log.Param
import com.obvalia.talk.baseui.dialog.NormDialogueDialog

class AbnormalDialog constructor(activity: Activity, param: Param?, normalResult:() ->Unit) {
    private var builder: NormDialogueDialog.Builder?=null
    private var dialog:NormDialogueDialog?=null

    init {
        builder=NormDialogueDialog.Builder(activity).r().B((param?.b("title") ?: "") as String).x((param?.b("content") ?: "") as String).q().y((param?.b("btn") ?: "") as String).z {
            normalResult()
            it.d(true) }
    }

    fun dismiss() {
       dialog?.d(true)
    }

    fun createDialog() {
        dialog=builder?.a()
    }

}
