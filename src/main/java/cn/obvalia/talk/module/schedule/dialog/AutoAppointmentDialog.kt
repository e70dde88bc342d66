/*
 * Builds a modal dialog announcing one automatic appointment: its first scheduled time, the
 * teacher's avatar and name, and a fixed tip. It also has a confirm button that routes to the
 * junior appointment list. All content comes from the AutoAppointment passed to the constructor
 * and is bound through view holders registered in init. Back presses and outside touches are
 * disabled. Whenever the dialog is dismissed, the function callback runs.
 */
package cn.obvalia.talk.module.schedule.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.talk.R
import cn.obvalia.talk.module.schedule.model.AutoAppointment
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.utils.TimeUtil

/**
 * The class is open so callers can subclass it. The data parameter is not kept as a property and
 * is only captured by the bindView closures below.
 */
open class AutoAppointmentDialog (
    val activity: Activity,
    data: AutoAppointment,
    val function: () -> Unit
) : RendaVelDialog(activity, R.layout.dlg_auto_appointment) {

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<LottieAnimationView>(R.id.lottieBg) {
            override fun bindView(holderDialog: RendaVelDialog?, animationView: LottieAnimationView) {
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvAppontmentTime) {
            override fun bindView(holderDialog: RendaVelDialog?, timeView: TextView) {
                // firstSchedule is multiplied by 1000 before formatting, so 1,600,000,000 becomes
                // 1,600,000,000,000. The pattern yields month-day, the weekday in full-width
                // parentheses, then hours and minutes.
                val time = TimeUtil.formatTime(data.firstSchedule * 1000, "MM-dd（E）HH:mm")
                timeView.text = time
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<CornerImageView>(R.id.ivTeacherAvatar) {
            override fun bindView(holderDialog: RendaVelDialog?, avatarView: CornerImageView) {
                // The space_6 dimension is truncated to whole pixels and used as the radius for
                // all four corners.
                val avatarPadding = ResourcesUtils.getDimension(activity, R.dimen.space_6).toInt()
                avatarView.setCornerRadius(
                    avatarPadding,
                    avatarPadding,
                    avatarPadding,
                    avatarPadding
                )
                // While data.avatar loads, or if it cannot be shown, default_avatar is passed as
                // the placeholder.
                ImageLoaderImpl.getInstance().displayImageWithPlaceholder(
                    data.avatar,
                    avatarView,
                    R.drawable.default_avatar
                )
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvTeacherName) {
            override fun bindView(holderDialog: RendaVelDialog?, nameView: TextView) {
                nameView.text = data.name
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvTeacherTip) {
            override fun bindView(holderDialog: RendaVelDialog?, tipView: TextView) {
                tipView.text = activity.getText(R.string.auto_appointment_tip)
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.tvConfirm) {
            override fun bindView(holderDialog: RendaVelDialog?, nameView: View) {
                nameView.setOnClickListener { v -> onConfirmClick(holderDialog, v) }
            }

            // Navigation is started before the dismiss. The dismiss then triggers the dismiss
            // listener, so function runs after the route is requested.
            private fun onConfirmClick(dialog: RendaVelDialog?, v: View) {
                ARouter.getInstance().build("/talk/appointment/list/junior").navigation()
                dialog?.dismiss(true)
            }
        }).setCancelable(false)
            .setCanceledOnTouchOutside(false).setOnDismissListener {
                // Because cancelling is disabled, the confirm button is the only dismiss path this
                // class itself sets up.
                function()
            }
    }
}
