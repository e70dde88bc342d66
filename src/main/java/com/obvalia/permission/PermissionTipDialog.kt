/*
 * Shows a dialog listing permission entries, set up through view holders registered in init that
 * RendaVelDialog fills in via onGetView. An entry whose name equals the title marker supplies the
 * heading text. Every other entry is copied into filteredInfos, which feeds the
 * PermissionInfoAdapter list. Both buttons appear only when selectedIndex isn't -1. Each button
 * dismisses the dialog and then invokes callback; the settings button first opens the app's
 * settings page.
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
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.permission.PermissionInfo
import com.obvalia.permission.adapter.PermissionInfoAdapter
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.widgets.NoShadowButton
import com.obvalia.utils.AndroidPlatformUtil

class PermissionTipDialog(
    val mContext: Activity,
    private val selectedIndex: Int,
    val infos: ObservableArrayList<PermissionInfo>,
    val callback: () -> Unit,
) : RendaVelDialog(mContext, R.layout.a) {

    /**
     * Holds the rows actually displayed: infos minus the title entry, rebuilt whenever the list
     * view is bound.
     */
    private var filteredInfos: ObservableArrayList<PermissionInfo> = ObservableArrayList()
    /**
     * Marks an entry as the heading source rather than a list row; it is matched against
     * PermissionInfo.name.
     */
    private val title: String = "title"

    init {
        // 标题
        addViewHolder(object : ViewHolder<TextView>(R.id.g) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The first entry with the marker name provides the heading through its tip. With
                // no such entry, or with a null tip, the channel-dependent default from
                // getTitleText is used.
                view.text = infos.firstOrNull {
                    title == it.name
                }?.tip ?: getTitleText()
            }
        })

        // 权限列表
        addViewHolder(object : ViewHolder<RecyclerView>(R.id.f) {
            override fun onGetView(dialog: RendaVelDialog?, view: RecyclerView) {
                // Portrait stacks rows vertically; landscape and any other orientation value lay
                // them out horizontally.
                view.layoutManager = when (mContext.resources.configuration.orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                    }
                    else -> {
                        LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    }
                }
                view.adapter = PermissionInfoAdapter(mContext, filteredInfos)
                // Clearing first keeps rows from being duplicated if onGetView runs again for the
                // same dialog.
                filteredInfos.clear()
                filteredInfos.addAll(infos.filter {
                    title != it.name
                })
            }
        })

        // 关闭按钮
        addViewHolder(object : ViewHolder<NoShadowButton>(R.id.a) {
            override fun onGetView(dialog: RendaVelDialog?, view: NoShadowButton) {
                // A selectedIndex of -1 hides this button; any other value, including other
                // negatives, shows it.
                view.visibility = if (selectedIndex != -1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                view.setOnClickListener {
                    dialog?.dismiss(true)
                    callback.invoke()
                }
            }
        })

        // 打开设置页面
        addViewHolder(object : ViewHolder<NoShadowButton>(R.id.b) {
            override fun onGetView(dialog: RendaVelDialog?, view: NoShadowButton) {
                view.visibility = if (selectedIndex != -1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                view.text = mContext.resources.getString(R.string.h)
                view.setOnClickListener {
                    // Settings are opened before the dialog is dismissed, and callback runs last,
                    // after the settings request has been sent.
                    openAppSettings()
                    dialog?.dismiss(false)
                    callback.invoke()
                }
            }
        })

        setCancelAble(true)
    }

    /**
     * 标题
     */
    private fun getTitleText(): String {
        return mContext.resources.getString(when {
            BaseApp.isRegularChannel() -> {
                R.string.a
            }
            else -> {
                R.string.b
            }
        })
    }

    /**
     * 跳转到设置页面
     */
    private fun openAppSettings() {
        // If the helper throws any exception, this falls back to the system app-details screen for
        // this package, addressed by a package: URI.
        try {
            AndroidPlatformUtil.openPermissionSettings(mContext)
        }catch (e: Exception) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", mContext.packageName, null)
            mContext.startActivity(intent)
        }
    }
}
