/*
 * Shows one teacher's open appointment times in a list and offers actions to change teacher,
 * message the teacher or request a refund. The route fills otherScheduleTableOption and mReferUrl.
 * initData copies that option into fields, picks the schedule endpoint, opens the teacher's chat
 * and starts the first load. initViews builds the adapter over the same scheduleList, so the
 * adapter receives a list only if initData has already run. Finished queries return through
 * onQueryFinish, which switches between the list and the empty-state panels, and a teacher bound
 * elsewhere arrives through onMemberBound.
 */
package cn.obvalia.talk.module.schedule

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.data.list.IQueryList
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.webimage.ImageLoaderImpl
import cn.weldalor.im.chat.Chat
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatManager
import cn.obvalia.junior.appointment.constants.AppointSPConstants
import cn.obvalia.junior.appointment.studyplan.model.ForbiddenTips
import cn.obvalia.junior.appointment.studyplan.widget.AppointmentForbiddenDlg
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ViewOtherScheduleTableFragmentBinding
import cn.obvalia.talk.module.schedule.adapter.OtherScheduleTableAdapter
import cn.obvalia.talk.module.schedule.model.OtherOpenedScheduleList
import cn.obvalia.talk.module.schedule.view.ScheduleStatusDescribeView
import cn.obvalia.talk.utils.profile.StartProfile
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.belrano.baselogic.appointment.OtherScheduleTableOption
import com.belrano.baselogic.base.AppHelper
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.country.model.CountryDataManager
import com.belrano.baselogic.fragment.BaseFragment
import com.belrano.baselogic.fragment.FragmentResultRouter
import com.obvalia.course.model.LessonEvent
import com.obvalia.course.schedule.SingleClassAppointmentUtils
import com.obvalia.data.Util
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import kotlin.jvm.JvmField

@Route(path = "/talk/schedule/fragment/otherscheduletable", name = "预约课程fragment")
class OtherScheduleTableFragment : BaseFragment<ViewOtherScheduleTableFragmentBinding>(), IQueryList.OnQueryFinishListener, SingleClassAppointmentUtils.OnPurchaseCourseUserBind {
    /**
     * Read-only alias for the base class's data binding, so every view access here goes through
     * one binding object.
     */
    private val binding: ViewOtherScheduleTableFragmentBinding
        get() = dataBindingView

    /**
     * The request is sent only while the stored flag allows it. Once showForbiddenDialog clears
     * the flag, every later call just hides the banner. The reply is handled asynchronously in
     * handleForbiddenTipsResult.
     */
    private fun loadForbiddenTips() {
        if (AppointSPConstants.showForbiddenAppointmentTips) {
            HttpTaskBuilder("/kidapi/ugc/curriclum/compulsory/education/tips/get")
                    .setActivity(activity)
                    .setFinishListener { task -> handleForbiddenTipsResult(task) }
                    .execute()
        } else {
            binding.bannerContent.visibility = View.GONE
        }
    }

    /**
     * Referrer from the route; trackTeacherView reports it and the adapter receives it too.
     */
    @Autowired(name = "refer_url")
    @JvmField
    var mReferUrl: String? = null

