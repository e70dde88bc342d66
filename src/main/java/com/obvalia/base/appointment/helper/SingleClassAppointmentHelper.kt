/*
 * Runs the booking flow for one tapped time slot of a schedule table shown in an activity.
 * handleScheduleClick is the entry: a slot the signed-in account already holds only shows an
 * "already booked" alert; otherwise an optional parent check gates reserve. reserve either points
 * at the owner of a slot taken by someone else, runs checkCanHold and then confirmAppointment for
 * single-class courses, or books other course types directly through fetchStudentMargin. A
 * confirmed hold reports to AppointmentSingleClassResult, which checks renewal, looks one week
 * ahead and picks a success or study-plan dialog. lessonResidue and parentChecked are shared
 * state, and markScheduleApplied rewrites the tapped Schedule in place before posting an EventBus
 * event.
 */
package com.obvalia.base.appointment.helper

import android.app.Activity
import android.text.Spannable
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.dialog.AppointmentAlertDialog
import com.obvalia.base.appointment.dialog.AppointmentAlertStatus
import com.obvalia.base.appointment.dialog.AppointmentAlertView
import com.obvalia.base.appointment.dialog.AppointmentGuideAddStudyPlanDlg
import com.obvalia.base.appointment.dialog.AppontmentApproachConfirmDlg
import com.obvalia.base.appointment.dialog.MakeAppointmentDlg
import com.obvalia.base.appointment.dialog.RemindRenewDialog
import com.obvalia.base.appointment.model.RenewInfo
import com.obvalia.base.appointment.module.ReserveType
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.base.appointment.operation.MakeAppointmentOperation
import com.obvalia.base.appointment.operation.ScheduleTableOperation
import com.obvalia.base.appointment.utils.AppointmentOfficialCheck
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.course.base.Course
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.operation.CourseOperation
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.Util
import com.obvalia.utils.bitmap.BitmapUtil
import com.obvalia.utils.dialog.SDAlertDlg
import com.obvalia.utils.storage.AppKeyValueStore
import de.greenrobot.event.EventBus
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject
import java.util.Locale

/**
 * Holds the context for one schedule screen: activity hosts every dialog and toast, dateString is
 * prefixed to schedule.timeText in every date message, an approachHours of 0 turns the approach
 * confirmation off, and referUrl is only read by trackEvent.
 */
