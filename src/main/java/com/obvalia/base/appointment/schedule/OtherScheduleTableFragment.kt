/*
 * Shows a member's schedule table as a routed Compose fragment and turns the screen's user actions
 * into view-model calls, dialogs and route launches. initData copies the injected option into
 * local fields, opens the chat for the option's member and hands the option to
 * OtherScheduleTableViewModel. SetComposeContent reads the fields initData sets, collects the view
 * model's five state flows, passes them to otherScheduleTableScreen and maps each screen callback
 * to a private handler here. A booking result is shown as a toast and then reset. Event-bus events
 * can reload the table, and the teacher binder service can swap in another member for the same
 * course.
 */
package com.obvalia.base.appointment.schedule

import android.content.Intent
import android.text.TextUtils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.databinding.ViewDataBinding

import cn.weldalor.im.chat.Chat
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.dialog.AppointmentForbiddenDlg
import com.obvalia.base.appointment.helper.SingleClassAppointmentHelper
import com.obvalia.base.appointment.model.BookingSlot
import com.obvalia.base.appointment.model.ScheduleTableModel
import com.obvalia.base.appointment.utils.OtherScheduleTableEvent
import com.obvalia.base.appointment.viewmodel.BookingActionState
import com.obvalia.base.appointment.viewmodel.ForbiddenTipsState
import com.obvalia.base.appointment.viewmodel.OtherScheduleTableViewModel
import com.obvalia.base.appointment.viewmodel.SchedulePageState
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.course.model.LessonEvent
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.Util
import com.obvalia.utils.dialog.SDAlertDlg

import kotlin.jvm.JvmField

@Route(path = "/base_appointment/schedule/fragment/otherscheduletable", name = "预约课程fragment")
class OtherScheduleTableFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {

    @JvmField
    @Autowired(name = "option")
    var otherScheduleTableOption: OtherScheduleTableOption? = null

    /**
     * 用户来源
     */
    @JvmField
    @Autowired(name = "refer_url")
    var mReferUrl: String? = null

    /**
     * Built on first access through createViewModel, so the host activity it looks up is the one
     * attached at that moment.
     */
    private val viewModel: OtherScheduleTableViewModel by lazy { createViewModel(this) }

    /**
     * Assigned only in initData; the contact-teacher callback uses mChat, so it fails with an
     * uninitialized-property error if initData returned early.
     */
    private lateinit var mChatInfo: ChatInfo
    private lateinit var mChat: Chat

    /**
     * Copied from the option in initData; the teacher binder callback can replace memberInfo later
     * when its course id matches courseId.
     */
    private var memberInfo: MemberInfo? = null
    private var courseType: CourseType? = null
    private var courseId: Long = 0L
    /**
     * Filled from the option's endTime; zero disables the refund route and makes the isSingleClass
     * flag false.
     */
    private var purchaseId: Long = 0L

    @Composable
    override fun SetComposeContent() {
        val scheduleState by viewModel.scheduleFlow.collectAsState()
        val forbiddenTipsState by viewModel.forbiddenTipsFlow.collectAsState()
        val filterTabState by viewModel.filterTabFlow.collectAsState()
        val bookingSlotState by viewModel.bookingSlotFlow.collectAsState()
        val bookingActionState by viewModel.bookingActionFlow.collectAsState()

        // Booking mode needs a phone and a single-class course; for example, a tablet with
        // kSingleClass gives false.
        val isBookingTable = !BaseApp.isTablet() && courseType == CourseType.kSingleClass
        val showRightButton = AppInstanceHelper.getAppHelper().isRightButtonEnabled() && courseType == CourseType.kSingleClass

        // 处理预约提交后的结果 Toast
        LaunchedEffect(bookingActionState) {
            when (val action = bookingActionState) {
                is BookingActionState.Success -> {
                    // Two message codes map to fixed string resources, and any other message is
                    // shown as it is; for example, "cancel" shows R.string.q.
                    val text = when (action.message) {
                        "submit" -> getString(R.string.s)
                        "cancel" -> getString(R.string.q)
                        else -> action.message
                    }
                    RendavelToastUtils.instance.showShortToast(text)
                    viewModel.resetBookingAction()
                }
                is BookingActionState.Error -> {
                    // An empty error message skips the toast, but the state is still reset.
                    if (action.message.isNotEmpty()) {
                        RendavelToastUtils.instance.showShortToast(action.message)
                    }
                    viewModel.resetBookingAction()
                }
                else -> {}
            }
        }

        otherScheduleTableScreen(
            context = activity,
            scheduleState = scheduleState,
            forbiddenTipsState = forbiddenTipsState,
            memberInfo = memberInfo,
            isBookingTable = isBookingTable,
            isSingleClass = courseType == CourseType.kOrdinary && purchaseId != 0L,
            showNavigationBarNew = showNavigationBarNew,
            showNavigationBackView = showNavigationBackView,
            schoolClassTitle = getString(R.string.h0),
            onBackClick = {
                val transactor = mFragmentTransactor
                if (transactor != null) transactor.transactBack() else mActivity?.onBackPressed()
            },
            onScheduleClick = { model -> openSingleClassHelper(model) },
            onContactTeacher = { btnString -> sendChatMessage(btnString) },
            onRefundClick = { openDrawback() },
            onShowForbiddenTips = { showForbiddenDialog() },
            onTagClick = { viewModel.dismissForbiddenTips() },
            onProfileClick = { openProfile() },
            showRightButton = showRightButton,
            filterTabState = filterTabState,
            bookingSlotState = bookingSlotState,
            onFilterTabSelected = { tab -> viewModel.setFilterTab(tab) },
            onShowBookingTable = { dayBeginning, dayEnd ->
                viewModel.submitBooking(dayBeginning, dayEnd)
            },
            onShowBookingConfirmAlert = { showConfirmAlert(it) },
            onBookingResultDismiss = { viewModel.resetBookingAction() }
        )
    }