    /**
     * Fills the teacher header for single-class students and wires its click handlers. It is
     * called from initViews and again from onMemberBound, so every step must be repeatable on the
     * same views.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun bindTeacherInfo(servicer: MemberInfo) {

        // Servicer accounts and any course type other than single class get no teacher bar, panel
        // or tips banner, and the tips request is skipped.
        if (BaseApp.isServicer() || this.courseType != CourseType.kSingleClass) {
            binding.teacherInfoBar.visibility = View.GONE
            binding.teacherInfoPanel.visibility = View.GONE
            binding.bannerContent.visibility = View.GONE
            return
        }
        // The null check keeps a second call from adding another header to the list.
        if (headView == null) {
            headView = LayoutInflater.from(activity).inflate(R.layout.view_header_other_schedule_table, null)
            binding.listScheduleOpenedDays.addHeaderView(headView)
        }

        loadForbiddenTips()
        // requestNumber comes from the option's startTime; when it is 0 the change-teacher button
        // stays hidden.
        if (requestNumber == 0L) {
            binding.textChangeTeacher.visibility = View.GONE
        }
        headView?.findViewById<TextView>(R.id.tvZone)?.text = getString(R.string.time_zone_prompt, TimeUtil.currentTimeZoneName())

        // Tapping the name forwards to the avatar's click, so both open the same profile.
        binding.textTeacherName.setOnClickListener { v -> onAvatarClick(v) }
        binding.imgAvatar.setOnClickListener { v -> openTeacherProfile(servicer, v) }
        ImageLoaderImpl.getInstance().displayCircleImage(servicer.avatar, binding.imgAvatar,
                R.drawable.default_avatar)
        binding.textTeacherName.text = servicer.name
        binding.textTitle.text = servicer.title
        // Gender 1 and 2 pick an icon at the name's end. Any other value clears the drawable so a
        // previous teacher's icon does not remain.
        when (servicer.gender) {
            1 -> binding.textTeacherName
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_icon, 0)
            2 -> binding.textTeacherName
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_icon, 0)

            else -> binding.textTeacherName
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // The flag is cleared first because the loop may find no matching country, or one without
        // a picture, and would otherwise leave the previous teacher's flag showing.
        binding.imgFlag.setImageResource(0)
        if (!TextUtils.isEmpty(servicer.country)) {
            for (country in CountryDataManager.getInstance().countries) {
                // The first country whose domain equals the teacher's country ends the search,
                // whether or not it has a picture.
                if (country.domain == servicer.country) {
                    if (country.picture != null) {
                        ImageLoaderImpl.getInstance()
                                .displayImage(country.getPictureUri(),
                                        binding.imgFlag)
                    }
                    break
                }
            }
        }
        binding.textChangeTeacher.setOnClickListener { v -> onChangeTeacherClick(v) }
    }

    /**
     * Paged schedule source created in initData; onQueryFinish reads it and the adapter is given
     * the same instance.
     */
    private var scheduleList: OtherOpenedScheduleList? = null
    private var adapter: OtherScheduleTableAdapter? = null

    /**
     * Lazily inflated by bindTeacherInfo; null means no header has been added yet.
     */
    private var headView: View? = null
    /**
     * Copied from option.startTime and passed on as requestNumber when changing teacher.
     */
    private var requestNumber: Long = 0
    private var courseType: CourseType? = null
    /**
     * Copied from option.endTime; onMemberBound compares incoming binds against it.
     */
    private var courseId: Long = 0
    /**
     * Copied from option.selectedTime; a nonzero value enables the refund link for ordinary
     * courses.
     */
    private var purchaseId: Long = 0
    /**
     * Assigned in initData; onChatClick sends through it, so it must not run before initData.
     */
    private lateinit var chat: Chat
    private lateinit var chatInfo: ChatInfo
    /**
     * Status legend below the list; created in initViews, then added or removed by onQueryFinish.
     */
    private lateinit var footView: View
    private var servicer: MemberInfo? = null
    override fun getLayoutResId(): Int {
        return R.layout.view_other_schedule_table_fragment
    }

    /**
     * A null or empty referrer is replaced by a fixed label, so the reported parameter is never
     * blank.
     */
    private fun trackTeacherView(referUrl: String?, teacherId: Long?) {
        com.obvalia.data.UMAnalyticsHelper.reportElementEvent(context, false, 1,
                Util.buildParams("refer_url", if (referUrl.isNullOrEmpty()) "其他" else referUrl,
                        "teacher_id", teacherId),
                "1.2_A670015_page.2_Default_area.2_A670016_ele")
    }

    /**
     * Returns whichever nav bar the current style uses, matching the visibility switch in
     * initViews.
     */
    override fun getNavBar(): View? {
        return if (BaseApp.isNewNavStyle()) {
            binding.clNavBar
        } else {
            binding.navBar
        }
    }

