/*
 * Builds a dialog listing permission entries with a confirm and a back control, and shows it at
 * once unless m is 0. Each view holder configures one view when the dialog binds it: the tip text,
 * the permission list, and the buttons whose clicks report a boolean to the callback and then
 * dismiss the dialog. m decides the confirm action: -1 or 1 report true, and any other value
 * reports false and opens the app's settings screen.
 */
package com.obvalia.permission

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.utils.AndroidPlatformUtil
import com.belrano.baselogic.service.OnPermissionTipCallBack
import com.obvalia.baselogic.utils.permission.PermissionInfo
import com.obvalia.permission.adapter.PermissionInfoAdapter
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.widgets.NoShadowButton

/**
 * 用户权限错误提示信息
 */
class PermissionTipTeacherDialog(mContext: Activity, m: Int, infos: ObservableArrayList<PermissionInfo>, onPermissionTipCallBack: OnPermissionTipCallBack) : RendaVelDialog(mContext,
    R.layout.dialog_permission_tip_teacher
) {

    val hostActivity = mContext

    val tipType = m

    val permissionInfos = infos

    val callback = onPermissionTipCallBack

    /**
     * Private list given to the adapter; it is filled from permissionInfos only when the recycler
     * view is bound.
     */
    private var permissionList = ObservableArrayList<PermissionInfo>()

    init {
        // m of 0 dismisses right away, and with the check at the end of init the dialog is never
        // shown.
        if (m == 0) {
            dismiss(true)
        }

        addViewHolder(object : ViewHolder<TextView>(R.id.tvTip) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = hostActivity.resources.getString(R.string.parent_permission_tip_teacher)
            }
        })

        addViewHolder(object : ViewHolder<RecyclerView>(R.id.rvPermissionInfo) {
            override fun onGetView(dialog: RendaVelDialog?, view: RecyclerView) {
                // Portrait stacks entries vertically; any other orientation lays them out in a
                // horizontal row.
                if (hostActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    view.layoutManager = LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false)
                } else {
                    view.layoutManager = LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false)
                }
                view.adapter = PermissionInfoAdapter(hostActivity, permissionList)
                // Clearing before addAll keeps the list from doubling if this holder is bound more
                // than once.
                permissionList.clear()
                permissionList.addAll(permissionInfos)
            }
        })

        addViewHolder(object : ViewHolder<NoShadowButton>(R.id.btnConfirm) {
            override fun onGetView(dialog: RendaVelDialog?, view: NoShadowButton) {
                if (tipType == -1 || tipType == 1) {
                    view.text = "OK"
                    view.setOnClickListener {
                        callback?.onResult(true)
                        dialog?.dismiss(true)
                    }
                } else {
                    view.text = hostActivity.resources.getString(R.string.to_set)

                    view.setOnClickListener {
                        callback?.onResult(false)
                        openAppSettings()
                        dialog?.dismiss(true)
                    }
                }
            }

        })

        // The back control always reports false, without opening settings.
        addViewHolder(object : ViewHolder<View>(R.id.img_back) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    callback?.onResult(false)
                    dialog?.dismiss(true)
                }
            }

        })


        if (m != 0) {
            show()
        }
    }

    private fun openAppSettings() {
        // If the platform helper throws, this falls back to the system app-details screen for this
        // package; a failure of that startActivity is not caught.
        try {
            AndroidPlatformUtil.openPermissionSettings(hostActivity)
        }catch (exception: Exception){
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package",hostActivity.packageName, null)
            hostActivity.startActivity(intent)
        }
    }
}