    override fun initData(): Boolean {
        UMAnalyticsHelper.onEvent(activity, "reserve_teacher", "页面进入")
        UMAnalyticsHelper.onEvent(activity, "appointment_list", "enter_timetable")
        // Without an option, initData returns false and none of the fields below are set.
        val option = otherScheduleTableOption ?: return false

        courseType = option.courseType
        courseId = option.courseId
        purchaseId = option.endTime
        memberInfo = option.memberInfo

        // Reports the entry source together with the member id; an empty refer url is reported
        // under a fallback label.
        reportReferUrl(mReferUrl, memberInfo?.id)

        // Both lookups are non-null asserted, so a missing member or chat throws here.
        mChatInfo = ChatManager.getInstance().getChatInfoForMember(memberInfo!!)
        mChat = ChatManager.getInstance().getChatForInfo(mChatInfo)!!

        viewModel.setOption(option, BaseApp.isTablet())

        // Education tips are checked only under the same phone single-class condition that
        // isBookingTable uses.
        if (!BaseApp.isTablet() && courseType == CourseType.kSingleClass) {
            viewModel.checkEducationTips()
        }

        return true
    }

    override fun initViews() {
        super.initViews()
        // Registers with the binder service, so it can push a new member for this course while the
        // view exists.
        registerTeacherBinder()

        val opt = otherScheduleTableOption
        // A non-empty remark in the option is shown as a dialog with only a confirm button.
        if (opt != null && !TextUtils.isEmpty(opt.remark)) {
            SDAlertDlg.showMessageDialog(opt.remark, activity, null)
                .setCancelVisible(false)
                .setConfirmText(getString(R.string.L))
                .setConfirmTextColor(R.color.o)
        }
    }

    override fun onDestroyView() {
        releaseTeacherBinder()
        UMAnalyticsHelper.onEvent(activity, "appointment_list", "exit_timetable")
        super.onDestroyView()
    }

    /**
     * Bus events arrive on the main thread: a lesson refund pops this fragment through the
     * transactor, schedule-changed events reload the table, and other types are ignored.
     */
    override fun onEventMainThread(event: Event) {
        when (event.type) {
            LessonEvent.kEventRefundLesson -> {
                // With no transactor, the refund event does nothing.
                mFragmentTransactor?.let {
                    it.transactBack()
                    return
                }
            }
            OtherScheduleTableEvent.kEventOtherScheduleTable,
            AppointmentEventType.kScheduleApplySuccess -> {
                viewModel.refresh()
                return
            }
        }
    }

    // region 回调实现

    /** Loads the table again (the teacher's appointment screen calls it when its tab is shown). */
    fun refresh() {
        viewModel.refresh()
    }