    /**
     * Failed queries leave the screen as it is, and fromCache is ignored. On success, an empty
     * list removes the footer and shows one of three states: the no-schedule panel for
     * single-class students, the ask-teacher panel prefilled with imNotify for other students, or
     * the plain no-schedule text for servicer accounts.
     */
    override fun onQueryFinish(success: Boolean, fromCache: Boolean, message: String?) {
        val c = scheduleList

        if (success) {
            if ((c?.getCount() ?: 0) > 0) {
                binding.listScheduleOpenedDays.visibility = View.VISIBLE
                binding.llTeacherNoOpenTip.visibility = View.GONE
                binding.textNoScheduleAvailable.visibility = View.GONE
                binding.llNoScheduleAvailable.visibility = View.GONE
                adapter?.setTimes(c?.scheduleIds ?: ArrayList())
                // The footer count check keeps repeated loads from stacking footers.
                if (binding.listScheduleOpenedDays.footerViewsCount == 0) {
                    binding.listScheduleOpenedDays.addFooterView(footView)
                }
            } else {
                if (binding.listScheduleOpenedDays.footerViewsCount > 0) {
                    binding.listScheduleOpenedDays.removeFooterView(footView)
                }
                UMAnalyticsHelper.reportEvent(activity, "reserve_teacher", "没有预约时间时页面展示")

                if (!BaseApp.isServicer()) {
                    if (this.courseType == CourseType.kSingleClass) {
                        binding.llNoScheduleAvailable.visibility = View.VISIBLE
                    } else {
                        binding.listScheduleOpenedDays.visibility = View.GONE
                        binding.textNoScheduleAvailable.visibility = View.GONE
                        binding.llNoScheduleAvailable.visibility = View.GONE
                        binding.llTeacherNoOpenTip.visibility = View.VISIBLE
                        binding.editAskTeacherOpen.setText(c?.imNotify)
                    }
                } else {
                    binding.listScheduleOpenedDays.visibility = View.GONE
                    binding.llTeacherNoOpenTip.visibility = View.GONE
                    binding.textNoScheduleAvailable.visibility = View.VISIBLE
                }
            }

            // Applied on every successful query, empty or not; a missing list gives 0.
            adapter?.setDisplayMode(c?.alertBeforeHours ?: 0)
        }
    }

    /**
     * Returns false before setting any field when no option was routed in.
     */
    override fun initData(): Boolean {
        UMAnalyticsHelper.reportEvent(activity, "reserve_teacher", "页面进入")
        UMAnalyticsHelper.reportEvent(activity, "appointment_list", "enter_timetable")
        if (this.otherScheduleTableOption == null) {
            return false
        }

        // The option's time fields carry other values here: startTime becomes requestNumber,
        // endTime becomes courseId and selectedTime becomes purchaseId. Absent values become 0.
        this.requestNumber = (this.otherScheduleTableOption
                ?.startTime ?: 0)
        this.courseType = this.otherScheduleTableOption
                ?.courseType
        this.courseId = (this.otherScheduleTableOption?.endTime
                ?: 0)
        this.purchaseId = (this.otherScheduleTableOption?.selectedTime
                ?: 0)
        servicer = otherScheduleTableOption?.memberInfo
        trackTeacherView(mReferUrl, servicer?.id)
        // The chat is resolved now so onChatClick can send without another lookup.
        this.chatInfo = ChatManager.instance().getChatInfoWithMember(servicer)
        this.chat = ChatManager.instance().getChatWithChatInfo(this.chatInfo)
        // Viewing your own id uses the owner endpoint. A single-class course uses the full
        // timetable filtered by courseId. Everything else uses the v2 endpoint. A null servicer id
        // gives owner 0.
        scheduleList = when {
            // the logged-in user is looking at their own schedule
            servicer?.id == AppHelper.getAccount().getUserId() -> OtherOpenedScheduleList("/reserve/pub/fortea", servicer?.id
                    ?: 0)
            this.courseType == CourseType.kSingleClass -> {
                OtherOpenedScheduleList("/kidapi/ugc/curriculum/classroom/time/table/full/get", servicer?.id
                        ?: 0)
                        .also { it.courseId = courseId }
            }

            else -> OtherOpenedScheduleList("/reserve/pub/v2", servicer?.id ?: 0)
        }
        // The listener is attached before loadMore so the first result reaches onQueryFinish;
        // onDestroyView detaches it.
        scheduleList?.addQueryFinishListener(this)
        scheduleList?.loadMore()
        return true
    }

