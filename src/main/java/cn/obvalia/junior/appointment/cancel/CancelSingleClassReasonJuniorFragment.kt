/*
 * Lets the user cancel one booked lesson, identified by routed arguments, with a reason. After
 * setup, type 1 shows a warning dialog for an extra course, while other types load the cancel
 * reasons and tips from CancelAppointmentOperation, then show the list and a warning dialog. The
 * submit button sends the request type 0 by CancelAppointmentOperation and any other type by a
 * direct HTTP call to the cancel-time endpoint. On success each path posts a kCancelAppointment
 * event on EventBus, then leaves by the fragment transactor or by finishing the host activity.
 * cancelTipCode and reasonAdapter are filled during loading and read when the user submits.
 */
package cn.obvalia.junior.appointment.cancel

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentCancelSingleClassReasonJuniorBinding
import cn.obvalia.junior.appointment.operation.CancelAppointmentOperation
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.course.schedule.MakeAppointmentDlg
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import de.greenrobot.event.EventBus

@Route(path = "/junior_appointment/cancel/outer")
class CancelSingleClassReasonJuniorFragment : BaseFragment<FragmentCancelSingleClassReasonJuniorBinding>() {

    /**
     * Seconds-based lesson time: each use multiplies it by 1000 before passing it to millisecond
     * time helpers.
     */
    @Autowired(name = "stamp")
    @JvmField
    var stamp: Long = 0L

    /**
     * Chooses the flow: 1 takes the extra-course dialog and the cancel-time request, 0 takes the
     * reason list and the course cancel; any other value still loads reasons but submits through
     * submitCancelTime.
     */
    @Autowired(name = "type")
    @JvmField
    var type: Int = 0

    @Autowired(name = "lessonid")
    @JvmField
    var lessonid: Long = 0L

    /**
     * Stays 0 until the reason list loads, then is sent unchanged with the course cancel request.
     */
    private var cancelTipCode = 0
    /**
     * Remains null when the loaded reason list is empty or when type is 1, so the submit button
     * then skips its reason check.
     */
    private var reasonAdapter: CancelReasonJuniorAdapter? = null

    override fun getLayoutResId(): Int = R.layout.fragment_cancel_single_class_reason_junior

    override fun initData(): Boolean {
        ARouter.d().f(this)
        // A zero stamp makes setup report false, since every request and dialog here depends on
        // that value.
        return stamp != 0L
    }

    override fun initViews() {
        if (type == 1) {
            showCancelViceCourseDialog(activity!!, stamp) {

            }
        } else {
            loadReasonList()
        }
        bindSubmitButton()
    }

    private fun bindSubmitButton() {
        dataBindingView.run {
            // The reason check runs only when an adapter exists: a reported -1 shows a toast and
            // stops the submit.
            a.setOnClickListener {
                reasonAdapter?.let {
                    if (it.b() == -1) {
                        RendavelToastUtils.b(R.string.single_class_cancel_reason_toast)
                        return@setOnClickListener
                    }
                }
                if (type == 0) {
                    submitCancelCourse()
                } else {
                    submitCancelTime(b.text.toString())
                }
            }
        }
    }

    private fun submitCancelTime(refuseReason: String) {
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/cancel/time")
            .a("stamp", stamp)
            .a("reason", refuseReason)
            .m(this)
            .n {
                it.b.run {
                    if (a) {
                        // Success needs both the response flag and a true "result" inside the
                        // "ent" object; a false result shows a fixed failure toast instead.
                        if (d.optJSONObject("ent").optBoolean("result")) {
                            RendavelToastUtils
                                .e(getString(R.string.my_reserve_cancel_successfully))
                            EventBus.b().i(Event(AppointmentEventType.kCancelAppointment))
                            // The elvis operator finishes the host activity when
                            // mFragmentTransactor is null or its call yields null.
                            mFragmentTransactor?.transactBack() ?: activity?.finish()
                        } else {
                            RendavelToastUtils.e("取消预约失败")
                        }
                    } else {
                        RendavelToastUtils.e(d())
                    }
                }
            }
            .d()
    }