    /**
     * Asks before cancelling a slot; the message combines the slot's day label, its weekday name
     * and its reserve time, and only a confirm tap sends the cancel with the slot's request id.
     */
    private fun showConfirmAlert(slot: BookingSlot) {
        // Returns without showing anything when the fragment is detached.
        val activity = activity ?: return
        SimpleAlert.Builder(activity)
            .setTitle(getString(R.string.D))
            .setMessage(
                getString(
                    R.string.C,
                    "${TimeUtil.formatDayLabel(slot.getDayBeginning())}(${ScheduleTimeUtils.getWeekdayName(context, slot.getDayBeginning())})",
                    slot.reserveTime()
                )
            )
            .setNegativeText(getString(R.string.A))
            .setConfirmText(getString(R.string.B))
            .setListener { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    viewModel.cancelBooking(slot.requestId)
                }
            }
            .show()
    }

    /**
     * Opens the booking helper for a tapped cell only on phones, only for cells that have a
     * schedule, and only while the activity is attached and not finishing.
     */
    private fun openSingleClassHelper(model: ScheduleTableModel) {
        if (BaseApp.isTablet()) return
        if (model.schedule == null) return
        val activity = activity ?: return
        if (activity.isFinishing) return

        // A cell without a weekday falls back to 0 for its day label.
        val weekday = model.weekday ?: 0L
        // Alert hours come from the current page state only when it is HasSchedule; otherwise they
        // are 0.
        val curHasSchedule = viewModel.scheduleFlow.value as? SchedulePageState.HasSchedule
        val alertHour = curHasSchedule?.alertBeforeHours ?: 0

        // The option's pageIndex is passed as the lesson residue and defaults to 0, as does the
        // option's status.
        SingleClassAppointmentHelper(
            requireActivity(),
            mFragmentTransactor,
            memberInfo,
            courseId,
            otherScheduleTableOption?.status ?: 0,
            courseType,
            "${TimeUtil.formatDayLabel(weekday)}(${ScheduleTimeUtils.getWeekdayName(context, weekday)})",
            alertHour,
            mReferUrl
        ).setLessonResidue((otherScheduleTableOption?.pageIndex ?: 0).toLong())
            .handleScheduleClick(model.schedule)
    }

    private fun sendChatMessage(btnString: String) {
        // Only a successful send opens the chat screen and pops this fragment; a failed send does
        // nothing.
        if (mChat.sendText(btnString, 1)) {
            UMAnalyticsHelper.onEvent(activity, "reserve_teacher", "没有预约时发送消息")
            val params = Param().apply {
                put("chat_info", ChatManager.getInstance().getChatInfoForMember(memberInfo!!))
                // The route is opened with a null context, so the new-task flag lets it start an
                // activity from outside an activity context.
                put("flags", Intent.FLAG_ACTIVITY_NEW_TASK)
                put("show_history", true)
            }
            RouterConstants.openRoute(null, "/message/activity/chat", params)
            mFragmentTransactor?.transactBack(-1, null)
        }
    }

    private fun openDrawback() {
        // The refund route opens only when a purchase id is set; for example, purchaseId 0 makes
        // the tap a no-op.
        if (purchaseId != 0L) {
            val param = Param()
            param.put("purchase_id", purchaseId)
            RouterConstants.openRoute(activity, "/course/activity/drawback", param)
        }
    }

    private fun showForbiddenDialog() {
        // Returns when the tips state carries no tips; the dialog's callback calls
        // dismissForbiddenTipsPermanently on the view model.
        val tips = (viewModel.forbiddenTipsFlow.value as ForbiddenTipsState).tips ?: return
        val activity = activity ?: return
        AppointmentForbiddenDlg(
            activity,
            tips.getTextAlert(),
            tips.getTextAlertColor()
        ) {
            viewModel.dismissForbiddenTipsPermanently()
        }.show()
    }

    private fun openProfile() {
        // Looks up the profile service by route; if the result is not a ProfileService, nothing
        // opens.
        val service = ARouter.getInstance().build("/app_common/service/profile")
            .navigation() as? ProfileService ?: return
        service.openMemberProfile(context, memberInfo)
    }

    // endregion

    // region 老师绑定

    private fun releaseTeacherBinder() {
        // Fetches the binder service by route and, if it has the expected type, calls bindTeacher
        // with this fragment.
        ARouter.getInstance().build("/junior_appointment/service/teacher/binder")
            .navigation().let {
                if (it is AppointmentTeacherBindService) {
                    it.bindTeacher(this)
                }
            }
    }

    private fun registerTeacherBinder() {
        ARouter.getInstance().build("/junior_appointment/service/teacher/binder")
            .navigation().let {
                if (it is AppointmentTeacherBindService) {
                    // The callback swaps in the new member and updates the view model's owner id
                    // only when the course id matches this page's course; a non-empty url is
                    // reported in either case.
                    it.bindTeacherWithCallback(
                        this@OtherScheduleTableFragment
                    ) { couserId, memberInfo, url ->
                        if (couserId == courseId) {
                            this@OtherScheduleTableFragment.memberInfo = memberInfo
                            viewModel.updateOwnerId(memberInfo.id)
                        }
                        if (!TextUtils.isEmpty(url)) {
                            reportReferUrl(url, memberInfo.id)
                        }
                    }
                }
            }
    }

    /**
     * Sends one buried-point event with the refer url and teacher id as JSON; for example, a null
     * referUrl with id 42 reports the fallback label and 42.
     */
    private fun reportReferUrl(referUrl: String?, referId: Long?) {
        val refUrl = if (TextUtils.isEmpty(referUrl)) "其他" else referUrl
        UMAnalyticsHelper.reportBuriedEvent(
            context, false, 1,
            Util.toJsonString("refer_url", refUrl, "teacher_id", referId),
            "1.2_A670015_page.2_Default_area.2_A670016_ele"
        )
    }

    // endregion

    companion object {
        /**
         * Passes the host activity, or the fragment itself when detached, in both owner positions.
         */
        private fun createViewModel(fragment: OtherScheduleTableFragment) =
            RendaVelViewModel.get(
                BaseApp.getApplication(),
                fragment.activity ?: fragment,
                OtherScheduleTableViewModel::class.java,
                fragment.activity ?: fragment
            )
    }
}
