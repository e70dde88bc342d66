/*
 * Shows a dialog that fills its layout from a JSON object and a preformatted time string, binding
 * one view per registered view holder. The teacher section reads only the first entry of
 * "lessoninfo" and wires the agree button. Clicking agree closes this dialog, then runs
 * MakeAppointmentOperation's confirmation step. Only when that step calls back is the hold-time
 * request sent, and the outcome goes to the agree callback.
 */
package cn.obvalia.talk.module.schedule.widget

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.talk.R
import cn.obvalia.talk.module.appointment.model.Schedule
import cn.obvalia.talk.module.schedule.operation.MakeAppointmentOperation

import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeUtil

import org.json.JSONObject

class AppointmentStudySuccessionDlg(
    val activity: Activity,
    val timeString:String,
    val data: JSONObject,
    val sourceType: Int,
    agree: (Boolean, Schedule) -> Unit,
) :
    RendaVelDialog(activity,cn.obvalia.talk.R.layout.appointment_dialog_fix_appointment_study_succession) {
    init {
        addViewHolder(object : ViewHolder<View>(R.id.ivClose) {
            override fun onGetView(dlg: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    // The close button passes false, while the agree and edit buttons pass true.
                    dismiss( false)
                }
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvTitleTips2) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                view.text = timeString
            }
        })

        addViewHolder(object : ViewHolder<ImageView>(R.id.ivTitle) {
            override fun onGetView(dlg: RendaVelDialog?, view: ImageView) {
                // optString returns an empty string when the key is absent, so the loader may get
                // an empty URL.
                ImageLoaderImpl.getInstance().displayImage(data.optString("recommendtitle"),view)
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.tvRecommendMarquee) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                val text = data.optString("recommendmarquee");
                val textBold = data.optString("recommendmarqueecolor");
                // The colour span starts at the first occurrence of the highlighted text and
                // covers its length. For example, text "Study 3 days" with highlight "3 days"
                // gives start 6 and length 6.
                view.text = SpanUtils.getColorSpan(text.indexOf(textBold, 0), textBold.length,
                    text,activity.resources.getColor(com.obvalia.course.R.color.norm_c_major3))
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.tvTips1) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                view.text = data.optString("recommendtips")
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.tvTips2) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                view.text = data.optString("recommendremark")
            }
        })
        addViewHolder(object : ViewHolder<ConstraintLayout>(R.id.constraintTeacher) {
            override fun onGetView(dlg: RendaVelDialog?, view: ConstraintLayout) {
                // dlg is nullable, so each lookup uses a safe call, and a null dialog leaves these
                // views unset.
                val tvTeacherName = dlg?.findViewById<TextView>(R.id.tvTeacherName)
                val tvDesc = dlg?.findViewById<TextView>(R.id.tvDesc)
                val ivTeacherAvatar = dlg?.findViewById<ImageView>(R.id.ivTeacherAvatar)
                val tvThirdTime = dlg?.findViewById<TextView>(R.id.tvThirdTime)
                val clAgreeStudyPlan = dlg?.findViewById<View>(R.id.clAgreeStudyPlan)
                val teachers = data.optJSONArray("lessoninfo")
                // When "lessoninfo" is missing or empty, the teacher views keep their layout
                // defaults and the agree button gets no click listener.
                if (teachers != null && teachers.length() > 0) {
                    val teacher = teachers.optJSONObject(0)
                    tvTeacherName?.text = teacher.optString("nickname")
                    ImageLoaderImpl.getInstance().displayCircleImage(teacher.optString("avatar"), ivTeacherAvatar, R.drawable.default_avatar)
                    val stamp = teacher.optLong("stamp")
                    // stamp is in seconds and is scaled to milliseconds for formatting. For
                    // example, 1700000000 becomes 1700000000000.
                    val timeText = TimeUtil.formatTime(stamp * 1000, "MM-dd（E）HH:mm")
                    tvThirdTime?.text = timeText
                    tvDesc?.text = teacher.optString("canholdtips")
                    clAgreeStudyPlan?.setOnClickListener {
                        val schedule = Schedule()
                        schedule.initUid(teacher.optLong("teaid"))
                        // The schedule keeps the stamp in seconds, unlike the formatted text
                        // above.
                        schedule.stamp = stamp
                        // timeText is passed along so the confirmation shows the same time as the
                        // dialog.
                        MakeAppointmentOperation.checkApproachConfirm(
                            activity,
                            schedule,
                            sourceType,
                            timeText,
                            {
                                // The progress indicator is shown before the request, and both
                                // onError and onSuccess hide it again.
                                XCProgressHUD.show(activity)
                                MakeAppointmentOperation.requestHoldTime(
                                    schedule,
                                    teacher.optLong("kid"),
                                    activity,
                                    object : MakeAppointmentOperation.OnAppointOfficialClass {
                                        override fun onError(msg: String?) {
                                            RendavelToastUtils.show(msg)
                                            XCProgressHUD.dismiss(activity)
                                            dismiss(true)
                                        }

                                        override fun onSuccess(success: Boolean) {
                                            // agree runs only on the success path, with the flag
                                            // reported by the request and the schedule built
                                            // above.
                                            agree.invoke(success, schedule)
                                            XCProgressHUD.dismiss(activity)
                                        }
                                    })
                            })
                        // This runs right after the confirmation starts, so the confirmation and
                        // request continue after this dialog has closed, using activity as their
                        // context.
                        dismiss(true)
                    }
                }
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.clEditStudyPlan) {
            override fun onGetView(dlg: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    // The edit button only closes the dialog with true and takes no other action
                    // here.
                    dismiss(true)
                }
            }
        })


    }
}
