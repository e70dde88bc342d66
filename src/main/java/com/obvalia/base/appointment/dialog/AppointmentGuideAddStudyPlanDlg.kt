/*
 * Shows a dialog that offers to add a study plan with a teacher, starting one week after the given
 * start time, and sends the plan to the server when the user confirms. The init block binds each
 * view holder: fixed labels, the teacher's name and avatar, the given time string, and the start
 * time moved forward by 604800 seconds (seven days). The confirm button dismisses this dialog and
 * opens an AppointmentAlertDialog. Only that alert's kRight status calls requestAddStudyPlan. The
 * request's listener then opens the success route, through the transactor if one is present and
 * through the router otherwise, or shows the error message as a toast.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils

import com.obvalia.account.image.MemberInfo
import com.obvalia.base.appointment.R
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeUtil

/**
 * stampSeconds is in seconds. The display code multiplies it by 1000 before formatting, while the
 * request sends it in seconds plus 604800.
 */
class AppointmentGuideAddStudyPlanDlg(
    val activity: Activity,
    private val transactor: FragmentTransactor?,
    val timeString: String,
    val stampSeconds: Long,//开课时间
    val teacher: MemberInfo?,
    private val kidId: Long,
) : RendaVelDialog(
    activity,
    R.layout.f
) {
    /**
     * getCourseName returns this only when it is non-empty. Nothing shown assigns it anything but
     * an empty string, so each call asks the router.
     */
    private var courseName = ""
    init {
        addViewHolder(object : ViewHolder<View>(R.id.j) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dismissOnClick(dialog, it)
                }
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.D){
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.h)
            }

        })
        addViewHolder(object : ViewHolder<TextView>(R.id.E){
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = timeString
            }

        })
        addViewHolder(object : ViewHolder<TextView>(R.id.w){
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // A null teacher or display name is formatted as an empty string.
                view.text = activity.getString(R.string.e, teacher?.displayName?:"")
            }

        })
        addViewHolder(object : ViewHolder<TextView>(R.id.v){
            // Example: stampSeconds 1,700,000,000 becomes 1,700,000,000,000 + 604,800,000 ms, the
            // same moment one week later, shown as month-day, weekday and hour:minute.
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                //  开课时间是一个星期以后的
                view.text = TimeUtil.formatTime(
                    stampSeconds * 1000 + 604800 * 1000,
                    "MM-dd (E) HH:mm")
            }

        })
        addViewHolder(object : ViewHolder<ImageView>(R.id.k){
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                ImageLoadUtil.getImageLoader()
                    .displayCircleImage(teacher?.avatar, view, R.drawable.f)
            }

        })
        addViewHolder(object : ViewHolder<TextView>(R.id.e) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.c)
                view.setOnClickListener {
                    dismissOnClick(dialog, it)
                }
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.f) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.d)
                view.setOnClickListener {
                    // This dialog closes before the alert opens, so the request is started from
                    // the alert's callback and not from this button.
                    dialog?.dismiss(true)
                    showConfirmAlert()
                }
            }
        })


        courseName = ""
    }

    private fun dismissOnClick(dialog: RendaVelDialog?, view: View) {
        dialog?.dismiss(true)
    }

    /**
     * The stamp is sent in seconds shifted by one week, matching the date shown in the dialog. For
     * example, stamp 1,700,000,000 is sent as 1,700,604,800. teacherId is null when there is no
     * teacher. The result arrives through onAddStudyPlanResult.
     */
    private fun requestAddStudyPlan(activity: Activity, teacherId: Long?, stamp: Long, kidId: Long) {
        // dlg keeps a reference to this dialog so the listener can read its teacher, time string
        // and transactor after the dialog has been dismissed.
        val dlg = this
        HttpTaskBuilder("/kidapi/appointment/stu/add")
            .putParam("stamp", stamp+604800) //开课时间是一个星期以后的
            .putParam("teaid", teacherId)
            .putParam("source", 1)
            .putParam("kid", kidId)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener { task ->
                onAddStudyPlanResult(dlg, activity, kidId, task)
            }.build()
    }

    private fun onAddStudyPlanResult(dlg: AppointmentGuideAddStudyPlanDlg, activity: Activity, kidId: Long, task: HttpTask) {
        val result = task.result
        if (result.success) {
            val params = Param()
            params.put("teacherAvater", dlg.teacher?.avatar)
            params.put("fixedTime", dlg.timeString)
            params.put("courseName", dlg.getCourseName(kidId))
            // The transactor is used when present. Otherwise the same route and params are opened
            // from the activity.
            if (dlg.transactor != null) {
                dlg.transactor.transactActivity("/junior_appointment/parent/studyplan/success", params)
            } else {
                RouterConstants.openRoute(
                    activity,"/junior_appointment/parent/studyplan/success", params
                )
            }
        } else {
            RendavelToastUtils.showLongToast(result.errorMessage)
        }
    }

    /**
     * Asks the router's course service, passing the method getCourseName and the kid id, then
     * reads courseName from the returned JSON. optString yields an empty string when the key is
     * absent.
     */
    private fun getCourseName(kid: Long): String {
        if (courseName.isNotEmpty()) {
            return courseName
        }
        val params = Param()
        params.put("method","getCourseName")
        params.put("kid",kid)
        val jsonObject = RouterConstants.openRoute(activity,"/junior_appointment/service/appointment/course", params).data
        return jsonObject.optString("courseName")
    }

    /**
     * Formats the shifted start time twice, once as a date and once as weekday and time. Both
     * pieces go into one message, and each piece is coloured so the alert highlights them.
     */
    private fun showConfirmAlert() {
        val timeEn = TimeUtil.formatTime(stampSeconds * 1000 + 604800 * 1000,"yyyy-MM-dd") //开课时间是一个星期以后的
        val timeCn = TimeUtil.formatTime(stampSeconds * 1000 + 604800 * 1000,"E HH:mm")

        var timeByPhone = activity.getString(R.string.n0,timeEn,timeCn)

        // indexOf finds the first occurrence of each piece in the message. The second applyColor
        // call receives spanUtils instead of timeByPhone, so it builds on the first result.
        var spanUtils: SpannableString = SpanUtils.applyColor(
            timeByPhone.indexOf(
                timeEn
            ),
            timeEn.length,
            timeByPhone,
            ResourcesUtils.getColor(activity, R.color.b)
        )

        spanUtils = SpanUtils.applyColor(
            timeByPhone.indexOf(timeCn),
            timeCn.length,
            spanUtils, ResourcesUtils.getColor(activity, R.color.b)
        )
        val dlg = this
        // getCourseName runs here, and it runs again after a successful request. onStatusClick
        // forwards every status, but onAlertStatus acts only on kRight.
        val alert: AppointmentAlertDialog = AppointmentAlertDialog(
            activity,
            activity.getString(R.string.o0),
            spanUtils,
            null,
            teacher?.avatar,
            timeCn,
            getCourseName(kidId),
            activity.getString(R.string.z),
            activity.getString(R.string.m0),
            null,
            onStatusClick = { status ->
                onAlertStatus(dlg, status)
            })
        alert.show()
    }

    private fun onAlertStatus(dlg: AppointmentGuideAddStudyPlanDlg, status: AppointmentAlertStatus) {
        // Any other status sends no request. The guide dialog is already dismissed at that point.
        if (status == AppointmentAlertStatus.kRight) {
            requestAddStudyPlan(dlg.activity, dlg.teacher?.id,dlg.stampSeconds, dlg.kidId)
        }
    }
}