class SingleClassAppointmentHelper(
    val activity: Activity,
    private val transactor: FragmentTransactor?,
    private val member: MemberInfo?,
    val courseId: Long,
    private val classMode: Int,
    private val courseType: CourseType?,
    private val dateString: String,
    private val approachHours: Int,
    private val referUrl: String?
) {

    /**
     * Stays 0 until setLessonResidue is called. Any value above 0 skips the approach confirmation,
     * selects the plain R.string.J confirmation text and is passed on to holdOfficialClass, so it
     * must be set before the first tap to have any effect.
     */
    private var lessonResidue: Long = 0

    /**
     * Becomes true only when ParentCheckDlg reports 0, and is never reset, so later taps on this
     * helper skip the parent check.
     */
    private var parentChecked: Boolean = false

    /**
     * Returns this so the call can be chained straight after the constructor.
     */
    fun setLessonResidue(lessonResidue: Long): SingleClassAppointmentHelper {
        this.lessonResidue = lessonResidue
        return this
    }

    fun handleScheduleClick(schedule: Schedule) {
        // Compares the slot's occupant with the signed-in account. After markScheduleApplied
        // writes that id into occupy, tapping the same slot again lands here instead of booking it
        // twice.
        if (schedule.occupy == AccountImpl.getImpl().accountIdNumber) {
            val tips: String
            val spanText: Spannable

            if (BaseApp.isRegularChannel()) {
                tips = activity.getString(R.string.X, "{ICON}")
                // The "{ICON}" placeholder is six characters long, so startIndex + 6 is the end of
                // the span that insertCenteredImage replaces with the image.
                val startIndex = tips.indexOf("{ICON}")
                spanText = SpanUtils.insertCenteredImage(
                    activity,
                    tips,
                    startIndex,
                    startIndex + 6,
                    R.mipmap.a
                )

                AppointmentAlertDialog(
                    activity,
                    title = activity.getString(R.string.Y),
                    content = activity.getString(R.string.V),
                    tips = spanText,
                    imageUrl = member?.avatar,
                    message = dateString + schedule.timeText,
                    rightText = activity.getString(R.string.L),
                    viewCallback = { viewTag, textView ->
                        if (viewTag == AppointmentAlertView.kContentView) {
                            // The content line gets colour c, a text size of 16 (scaled pixels for
                            // a TextView) and a 20 dp top margin; the tips line only gets colour
                            // e.
                            textView.setTextColor(
                                ResourcesUtils.getColor(
                                    activity,
                                    R.color.c
                                )
                            )
                            textView.textSize = 16F
                            // The cast requires the content TextView to sit in a ConstraintLayout;
                            // the margin is written into the view's existing layout params.
                            val lp = textView.layoutParams as ConstraintLayout.LayoutParams
                            lp.topMargin = AutoSizeUtils.dp2px(activity, 20F)
                        } else if (viewTag == AppointmentAlertView.kTipsView) {
                            textView.setTextColor(
                                ResourcesUtils.getColor(
                                    activity,
                                    R.color.e
                                )
                            )
                        }
                    }
                ).show()
            } else {
                // Here the placeholder is a quote, three dots and a quote, five characters, which
                // is why the image span ends at startIndex + 5.
                tips = activity.getString(R.string.W, "\"...\"")
                val startIndex = tips.indexOf("\"...\"")
                spanText = SpanUtils.insertCenteredImage(
                    activity,
                    tips,
                    startIndex,
                    startIndex + 5,
                    R.drawable.a
                )
                SDAlertDlg.showMessageDialog(spanText, activity, null)
                    .setCancelVisible(false)
                    .setConfirmTextColor(R.color.o)
                    .setConfirmText(activity.getString(R.string.L))
            }
            // Returning here keeps an already-held slot away from the parent check, from reserve
            // and from the click tracking below.
            return
        }

        // Reads the stored switch and treats a missing key as true, so the check is on unless it
        // has been stored as false.
        val showParentCheckAlert: Boolean =
            AppKeyValueStore.getBooleanWithDefault(
                "open_parent_check",
                true
            )
        // The parent check applies only on the regular channel. reserve runs only when the dialog
        // reports 0; any other result drops the tap.
        if (BaseApp.isRegularChannel() && showParentCheckAlert && !parentChecked) {
            ParentCheckDlg().showDialog(activity, true) {
                if (it == 0) {
                    parentChecked = true
                    reserve(schedule)
                }
            }
        } else {
            reserve(schedule)
        }
        // Tracking is sent as soon as the tap is dispatched, even when the parent dialog is still
        // open or is later refused.
        trackEvent(
            "1.2_A670015_page.2_Default_area.2_A2920013_ele",
            "教师单次预约课表页(限来源)_单次预约时间点击",
            schedule.uid,
            ""
        )

    }

    /**
     * Books a slot that the current account does not hold yet. Slots held by someone else only
     * lead to the owner, single-class courses pass through checkCanHold and confirmation, and all
     * other course types are booked at once.
     */
    private fun reserve(schedule: Schedule) {
        // Occupied here means held by another account, since the caller already returned for the
        // account's own slots.
        if (schedule.isOccupied) {
            SimpleAlert.Builder(activity)
                .setTitle(activity.getString(R.string.s0))
                .setMessage(
                    activity.getString(
                        R.string.p0,
                        schedule.timeText
                    )
                )
                .setConfirmText(activity.getString(R.string.r0))
                .setNegativeText(activity.getString(R.string.q0))
                .setListener {
                    // Only the kCancel status navigates. Course and official classes resolve the
                    // course type from schedule.kid and open the course detail with the purchased
                    // channel. Any other reserve type opens the servicer's profile through the
                    // ProfileService that ARouter resolves.
                    if (it == SimpleAlert.SimpleAlertStatus.kCancel) {
                        if (schedule.reserveType == ReserveType.kCourseClass || schedule.reserveType == ReserveType.kOfficialClass) {
                            CourseOperation.getCourseType(
                                activity,
                                schedule.kid,
                                object : CourseOperation.OnGetCourseType {
                                    override fun onSuccess(courseType: CourseType) {
                                        val option = CourseDetailOption().apply {
                                            channel = Channel.kPurchased
                                        }
                                        CourseDetailActivity.start(
                                            activity,
                                            Course(
                                                schedule.kid,
                                                courseType
                                            ),
                                            option
                                        )
                                    }

                                    override fun onFailure(msg: String) {
                                    }
                                })
                        } else {
                            (ARouter.getInstance()
                                .build("/app_common/service/profile")
                                .navigation() as ProfileService).openMemberProfile(
                                activity,
                                schedule.servicer
                            )
                        }
                    }
                }
                .show()
            return
        }

        // Sent for every attempt on a free slot, before the course type decides which booking path
        // runs.
        UMAnalyticsHelper.onEvent(
            activity,
            "reserve_teacher",
            "点击时间段"
        )

        // Single-class courses must pass checkCanHold before confirmation; if holding is refused
        // the returned url is opened, and it is assumed non-null in that case. A failed check
        // shows its message.
        if (courseType == CourseType.kSingleClass) {
            // A missing member is sent to checkCanHold as id 0.
            val memberId = member?.id ?: 0L
            AppointmentOfficialCheck.checkCanHold(
                activity,
                courseId,
                memberId,
                true,
                failed = { errorMessage -> RendavelToastUtils.showShortToast(errorMessage) }
            ) { canHold: Boolean, url: String? ->
                if (!canHold) {
                    RouterConstants.openRoute(activity, url!!, Param())
                    return@checkCanHold
                }

                // AppointmentSingleClassResult is passed as the hold callback, so the outcome of
                // holdOfficialClass flows into its onError and onSuccess.
                confirmAppointment(
                    schedule,
                    AppointmentSingleClassResult(activity, schedule)
                )
            }
            // Returning keeps single-class courses out of the direct booking below.
            return
        }

        // Other course types are booked without a confirmation dialog. Success marks the slot as
        // kOrdinary and shows R.string.a0, while failure shows the server's error message.
        MakeAppointmentOperation.fetchStudentMargin(
            activity,
            schedule,
            courseId
        ) {
            val operationResult = it.result
            if (operationResult.success) {
                markScheduleApplied(schedule, ReserveType.kOrdinary)
                RendavelToastUtils.showShortToast(activity.getString(R.string.a0))
            } else {
                RendavelToastUtils.showShortToast(operationResult.errorMessage)
            }

        }
    }

    /**
     * Shows one of two confirmation UIs depending on the channel. Both show XCProgressHUD and call
     * holdOfficialClass only on a positive answer, and they leave dismissing the HUD to oaoc,
     * whose onError and onSuccess paths in AppointmentSingleClassResult each close it.
     */
    private fun confirmAppointment(
        schedule: Schedule,
        oaoc: MakeAppointmentOperation.OnAppointOfficialClass?,
    ) {
        if (BaseApp.isRegularChannel()) {
            runAfterApproachCheck(schedule) {
                val title: String = activity.getString(R.string.H)
                val desc =
                    if (lessonResidue > 0 || KidDefinition.isSpecial(
                            courseId
                        )
                    ) {
                        activity.getString(R.string.J)
                    } else {
                        val staticTitle = activity.getString(R.string.K)
                        val getLessonTips = activity.getString(R.string.I, staticTitle)
                        SpanUtils.applyColor(
                            getLessonTips.indexOf(staticTitle),
                            staticTitle.length,
                            getLessonTips,
                            ResourcesUtils.getColor(
                                activity,
                                R.color.b
                            )
                        )
                    }
                val avatarUrl = member?.avatar
                val dateText = dateString + schedule.timeText
                val buttonLeftText = activity.getString(R.string.z)
                val buttonRightText = activity.getString(R.string.E)
                // Only the kRight button books; every other status just closes the dialog.
                val onClick: ((AppointmentAlertStatus) -> Unit) =
                    {
                        if (it == AppointmentAlertStatus.kRight) {
                            XCProgressHUD.show(activity)
                            MakeAppointmentOperation.holdOfficialClass(
                                schedule,
                                this.courseId,
                                lessonResidue,
                                classMode, activity, oaoc
                            )
                        }
                    }

                AppointmentAlertDialog(
                    activity = activity,
                    title = title,
                    tips = desc,
                    imageUrl = avatarUrl,
                    message = dateText,
                    leftText = buttonLeftText,
                    rightText = buttonRightText,
                    onStatusClick = onClick
                ).show()
            }
        } else {
            // The title is c0 with the date, a line break and then g; the first occurrence of g is
            // coloured p.
            val title = activity.getString(
                R.string.c0,
                dateString + schedule.timeText
            ) + " \n " + activity.getString(R.string.g)
            val spanTitle = SpanUtils.applyColor(
                title.indexOf(activity.getString(R.string.g)),
                activity.getString(R.string.g).length,
                title,
                ResourcesUtils.getColor(activity, R.color.p)
            )
            // The hold is made only when bTextCheck is true, which is this dialog's confirm
            // result.
            MakeAppointmentDlg.showDlg(
                spanTitle,
                activity,
                R.color.o,
                R.color.v
            ) { bTextCheck: Boolean, data: Boolean? ->
                if (bTextCheck) {
                    XCProgressHUD.show(activity)
                    MakeAppointmentOperation.holdOfficialClass(
                        schedule,
                        courseId,
                        lessonResidue,
                        classMode,
                        activity,
                        oaoc
                    )
                }
            }
        }
    }

    /**
     * Runs function right away or only after AppontmentApproachConfirmDlg. It skips the dialog
     * when lessons remain, when the course is special, when approachHours is 0, or when the slot
     * starts far enough in the future.
     */
    private fun runAfterApproachCheck(schedule: Schedule, function: (() -> Unit)) {
        if (lessonResidue > 0) {
            function.invoke()
            return
        }

        if (KidDefinition.isSpecial(courseId) || approachHours == 0) {
            function.invoke()
            return
        }

        val currentTime = System.currentTimeMillis() / 1000
        // schedule.stamp and currentTime are both in seconds. With approachHours = 2 the limit is
        // 2 * 3600 + 60 = 7260 s, so a slot 5400 s away needs the dialog and one 10800 s away does
        // not; a slot already in the past gives a negative gap and also needs it.
        val needCheck: Boolean = schedule.stamp - currentTime < approachHours * 3600 + 60
        if (!needCheck) {
            function.invoke()
            return
        }

        // This local shadows the property and adds the slot time for the dialog.
        val dateString = dateString + schedule.timeText
        AppontmentApproachConfirmDlg()
            .show(activity, member, dateString, function)
    }

    /**
     * Inner so it can reach courseId, trackEvent, markScheduleApplied and the week lookup. Its
     * activity is the helper's own activity, passed in by reserve.
     */
    private inner class AppointmentSingleClassResult(
        private val activity: Activity,
        private val schedule: Schedule,
    ) :
        MakeAppointmentOperation.OnAppointOfficialClass {

        /**
         * Closes the HUD opened by confirmAppointment and records the failure, using the server
         * message as the reason.
         */
        override fun onError(msg: String) {
            RendavelToastUtils.showShortToast(msg)
            XCProgressHUD.dismiss(activity)
            trackEvent(
                "1.2_A670015_page.2_Default_area.2_A2920015_ele",
                "教师单次预约课表页(限来源)_单次预约失败",
                schedule.uid,
                msg
            )
        }

        /**
         * International students get toast S and no follow-up. Everyone else goes through
         * checkLessonResidue, where a renewal prompt ends in RemindRenewDialog and otherwise the
         * week lookup runs. The HUD stays up until one of these paths closes it.
         */
        override fun onSuccess() {
            if (InterStudentHelper.isInterStudent()) {
                XCProgressHUD.dismiss(activity)
                RendavelToastUtils.showShortToast(
                    activity.getString(R.string.S)
                )
            } else {
                checkLessonResidue(schedule.kid) { checkSuccess, renewInfo ->
                    if (checkSuccess) {
                        loadWeekSchedule(schedule, courseId)
                    } else {
                        XCProgressHUD.dismiss(activity)
                        RemindRenewDialog(activity, renewInfo).show()
                    }
                }
            }

            // Runs right away, before the asynchronous renewal and week checks answer, so the slot
            // is marked and the event is posted even while those are still pending.
            markScheduleApplied(schedule, ReserveType.kSingleClass)
            trackEvent(
                "1.2_A670015_page.2_Default_area.2_A2920014_ele",
                "教师单次预约课表页(限来源)_单次预约成功",
                schedule.uid,
                ""
            )
        }
    }

    /**
     * Asks checkAppointment about the same servicer one week later: 604800 s is 7 × 86400. For
     * example, a stamp of 1,000,000 queries 1,604,800. Both callbacks close the HUD before they
     * show a dialog.
     */
    private fun loadWeekSchedule(schedule: Schedule, classId: Long) {
        ScheduleTableOperation.checkAppointment(
            activity,
            schedule.uid,
            schedule.stamp + 604800,
            classId,
            {
                XCProgressHUD.dismiss(activity)
                showSuccessDialog(schedule)
            },
            {
                XCProgressHUD.dismiss(activity)
                // The study-plan guide dialog appears only when the returned object is present and
                // its showalert flag is true. A null object or a false flag falls back to the
                // standard success dialog.
                if (it != null && it.optBoolean("showalert")) {
                    UMAnalyticsHelper.onEventGlobal(
                        "Bind_Study_Plan",
                        "预约成功弹窗（引导固定预约）-曝光"
                    )
                    AppointmentGuideAddStudyPlanDlg(
                        activity,
                        transactor,
                        dateString + schedule.timeText,
                        schedule.stamp,
                        member, classId
                    ).show()
                } else {
                    showSuccessDialog(schedule)
                }
            }
        )
    }


    /**
     * Maps fetchLessonInfo onto (checkSuccess, renewInfo). An error counts as success, so a failed
     * lookup never blocks the follow-up, and renewInfo is non-null only when checkSuccess is false
     * because renewpopup was set.
     */
    private fun checkLessonResidue(
        kId: Long,
        function: ((checkSuccess: Boolean, renewInfo: RenewInfo?) -> Unit)
    ) {
        MakeAppointmentOperation.fetchLessonInfo(
            activity,
            kId,
            AccountImpl.getImpl().accountIdNumber,
            object : MakeAppointmentOperation.CheckRenew {
                override fun onError(msg: String) {
                    function(true, null)
                }

                override fun onSuccess(info: RenewInfo) {
                    if (info.renewpopup) {
                        function(false, info)
                    } else {
                        function(true, null)
                    }
                }
            })
    }

    /**
     * Builds the success texts and sends the Touch_Users event on both channels. The regular
     * channel then shows AppointmentAlertDialog and returns. Other channels get an SDAlertDlg with
     * a coloured title and an icon, where the tip part of the content is coloured and sized to 14
     * sp.
     */
    private fun showSuccessDialog(schedule: Schedule) {
        val title: String = activity.getString(R.string.m)
        // The tip comes from online config when the device language is Chinese, and from
        // R.string.o otherwise. It is appended to the end of contentText.
        val juniorTips: String = if (AndroidPlatformUtil.isChineseLanguage()) {
            OnlineConfig.getInstance().getString(
                "junior_appointment_success_tip"
            )
        } else {
            activity.getString(R.string.o)
        }

        val contentText: String =
            activity.getString(R.string.n, dateString + schedule.timeText) + juniorTips
        // The URL is used here only inside the analytics label, URL-encoded in place of %s.
        val url = RendaVelAppUrlSuffix.kBonusUrl_J.buildUrl() + "&source=20005&entrance=yuyuetuijian"
        val analytics = "RSV-FIN-%s-展示"
        UMAnalyticsHelper.onEventGlobal(
            "Touch_Users",
            String.format(
                Locale.getDefault(),
                analytics,
                UrlUtils.encodeUrl(url)
            )
        )

        if (BaseApp.isRegularChannel()) {

            UMAnalyticsHelper.onEventGlobal(
                "Bind_Study_Plan",
                "预约成功弹窗（未引导固定预约）-曝光"
            )

            AppointmentAlertDialog(
                activity = activity,
                title = activity.getString(R.string.a),
                content = activity.getString(R.string.b),
                imageUrl = member?.avatar,
                message = dateString + schedule.timeText,
                rightText = activity.getString(R.string.L),
                viewCallback = { viewTag, textView ->
                    if (viewTag == AppointmentAlertView.kContentView) {
                        textView.setTextColor(
                            ResourcesUtils.getColor(activity, R.color.c)
                        )
                        textView.textSize = 16F
                        val lp = textView.layoutParams as ConstraintLayout.LayoutParams
                        lp.topMargin = AutoSizeUtils.dp2px(activity, 20F)
                    }
                }
            ).show()
            return
        }

        val spanText: Spannable =
            SpanUtils.applyColor(
                0,
                title.length,
                title,
                ResourcesUtils.getColor(activity, R.color.p)
            )
        // The tip is found in contentText by indexOf, and count() gives its length, so only the
        // appended tip is coloured and resized.
        val spanText2: Spannable =
            SpanUtils.applyColorAndSize(
                contentText.indexOf(juniorTips),
                juniorTips.count(),
                contentText,
                ResourcesUtils.getColor(activity, R.color.w),
                AndroidPlatformUtil.spToPx(14F, activity)
            )

        val icon = BitmapUtil.loadDrawable(activity, R.drawable.i)
        // The listener is empty, so confirming only closes the dialog.
        SDAlertDlg.createAndShow(spanText, spanText2, activity) {
        }
            .setButtonGravity(Gravity.CENTER_HORIZONTAL)
            .setIcon(icon)
            .setCancelVisible(false)
            .setConfirmText(activity.getString(R.string.l))
            .setConfirmTextColor(R.color.o)
            .show()
    }

    /**
     * Rewrites the tapped Schedule in place so it reads as held by the current account, with the
     * given reserve type and a servicer profile built from the account's id, nickname and avatar.
     * It then posts kScheduleApplySuccess to EventBus subscribers.
     */
    private fun markScheduleApplied(schedule: Schedule, type: ReserveType) {
        schedule.occupy = AccountImpl.getImpl().accountIdNumber
        schedule.reserveType = type
        schedule.servicer = ServicerProfile(
            MemberInfo(
                AccountImpl.getImpl().accountIdNumber,
                AccountImpl.getImpl().nickName,
                AccountImpl.getImpl().avatar,
                AccountImpl.getImpl().avatar,
                1,
            )
        )
        EventBus.getDefault().post(Event(AppointmentEventType.kScheduleApplySuccess))
    }

    /**
     * Sends a tracking event whose JSON is built from alternating key and value arguments.
     * refer_url falls back to a fixed label when referUrl is null or empty, and every caller
     * passes schedule.uid as teacherId.
     */
    private fun trackEvent(
        eventCode: String,
        thirdPartyName: String,
        teacherId: Long,
        reason: String
    ) {
        UMAnalyticsHelper.reportBuriedEvent(
            activity,
            false,
            2,
            Util.toJsonString(
                "UserId",
                AccountImpl.getImpl().accountIdNumber,
                "teacher_id",
                teacherId,
                "refer_url",
                if (referUrl.isNullOrEmpty()) "其他" else referUrl,
                "kId",
                courseId,
                "reason",
                reason,
                "third_party_analytics_name",
                thirdPartyName
            ),
            eventCode
        )
    }
}