    private fun submitCancelCourse() {
        // Sends the stamp, lesson id, stored tip code, typed text and reason index, with -1 when
        // no adapter exists.
        CancelAppointmentOperation.m(
            this,
            stamp,
            lessonid,
            cancelTipCode,
            dataBindingView.b.text.toString(),
            reasonAdapter?.b() ?: -1
        ) { task ->
            task.b.run {
                if (a) {
                    val scheduleJson = d.optJSONObject("schedule")
                    val w: Int? = scheduleJson?.optInt("w")
                    val h: Int? = scheduleJson?.optInt("h")
                    val m: Int? = scheduleJson?.optInt("m")
                    // optInt on a present object never returns null, so this branch depends only
                    // on "schedule" being present; a missing w, h or m comes through as 0. Minutes
                    // are zero-padded, so 9 and 5 show as "9:05".
                    if (scheduleJson != null && w != null && h != null && m != null) {
                        // The event is posted before the alert opens, so listeners refresh even if
                        // the alert cannot be shown.
                        EventBus.b().i(Event(AppointmentEventType.kCancelAppointment))
                        showRescheduleAlert("${getWeekdayName(w)} $h:${m.toString().padStart(2, '0')}")
                    } else {
                        RendavelToastUtils.e(getString(R.string.my_reserve_cancel_successfully))
                        EventBus.b().i(Event(AppointmentEventType.kCancelAppointment))
                        mFragmentTransactor?.transactBack() ?: activity?.finish()
                    }
                } else {
                    RendavelToastUtils.e(d())
                }
            }
        }
    }

    /**
     * Index 0 maps to Sunday and 6 to Saturday; any other value, such as 7 or -1, also yields
     * Saturday.
     */
    private fun getWeekdayName(weekday: Int): String {
        return when (weekday) {
            0 -> resources.getString(R.string.sunday)
            1 -> resources.getString(R.string.monday)
            2 -> resources.getString(R.string.tuesday)
            3 -> resources.getString(R.string.wednesday)
            4 -> resources.getString(R.string.thursday)
            5 -> resources.getString(R.string.friday)
            6 -> resources.getString(R.string.saturday)
            else -> resources.getString(R.string.saturday)
        }
    }

    private fun showRescheduleAlert(timeDesc: String) {
        // The alert needs a live host; if the activity is gone no success message is shown.
        if (RendaVelBaseActivity.e(mActivity) || mActivity == null) {
            return
        }

        SimpleAlert.Builder(mActivity!!)
            .v(getString(R.string.my_reserve_cancel_successfully))
            .u(getString(R.string.guide_cancel_fixed_appointment_content, timeDesc))
            .s(false)
            .r(getString(R.string.guide_cancel_fixed_appointment_confirm))
            .o(getString(R.string.guide_cancel_fixed_appointment_cancel))
            .t {
                when (it) {
                    SimpleAlert.SimpleAlertStatus.kConfirm,
                    SimpleAlert.SimpleAlertStatus.kClose -> {
                        // Posting defers the back navigation until the alert callback has
                        // returned, so leaving runs after the alert's own handling.
                        Handler().post {
                            mFragmentTransactor?.transactBack() ?: activity?.finish()
                        }
                    }
                    SimpleAlert.SimpleAlertStatus.kCancel -> {
                        // The third choice does not leave this screen but opens the study plan
                        // route on top of it.
                        RouterConstants.g(activity, "/junior_appointment/parent/studyplan")
                    }
                    else -> {}
                }
            }.g()
    }

    private fun showReasonList(reasonList: ArrayList<CancelReason>) {
        // An empty list hides the list view and keeps reasonAdapter null, so submitting then needs
        // no reason.
        if (reasonList.isEmpty()) {
            dataBindingView.c.visibility = View.GONE
        } else {
            dataBindingView.c.visibility = View.VISIBLE
            reasonAdapter = CancelReasonJuniorAdapter(context, reasonList)
            dataBindingView.c.adapter = reasonAdapter
        }
    }

    private fun loadReasonList() {
        // The progress indicator is hidden in both callbacks, so it does not stay up after success
        // or error.
        XCProgressHUD.g(activity)
        CancelAppointmentOperation.n(activity, stamp, object : CancelAppointmentOperation.OnGetSingleClassCancelTip {
            override fun a(
                tip: String?,
                tipTail: String?,
                tipCode: Int,
                reasonList: ArrayList<CancelReason>,
                isInAppointmentNotice: Int,
                newStamp: Long
            ) {
                // The tip code is stored before the dialog opens, so it is in place for any later
                // submit.
                cancelTipCode = tipCode
                XCProgressHUD.c(activity)
                showReasonList(reasonList)
                // The dialog receives the routed stamp, not newStamp from the response.
                showCancelCourseDialog(activity!!, stamp, tipTail, tip) {
                }
            }

            override fun b(errorMsg: String?) {
                XCProgressHUD.c(activity)
                RendavelToastUtils.c(errorMsg)
                // A load error shows the message and leaves, as the screen has no reasons to
                // offer.
                mFragmentTransactor?.transactBack() ?: activity?.finish()
            }
        })
    }

