/*
 * Provider contract that shows a dialog for a star count, then calls back with no arguments.
 */
package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

interface ClassRoomStarDialogService : IProvider {

    fun showClassRoomStarDialog(
        activity: Activity,
        star: Int,
        callback: () -> Unit
    )
}
