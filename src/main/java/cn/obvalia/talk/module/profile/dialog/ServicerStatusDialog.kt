/*
 * Shows a cancelable dialog built from the given profile, with a servicer's avatar and status.
 * Each view holder is keyed to a view id in the dialog layout and binds one piece of it. The
 * avatar is loaded as a circle, with a default picture as the fallback. The status goes into a
 * StatusView, and the confirm button closes the dialog.
 */
package cn.obvalia.talk.module.profile.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.profile.profile.ServicerProfile
import com.belrano.baselogic.widgets.StatusView

/**
 * 服务号状态弹窗
 */
class ServicerStatusDialog(activity: Activity, profile: ServicerProfile) : RendaVelDialog(activity, R.layout.view_servicer_status_dialog) {
    init {
        // Both the back press and a tap outside the dialog close it.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        addViewHolder(object : ViewHolder<ImageView>(R.id.avAvatar) {
            override fun bindView(dialog: RendaVelDialog?, view: ImageView) {
                ImageLoaderImpl.getInstance().displayCircleImage(profile.avatar, view, R.drawable.default_avatar)
            }
        })
        addViewHolder(object: ViewHolder<StatusView>(R.id.ivStatus) {
            override fun bindView(dialog: RendaVelDialog?, view: StatusView) {
                view.setData(profile.status)
            }
        })
        addViewHolder(object : ViewHolder<View>(R.id.bnConfirm) {
            override fun bindView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { dismiss(true) }
            }
        })
    }
}
