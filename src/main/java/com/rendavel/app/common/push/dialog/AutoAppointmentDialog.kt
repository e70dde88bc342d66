/*
 * Builds a dialog for one auto appointment that cannot be cancelled. The dialog is assembled in
 * init by chaining addViewHolder calls, one per view id; each holder's onGetView fills or wires
 * its view from the captured data and activity. The dialog fills in the schedule time, a rounded
 * avatar, the teaname text and a tip string. It also makes an area clickable, which opens the
 * appointment list route and dismisses the dialog. Whatever path dismisses the dialog, the dismiss
 * listener ends by invoking dismissCallback, which lets the caller react.
 */
package com.rendavel.app.common.push.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.app.common.push.model.AutoAppointment
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.dialog.widget.BYCornerImageView as CornerImageView
import com.obvalia.utils.TimeUtil

open class AutoAppointmentDialog
    (val activity: Activity, data: AutoAppointment, private val dismissCallback: () -> Unit) :
    RendaVelDialog(activity, R.layout.dialog_auto_appointment) {
    init {
        this.addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<LottieAnimationView>(R.id.animation_view) {
                override fun onGetView(dialog: RendaVelDialog?, view: LottieAnimationView) {

                }
            }).addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_time) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // This uses the same time pattern and the same ×1000 scaling of firstschedule
                    // as the list rows in AutoAppointmentAdapter, so the single and multi dialogs
                    // show matching times.
                    view.setText(
                        TimeUtil.formatTime(
                            (data.firstschedule * 1000),
                            "MM-dd（E）HH:mm"
                        )
                    )
                }
            }).addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<CornerImageView>(R.id.iv_avatar) {
                override fun onGetView(
                    dialog: RendaVelDialog?,
                    view: CornerImageView
                ) {
                    // The dimension resource is read as a float and truncated to an Int, and that
                    // one radius is applied to all four corners.
                    val radius: Int = ResourcesUtils.getDimension(
                        activity,
                        R.dimen.avatar_corner_radius
                    ).toInt()
                    view.setCorners(radius, radius, radius, radius)
                    // The placeholder drawable is passed alongside the avatar URL for the loader
                    // to use when no image is available.
                    ImageLoadUtil.getImageLoader()
                        .displayImage(data.teaavatar, view, R.drawable.avatar_placeholder)
                }
            }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_name) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setText(data.teaname)
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_tip) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setText(activity.getText(R.string.auto_appointment_tip))
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.view_appointments) {

            private fun openAppointmentList(dialog: RendaVelDialog?, view: View) {
                // Navigation is started before the dismiss, so the route request is issued while
                // the dialog is still attached.
                ARouter.getInstance().build("/junior_appointment/list/junior").navigation();
                // onGetView receives a nullable dialog, so the dismiss is skipped when none was
                // supplied.
                if (dialog != null) {
                    dialog.dismiss(true);
                }

            }

            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                // The click listener captures the dialog instance handed to onGetView, and
                // openAppointmentList later dismisses that instance.
                view.setOnClickListener { view -> openAppointmentList(dialog, view) }
            }
        }).setCancelableOutSide(false).setCancelAble(false)
            .setOnByDialogDismissListener { dialog -> dismissCallback() }
    }
}