    /**
     * The function runs only on the kCancel status, while kConfirm leaves the screen through a
     * posted call; any other status does nothing.
     */
    private fun showConfirmDialog(tip: String, function: () -> Unit) {
        SimpleAlert.Builder(activity!!)
            .v(tip)
            .o(getString(R.string.cancel_auto_appointment_affirm))
            .r(getString(R.string.appointment_cancel_cancel_btn))
            .t { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
                    function()
                } else if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    Handler().post {
                        mFragmentTransactor?.transactBack() ?: activity?.finish()
                    }
                }
            }.g()
    }

    private fun showCancelCourseDialog(
        activity: Activity,
        stamp: Long,
        cancelTipTail: String?,
        tip: String?,
        onClick: () -> Unit
    ) {
        // Both arguments are milliseconds, and the result is compared with 24 * 60 = 1440.
        val isIn24Tip = TimeUtil.u(System.currentTimeMillis(), stamp * 1000) < 24 * 60
        // With BaseApp.P() true, a lesson inside the window gets the 24-hour tip in grey and a
        // later one gets the normal tip in yellow; with it false, the official tip is always grey.
        val baseTips = if (BaseApp.P())
            if (isIn24Tip)
                R.string.single_class_cancel_tip_24 else R.string.single_class_cancel_tip
        else
            R.string.official_class_cancel_tip
        val color = if (BaseApp.P())
            if (isIn24Tip)
                R.color.text_color_50 else R.color.main_yellow
        else R.color.text_color_50
        // The formatted lesson time fills the format argument of the chosen tip string.
        val tipString = activity.getString(baseTips, GeneralTimeUtil.c(activity, stamp * 1000))
        val tipDetail = "$tipString\n${cancelTipTail ?: ""}"
        // Only the text after the first line (the newline plus cancelTipTail) gets the colour:
        // start is tipString.length and length is the remainder. A null tail is treated as empty.
        val msger: CharSequence = SpanUtils.f(
            tipString.length,
            tipDetail.length - tipString.length,
            tipDetail,
            ResourcesUtils.a(activity, color)
        )
        MakeAppointmentDlg.b(
            msger, activity,
            R.color.main_green, 0,
            R.string.appointment_cancel_confirm_btn,
            R.string.appointment_cancel_cancel_btn,
            false, false, null
        ) { confirm, _ ->
            if (confirm) {
                // A non-empty second tip adds one more confirmation step before onClick; a null or
                // empty tip runs onClick at once.
                if (!TextUtils.isEmpty(tip)) {
                    showConfirmDialog(tip!!, onClick)
                } else {
                    onClick()
                }
            } else {
                // Declining the dialog leaves the screen without sending any request.
                mFragmentTransactor?.transactBack() ?: activity.finish()
            }
        }
    }

    private fun showCancelViceCourseDialog(activity: Activity, stamp: Long,
                                           onClick: () -> Unit) {
        val baseTips = R.string.vice_course_cancel_tip
        val color = R.color.text_color_50
        val tipString = activity.getString(baseTips, GeneralTimeUtil.c(activity, stamp * 1000))
        // There is no tail text, so the coloured span covers only the trailing newline: if
        // tipString has 30 characters, the span starts at 30 with length 1.
        val tipDetail = "$tipString\n"
        val msger: CharSequence = SpanUtils.f(
                tipString.length,
                tipDetail.length - tipString.length,
                tipDetail,
                ResourcesUtils.a(activity, color)
        )
        MakeAppointmentDlg.b(
                msger, activity,
                R.color.main_green, 0,
                R.string.appointment_cancel_confirm_btn,
                R.string.appointment_cancel_cancel_btn,
                false, false, null
        ) { confirm, _ ->
            if (confirm) {
                // Unlike the course dialog, confirming runs onClick directly with no second tip
                // step.
                onClick()
            } else {
                mFragmentTransactor?.transactBack() ?: activity.finish()
            }
        }
    }
}
