/*
 * ARouter provider contract for showing a permission tip on an activity for a list of
 * PermissionInfo; the outcome comes back through the passed OnPermissionTipCallBack, not a return
 * value.
 */
package com.belrano.baselogic.service

import android.app.Activity

import androidx.databinding.ObservableArrayList

import com.alibaba.android.arouter.facade.template.IProvider
import com.belrano.baselogic.utils.permission.PermissionInfo

interface PermissionTipService : IProvider {

    fun show(activity: Activity, type: Int, list: ObservableArrayList<PermissionInfo>, callBack: OnPermissionTipCallBack)
}