    /**
     * The bind listener is registered before any early return, so the removal in onDestroyView
     * always has a matching registration.
     */
    override fun initViews() {
        SingleClassAppointmentUtils.addUserBindListener(this)
        if (this.otherScheduleTableOption == null) {
            return
        }
        // In the new style the content frame is re-anchored below the new nav bar, since the old
        // one is hidden.
        if (BaseApp.isNewNavStyle()) {
            binding.navBar.visibility = View.GONE
            binding.clNavBar.visibility = View.VISIBLE
            (binding.frameLayout.layoutParams as? RelativeLayout.LayoutParams)
                    ?.addRule(RelativeLayout.BELOW, R.id.cl_nav_bar)
        }
        // A routed remark is shown once as a confirm-only dialog.
        if (!this.otherScheduleTableOption?.remark.isNullOrEmpty()) {
            SDAlertDlg.showMessage(this.otherScheduleTableOption?.remark, activity, null)
                    .setCancelVisible(false)
                    .setConfirmText(getString(R.string.dialog_button_i_see))
                    .setConfirmTextColor(R.color.main_green)
        }
        // Without a teacher, no adapter, footer or click handlers are set up.
        if (this.servicer == null) {
            return
        }
        // The underlined refund link appears only for ordinary courses that carry a purchase id.
        if (this.courseType == CourseType.kOrdinary && purchaseId != 0L) {
            binding.textRefund.visibility = View.VISIBLE
            binding.textRefund.getPaint()?.flags = Paint.UNDERLINE_TEXT_FLAG
        } else {
            binding.textRefund.visibility = View.GONE
        }
        adapter = OtherScheduleTableAdapter(activity, null, this.courseId, this.courseType, this.scheduleList, this.servicer, mReferUrl)
        binding.listScheduleOpenedDays.setAdapter(adapter)
        footView = ScheduleStatusDescribeView(mActivity!!)
        binding.sendAskButton.setOnClickListener { v -> onChatClick(v) }
        binding.textRefund.setOnClickListener { v -> onDrawbackClick(v) }
        // servicer was checked for null above, so the !! holds here.
        bindTeacherInfo(this.servicer!!)
        binding.clNavBar.setBackViewClickListener { v -> onBackClick(v) }
        binding.navBar.setBackViewClickListener { v -> onBackViewClick(v) }
    }

    /**
     * Both listeners are removed here so neither the list nor the bind utility calls into a
     * destroyed view.
     */
    override fun onDestroyView() {
        SingleClassAppointmentUtils.removeUserBindListener(this)
        scheduleList?.removeQueryFinishListener(this)
        UMAnalyticsHelper.reportEvent(activity, "appointment_list", "exit_timetable")
        super.onDestroyView()
    }

    /**
     * A refund-lesson event closes this screen through the transactor; other events go to the base
     * handler.
     */
    override fun onEventMainThread(event: Event) {
        if (event.type == LessonEvent.kEventRefundLesson) {
            if (mFragmentTransactor != null) {
                mFragmentTransactor?.transactBack()
            }
        } else {
            super.onEventMainThread(event)
        }
    }

    /**
     * Clears the rows, then requests again; the result arrives through onQueryFinish.
     */
    fun refresh() {
        adapter?.clearData()
        scheduleList?.loadMore()
    }

    /**
     * Routed option holding the teacher, course type, remark and the numeric fields that initData
     * copies.
     */
    @Autowired(name = "option")
    @JvmField
    var otherScheduleTableOption: OtherScheduleTableOption? = null

    /**
     * Acts only on a bind for this screen's course. It shows the new teacher, empties the rows and
     * points scheduleList at the new owner. No load starts here, so rows for the new owner come
     * from the next loadMore, as in refresh.
     */
    override fun onMemberBound(courseId: Long, memberInfo: MemberInfo) {
        if (courseId == this.courseId) {
            servicer = memberInfo
            bindTeacherInfo(memberInfo)
            adapter?.clearData()
            scheduleList?.ownerId = servicer!!.id
        }
    }

    /**
     * Reports a view of the newly bound teacher, using its source as the referrer.
     */
    override fun onMemberBoundFrom(memberInfo: MemberInfo, from: String) {
        trackTeacherView(from, memberInfo.id)
    }

    /**
     * A null result leaves the banner unchanged. A failed result, or tips without needShowAlert,
     * hides it. Otherwise the banner shows the marquee text, closes on its close icon and opens
     * the full dialog on tap.
     */
    private fun handleForbiddenTipsResult(task: HttpTask) {
        task.m_result?.let {
            if (it.success) {
                val tips = ForbiddenTips.fromJson(it._data)
                if (tips != null && tips.needShowAlert) {
                    binding.bannerContent.visibility = View.VISIBLE
                    binding.ivBannerClose.setOnClickListener { v -> dismissTipsBanner(v) }
                    binding.bannerContent
                            .setOnClickListener { v -> showForbiddenDialog(tips, v) }
                    val textView = binding.tvBannerContent
                    textView.text = tips.textMarquee
                    // Selected and focusable states are what let a TextView scroll its text as a
                    // marquee.
                    textView.isSelected = true
                    textView.isFocusable = true
                    textView.isFocusableInTouchMode = true
                } else {
                    binding.bannerContent.visibility = View.GONE
                }
            } else {
                binding.bannerContent.visibility = View.GONE
            }
        }
    }

