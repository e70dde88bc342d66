/*
 * Shows a dialog that presents a recommended study slot built from a JSON object, and books that
 * slot when the user accepts. Each view holder binds one view by id when the dialog supplies it:
 * the header text and image, a marquee with a colored substring, two tip lines, and a teacher card
 * filled from the first entry of "lessoninfo". Accepting runs confirmAppointment, whose trailing
 * lambda shows a progress overlay and calls appointOfficialClass. Its OnHoldTime callback then
 * either passes the result to the agree lambda or shows the failure message. The close button
 * dismisses with false, while the edit and accept buttons dismiss with true.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.base.appointment.R
import com.obvalia.image.glide.ImageLoaderImpl
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.base.appointment.operation.MakeAppointmentOperation
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeUtil
import org.json.JSONObject

/**
 * data supplies every displayed string by key through optString, so a missing key shows as an
 * empty string; agree receives the booking result together with the Schedule that was sent.
 */
class AppointmentStudySuccessionDlg(
    val activity: Activity,
    val timeString: String,
    val data: JSONObject,
    val scheduleType: Int,
    agree: (Boolean, Schedule) -> Unit
) : RendaVelDialog(
    activity,
    R.layout.appointment_dialog_fix_appointment_study_succession
) {
    init {
        addViewHolder(object : ViewHolder<View>(R.id.ivClose) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    // Close passes false to dismiss, unlike every other exit of this dialog.
                    dismiss(false)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvTitleTips2) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Shows the constructor's timeString, not the slot time formatted further down.
                view.text = timeString
            }
        })
        addViewHolder(object : ViewHolder<ImageView>(R.id.ivTitle) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                ImageLoaderImpl.instance.displayImage(
                    data.optString("recommendtitle"),
                    view
                )
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvRecommendMarquee) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                val recommendmarquee = data.optString("recommendmarquee")
                val recommendmarqueecolor = data.optString("recommendmarqueecolor")
                // highlights the first occurrence of the colored part inside the marquee text
                val startIndex = recommendmarquee.indexOf(recommendmarqueecolor, 0, false)
                // If the colored part is absent from the marquee, indexOf returns -1 and that
                // index goes to applyColor unchanged; a missing "recommendmarqueecolor" key yields
                // an empty string, which indexOf finds at 0 with length 0.
                view.text = SpanUtils.applyColor(
                    startIndex, recommendmarqueecolor.length,
                    recommendmarquee, activity.resources.getColor(
                        com.obvalia.course.R.color.norm_c_major3
                    )
                )
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvTips1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = data.optString("recommendtips")
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvTips2) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = data.optString("recommendremark")
            }
        })
        addViewHolder(object : ViewHolder<ConstraintLayout>(R.id.constraintTeacher) {
            override fun onGetView(dialog: RendaVelDialog?, view: ConstraintLayout) {
                // The card's children are looked up on the dialog rather than on the card view,
                // and each result is nullable, so every later assignment uses ?. and does nothing
                // when a view is not found.
                val tvTeacherName = dialog?.findViewById<TextView>(R.id.tvTeacherName)
                val tvDesc = dialog?.findViewById<TextView>(R.id.tvDesc)
                val ivTeacherAvatar = dialog?.findViewById<ImageView>(R.id.ivTeacherAvatar)
                val tvThirdTime = dialog?.findViewById<TextView>(R.id.tvThirdTime)
                val clAgreeStudyPlan = dialog?.findViewById<View>(R.id.clAgreeStudyPlan)

                val lessoninfo = data.optJSONArray("lessoninfo")
                // Only the first lesson is used; with no "lessoninfo" array or an empty one, the
                // card keeps its layout defaults and the accept button gets no click listener.
                if (lessoninfo != null && lessoninfo.length() > 0) {
                    val info = lessoninfo.optJSONObject(0)
                    tvTeacherName?.text = info.optString("nickname")
                    ImageLoaderImpl.instance.displayCircleImage(
                        info.optString("avatar"), ivTeacherAvatar,
                        R.drawable.default_avatar
                    )
                    // stamp is in seconds: it is multiplied by 1000 for formatTime, which takes
                    // milliseconds (for example 60 becomes 60000), while the Schedule below keeps
                    // the raw seconds.
                    val stamp = info.optLong("stamp")
                    // This local timeString shadows the constructor property, so
                    // confirmAppointment receives the formatted slot time, not the header text.
                    val timeString = TimeUtil.formatTime(
                        stamp * 1000,
                        "MM-dd（E）HH:mm"
                    )
                    tvThirdTime?.text = timeString
                    tvDesc?.text = info.optString("canholdtips")
                    clAgreeStudyPlan?.setOnClickListener {
                        // The Schedule carries only the teacher id and the slot stamp; "kid" is
                        // passed separately to appointOfficialClass.
                        val schedule = Schedule()
                        schedule.setUid(info.optLong("teaid"))
                        schedule.setStamp(stamp)
                        MakeAppointmentOperation.confirmAppointment(
                            activity,
                            schedule,
                            scheduleType,
                            timeString
                        ) {
                            // The overlay shown here is dismissed in both OnHoldTime callbacks, so
                            // any new result path must also call XCProgressHUD.dismiss.
                            XCProgressHUD.show(activity)
                            MakeAppointmentOperation.appointOfficialClass(
                                schedule,
                                info.optLong("kid"),
                                activity,
                                object :
                                    MakeAppointmentOperation.OnHoldTime {
                                    override fun onFailure(message: String?) {
                                        RendavelToastUtils.showShortToast(message)
                                        XCProgressHUD.dismiss(activity)
                                        // On failure the dialog is also dismissed and agree is not
                                        // called.
                                        dismiss(true)
                                    }

                                    override fun onSuccess(success: Boolean) {
                                        // agree receives the success flag exactly as reported, so
                                        // it may be called with false here too.
                                        agree(success, schedule)
                                        XCProgressHUD.dismiss(activity)
                                    }
                                })
                        }
                        // This runs on every click right after confirmAppointment returns, without
                        // waiting for its trailing lambda or the booking result.
                        dismiss(true)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
            }
        })
        addViewHolder(object : ViewHolder<View>(R.id.clEditStudyPlan) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    // Editing only closes the dialog with true; nothing is booked and agree is not
                    // called.
                    dismiss(true)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        })
    }
}