    /**
     * Confirming the dialog hides the banner and stores the flag as false, so later
     * loadForbiddenTips calls skip the request.
     */
    private fun showForbiddenDialog(tips: ForbiddenTips, v: View) {
        activity?.let {
            AppointmentForbiddenDlg(it, tips.textAlert, tips.textAlertColor, "#FF5532") {
                binding.bannerContent.visibility = View.GONE
                AppointSPConstants.showForbiddenAppointmentTips = false
            }.show()
        }
    }

    /**
     * Hides the banner only for now; the stored flag stays on, so the banner can return on the
     * next bind.
     */
    private fun dismissTipsBanner(v: View) {
        binding.bannerContent.visibility = View.GONE
    }

    private fun onAvatarClick(v: View) {
        binding.imgAvatar.performClick()
    }

    private fun openTeacherProfile(servicer: MemberInfo, v: View) {
        StartProfile.openProfileDefaultReferUrl(context, servicer)
    }

    /**
     * Opens teacher selection with the same keys either way: through the transactor when there is
     * one, or otherwise as a result request with code 1.
     */
    private fun onChangeTeacherClick(v: View) {
        UMAnalyticsHelper.reportEvent(activity, "reserve_teacher", "点击更换按钮")
        if (mFragmentTransactor != null) {
            val param = Param()
            param.put("currentTeacher", servicer)
            // courseId and sid are read from the option's endTime and selectedTime, as in
            // initData.
            param.put("courseId", otherScheduleTableOption?.endTime ?: 0L)
            param.put("requestNumber", requestNumber)
            param.put("sid", otherScheduleTableOption?.selectedTime ?: 0L)
            param.put("stype", otherScheduleTableOption?.status ?: 0)
            param.put("ctype", otherScheduleTableOption?.courseType?.value ?: 0)
            mFragmentTransactor!!.transactActivity("/talk/appointment/select/single/teacher", param)
        } else {
            FragmentResultRouter.fromFragment(this, "/talk/appointment/select/single/teacher")
                    .withSerializable("currentTeacher", servicer)
                    .withLong("courseId", otherScheduleTableOption?.endTime ?: 0L)
                    .withLong("requestNumber", requestNumber)
                    .withLong("sid", otherScheduleTableOption?.selectedTime ?: 0L)
                    .withInt("stype", otherScheduleTableOption?.status ?: 0)
                    .withInt("ctype", otherScheduleTableOption?.courseType?.value ?: 0)
                    .navigateForResult(1)
        }
    }

    /**
     * If sending the prefilled ask text fails, the user stays here. On success it opens the chat
     * with history in a new task, then calls transactBack with -1 and null.
     */
    private fun onChatClick(v: View) {
        if (!chat.sendTextMessage(binding.editAskTeacherOpen.text.toString(), 1)) {
            return
        }
        UMAnalyticsHelper.reportEvent(activity, "reserve_teacher", "没有预约时发送消息")
        val param = Param()
        param.put("chat_info", ChatManager.instance().getChatInfoWithMember(servicer))
        param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK)
        param.put("show_history", true)
        RouterConstants.navigate(null, "/message/activity/chat", param)
        mFragmentTransactor?.transactBack(-1, null)
    }

    /**
     * Without a purchase id the click does nothing.
     */
    private fun onDrawbackClick(v: View) {
        if (purchaseId != 0L) {
            val param = Param()
            param.put("purchase_id", purchaseId)
            RouterConstants.navigate(activity, "/course/activity/drawback", param)
        }
    }

    /**
     * Falls back to the activity's back press when the transactor expression is null, as it is
     * when there is no transactor.
     */
    private fun onBackClick(v: View) {
        mFragmentTransactor?.transactBack() ?: mActivity?.onBackPressed()
    }

    /**
     * Same fallback as onBackClick, wired to the old-style nav bar.
     */
    private fun onBackViewClick(v: View) {
        mFragmentTransactor?.transactBack() ?: mActivity?.onBackPressed()
    }
}
