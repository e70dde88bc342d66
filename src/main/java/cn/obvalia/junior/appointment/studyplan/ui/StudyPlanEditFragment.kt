/*
 * Shows and edits a weekly fixed study plan for one course: the chosen teacher's card, seven day
 * tabs and a three-column grid of time slots. initViews injects route arguments, builds the
 * adapter and grid, applies any StudyPlanExtraManager extra, renders the teacher and subscribes to
 * the view model. The view model's teacherTimes list is cached, and the entry at selectedDay (0
 * Sunday to 6 Saturday) feeds the adapter. Day taps restyle the tabs and re-read that cache
 * without a new request. A teacher bound through SingleClassAppointmentUtils for this course
 * rebuilds the adapter and fetches that teacher's times, and onDestroy removes the bind listener
 * and clears the shared extra.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.cydevex.ResourcesUtils
import cn.cydevex.autoclick.AutoClick
import cn.weldalor.im.chat.utils.LocalIdCreator
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ParentFragmentStudyPlanEditBinding
import cn.obvalia.junior.appointment.studyplan.adapter.StudyTimeListAdapter
import cn.obvalia.junior.appointment.studyplan.model.StudyPlanExtraManager
import cn.obvalia.junior.appointment.studyplan.model.TeacherTime
import cn.obvalia.junior.appointment.studyplan.util.TimeUtils
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanViewModel
import cn.obvalia.junior.appointment.utils.SingleClassAppointmentUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.constants.AppointSPConstants
import com.obvalia.base.appointment.dialog.AppointmentForbiddenDlg
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.account.image.MemberInfo
import com.obvalia.glide.ImageLoaderImpl
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil

import de.greenrobot.event.EventBus

import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 单节课预约修改固定预约
 */
@Route(path = "/junior_appointment/parent/studyplanedit/outer", name = "固定预约编辑页面")
class StudyPlanEditFragment: BaseFragment<ParentFragmentStudyPlanEditBinding>(),
        SingleClassAppointmentUtils.OnPurchaseCourseUserBind,
        View.OnClickListener {

    // 由ARouter注入的参数
    @JvmField
    @Autowired(name = "servicerProfile")
    var servicerProfile: ServicerProfile? = null
    /**
     * Starts at -1, but injection overwrites it with 0 when the key is absent, and an extra in
     * StudyPlanExtraManager replaces it again; the value 7 hides the change-teacher button.
     */
    @JvmField
    @Autowired(name = "source")
    var source = -1
    @JvmField
    @Autowired(name = "installurl")
    var installurl = ""
    @JvmField
    @Autowired(name = "kid")
    var kid = 0L
    @JvmField
    @Autowired(name = "sid")
    var sid = 0L
    @JvmField
    @Autowired(name = "stype")
    var stype = 0
    @JvmField
    @Autowired(name = "ctype")
    var ctype = 0
    @JvmField
    @Autowired(name = "audio")
    var audio = ""

    /**
     * Serves both as the index into teacherTimes and as the highlighted tab. 0 is Sunday and 1 to
     * 6 are Monday to Saturday, matching the mapping in onClick.
     */
    private var selectedDay = 1 /** 默认周一*/
    /**
     * Holds the last list delivered by the view model, which updateDaySelection reads again on
     * each day tap. It stays empty until the first delivery, so a tap before then shows the
     * no-time card.
     */
    private var teacherTimes = ArrayList<TeacherTime>()/** 上课时间列表（从后台拿到的数据）*/

    /**
     * Set in initViews and replaced in onUserBound. Each new instance is also put on rlvTimes, so
     * the observer and day taps always update the adapter that is on screen.
     */
    private lateinit var timeListAdapter: StudyTimeListAdapter/** 时间适配器*/
    private lateinit var viewModel: StudyPlanViewModel/** 数据层*/

    override fun getLayoutResId(): Int {
        return R.layout.parent_fragment_study_plan_edit
    }

    /**
     * Runs when SingleClassAppointmentUtils binds a teacher, and acts only when the bound course
     * id equals kid. It replaces the profile and resets the grid to an empty schedule, so the old
     * teacher's slots disappear until the new times arrive. It then rebinds the header views and
     * requests the new times, which come back through the teacherTimes observer.
     */
    override fun onUserBound(userId: Long, member: MemberInfo) {
        if (kid == userId) {
            // 当前课程绑定了老师时，刷新老师信息和课表
            servicerProfile = ServicerProfile(member)
            updateServicerViews()
            val currentTeacherTime = TeacherTime(0, ArrayList())/*先加载一个空的课表*/
            timeListAdapter = StudyTimeListAdapter(viewModel, servicerProfile, currentTeacherTime, source, kid) {
                navigateToStudyPlan()
            }
            dataBindingView.rlvTimes.adapter = timeListAdapter
            ImageLoaderImpl.instance.displayCircleImage(servicerProfile?.avatar, dataBindingView.ivTeacherAvatar, R.mipmap.default_avatar)
            dataBindingView.tvTeacherName.text = servicerProfile?.name
            dataBindingView.tvTeacherDomain.text = servicerProfile?.title
            viewModel.requestTeacherTimes(servicerProfile!!.id)/*请求指定教师的上课时间*/
        }
    }

    /**
     * Only reports an analytics event with where the binding came from and the bound teacher's id.
     * It changes no screen state.
     */
    override fun onUserBoundFrom(userId: Long, member: MemberInfo, from: String) {
        UMAnalyticsHelper.reportEvent(
            context,
            false,
            1,
            Util.buildParams(
                "refer_url",
                from,
                "teacher_id",
                member.id
            ),
            "1.2_A670017_page.2_Default_area.2_A670018_ele"
        )
    }

    override fun initData(): Boolean {
        // viewModel is lateinit, so it must be assigned here before initViews builds the adapter
        // or subscribes. activity!! throws if the fragment is not attached.
        viewModel = RendaVelViewModel.get(activity!!.application, activity!!, StudyPlanViewModel::class.java, activity)
        return super.initData()
    }

    override fun initViews() {
        // Injection has to come first, because the adapter below and updateServicerViews read
        // servicerProfile, source and kid, which are filled from the arguments only here.
        ARouter.getInstance().inject(this)// 注入参数
        /** 把参数拿过来*/
        val currentTeacher = this.servicerProfile
        // An empty TeacherTime lets the grid be attached at once. The real day entry replaces
        // adapter.teacherTime when the observer fires.
        val currentTeacherTime = TeacherTime(0, ArrayList()) /*界面初始化时，先加载一个空的课表*/
        timeListAdapter = StudyTimeListAdapter(viewModel, currentTeacher, currentTeacherTime, source, kid) {
            navigateToStudyPlan()
        }
        dataBindingView.rlvTimes.adapter = timeListAdapter  /** 设置适配器*/

        /** 设置布局管理器*/
        val layoutManager: GridLayoutManager =
            GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        // View type 1 rows take all three columns and every other row takes one. For example, a
        // type-1 row followed by four slots lays out as that row at full width, then three slots,
        // then one.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                /*返回跨几个列的*/
                return if (timeListAdapter.getItemViewType(position) == 1) {
                    layoutManager.spanCount/* 类型1跨满一行*/
                } else {
                    1
                }
            }
        })
        dataBindingView.rlvTimes.layoutManager = layoutManager

        // An extra left in StudyPlanExtraManager overrides the route arguments: audio and
        // installurl only when non-null, source always. The adapter above already holds the
        // injected source, so this override reaches later reads such as the source check in
        // updateServicerViews.
        val studyPlanExtra = StudyPlanExtraManager.extra

        studyPlanExtra?.let {
            it.audio?.let {data -> audio = data}
            it.installurl?.let {data ->installurl = data}
            source = it.source
        }

        // A non-empty audio value is played once, as soon as the page's views are set up.
        if (audio.isNotEmpty()) {
            VoicePlayer.getInstance().play(requireContext(), audio)
        }

        // Runs after the extra override so that its source check sees the final value. With a
        // valid teacher it also starts the teacher-times request.
        updateServicerViews()

        // Only the title line's visibility depends on InterStudentHelper. updateServicerViews
        // above may already have filled its text.
        if (InterStudentHelper.isInterStudent()) {
            dataBindingView.tvTeacherDomain.visibility = View.GONE
        } else {
            dataBindingView.tvTeacherDomain.visibility = View.VISIBLE
        }

        observeViewModel() /*监听ViewModel*/

        initClickListeners() /*初始化点击事件监听*/
    }

    /**
     * Subscribes to two view model streams with the fragment as lifecycle owner. Teacher times
     * decide between the slot grid and the no-time card. Forbidden tips are observed only while
     * the stored show-tips flag is on.
     */
    private fun observeViewModel() {
        /** 监听请求后的教师时间*/
        viewModel.teacherTimes.observe(this) { teacherTimes ->

            this@StudyPlanEditFragment.teacherTimes = teacherTimes!!

            // didHaveItems is true when any day in the list has at least one slot. hasSlotSelected
            // also needs the selected day to exist in the list and to have slots. For example,
            // with a 7-entry list where only Wednesday has slots and Monday selected, these are
            // true and false, so the else branch shows the card with the same-day hint.
            var didHaveItems = false
            if (teacherTimes.size > 0) {
                for (times in teacherTimes) {
                    if (times.items.size > 0) {
                        didHaveItems = true
                        break
                    }
                }
            }

            val hasSlotSelected =
                teacherTimes.size > selectedDay && teacherTimes[selectedDay].items.size > 0

            // When both hold, the start date comes from TimeUtils.findWeekdayTimestamp for the
            // selected day and that entry's startexecstamp. It is formatted with "-" and followed
            // by the study_plan_start text, and the grid then shows that day's slots.
            if (didHaveItems && hasSlotSelected) {
                val calendar = TimeUtils.findWeekdayTimestamp(
                    selectedDay,
                    teacherTimes[selectedDay].startexecstamp
                )
                dataBindingView.tvServiceStartTime.text = String.format(
                    Locale.getDefault(), "%s%s",
                    TimeUtil.formatDate(calendar, "-"),
                    getString(R.string.study_plan_start)
                )
                timeListAdapter.teacherTime = teacherTimes[selectedDay]
                timeListAdapter.notifyDataSetChanged()

                dataBindingView.vNoTeacherTime.visibility = View.GONE
                dataBindingView.vInitGuide.visibility = View.VISIBLE
                dataBindingView.rlvTimes.visibility = View.VISIBLE
            } else {
                // true means other days still have slots, so the guide and the same-day notes
                // appear. false means no day has any slot, or the list is empty, so the shadowed
                // card with the general notes appears.
                if (didHaveItems) {
                    showNoTeacherTime(true)
                } else {
                    showNoTeacherTime(false)
                }

                dataBindingView.tvServiceStartTime.text = ""
            }
        }

        /** 开启管控检查时，监听教师是否被管控*/
        if (AppointSPConstants.getShowForbiddenAppointmentTips()) {
            // The banner appears only when a non-null tips value asks for an alert. The close icon
            // hides it for this visit only. Confirming the dialog hides it and stores the flag as
            // false, so later openings skip this observer entirely.
            viewModel.forbiddenTips.observe(this) { tips ->
                if (tips != null && tips.needShowAlert) {
                    dataBindingView.vForbiddenLayout.visibility = View.VISIBLE
                    dataBindingView.ivForbiddenClose.setOnClickListener {
                        dataBindingView.vForbiddenLayout.visibility = View.GONE
                    }

                    dataBindingView.vForbiddenLayout.setOnClickListener {
                        activity?.let { activity ->
                            AppointmentForbiddenDlg(activity, tips.textalert, tips.textalertcolor, "#FF5532") {
                                dataBindingView.vForbiddenLayout.visibility = View.GONE
                                AppointSPConstants.setShowForbiddenAppointmentTips(false)
                            }.show()
                        }
                    }

                    dataBindingView.tvForbiddenNotes.text = tips.textmarquee
                    // A TextView with marquee ellipsizing scrolls only while selected or focused,
                    // so these flags apply to the textmarquee line.
                    dataBindingView.tvForbiddenNotes.isSelected = true
                    dataBindingView.tvForbiddenNotes.isFocusable = true
                    dataBindingView.tvForbiddenNotes.isFocusableInTouchMode = true
                } else {
                    dataBindingView.vForbiddenLayout.visibility = View.GONE
                }
            }
        } else {
            dataBindingView.vForbiddenLayout.visibility = View.GONE
        }
    }

    /**
     * Undoes addBindListener from initClickListeners, so onUserBound no longer reaches this
     * fragment. It also clears the shared extra, so a later opening does not pick up this one's
     * audio, installurl or source.
     */
    override fun onDestroy() {
        super.onDestroy()
        SingleClassAppointmentUtils.removeBindListener(this)
        StudyPlanExtraManager.clear()
    }

    /**
     * 通知刷新预约并跳转至固定预约页面
     */
    private fun navigateToStudyPlan() {
        // Subscribers to kRefreshAppointment get the event before navigation starts. The safe call
        // yields null both when there is no transactor and when transactActivity returns null, and
        // either case falls back to opening the route directly.
        EventBus.getDefault().post(Event(AppointmentEventType.kRefreshAppointment))
        if (mFragmentTransactor?.transactActivity("/junior_appointment/parent/studyplan") == null) {
            RouterConstants.openRoute(activity, "/junior_appointment/parent/studyplan")
        }
    }

    //初始化点击事件
    private fun initClickListeners() {
        // Pairs with removeBindListener in onDestroy. This registration is what makes onUserBound
        // and onUserBoundFrom fire for this page.
        SingleClassAppointmentUtils.addBindListener(this)
        // The close text and the back area behave the same: they go back through the fragment
        // transactor when one exists, otherwise the activity handles back.
        dataBindingView.mTvClose.setOnClickListener {

            if (mFragmentTransactor != null) {
                mFragmentTransactor!!.transactBack()
            } else {
                activity?.onBackPressed()
            }
        }

        dataBindingView.vBackLayout.setOnClickListener {
            if (mFragmentTransactor != null) {
                mFragmentTransactor!!.transactBack()
            } else {
                activity?.onBackPressed()
            }
        }

        // The teacher views and day tabs share onClick, which dispatches by view id.
        dataBindingView.vSelectTeacher.setOnClickListener(this)
        dataBindingView.tvChangeTeacher.setOnClickListener(this)
        dataBindingView.vMon.setOnClickListener(this)
        dataBindingView.vTue.setOnClickListener(this)
        dataBindingView.vWed.setOnClickListener(this)
        dataBindingView.vThu.setOnClickListener(this)
        dataBindingView.vFri.setOnClickListener(this)
        dataBindingView.vSat.setOnClickListener(this)
        dataBindingView.vSun.setOnClickListener(this)
    }

    /**
     * 更新老师信息
     */
    private fun updateServicerViews() {
        // A profile counts as a teacher only when its id is above 0; an id of 0 or less is treated
        // like no profile and shows the select-teacher card. The teacher branch also starts the
        // times request, so each call to this method triggers a fresh fetch.
        if (servicerProfile != null && servicerProfile!!.id > 0) {
            /*存在老师，则显示老师头像名字*/
            ImageLoaderImpl.instance
                .displayCircleImage(servicerProfile!!.avatar, dataBindingView.ivTeacherAvatar, R.mipmap.default_avatar)
            dataBindingView.tvTeacherName.text = servicerProfile!!.name
            // Gender 1 puts the male icon and 2 the female icon to the right of the name. Any
            // other value clears the icons, which matters when a new teacher replaces one whose
            // icon was shown.
            when (servicerProfile!!.gender) {
                1 -> { /*男老师*/
                    dataBindingView.tvTeacherName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_icon, 0)
                }
                2 -> {
                    dataBindingView.tvTeacherName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_icon, 0)
                }
                else -> {
                    dataBindingView.tvTeacherName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            dataBindingView.tvTeacherDomain.text = servicerProfile!!.title
            dataBindingView.vTeacherInfo.visibility = View.VISIBLE
            dataBindingView.vSelectTeacherLayout.visibility = View.GONE
            viewModel.requestTeacherTimes(servicerProfile!!.id)
        } else {
            dataBindingView.vTeacherInfo.visibility = View.GONE
            // The card is padded 7dp on the sides and bottom and 6dp (7dp minus the 1dp offset) on
            // top, leaving room for a shadow of radius 7dp drawn 1dp lower. At density 2 that is
            // 14px on the sides and 12px on top.
            val shadowMargin: Int = AutoSizeUtils.dp2px(context, 7f)
            val shadowOffset: Int = AutoSizeUtils.dp2px(context, 1f)
            dataBindingView.vSelectTeacherCard.setPadding(
                shadowMargin, shadowMargin - shadowOffset,
                shadowMargin, shadowMargin
            )
            ShadowDrawable.Builder(dataBindingView.vSelectTeacherCard)
                .setColor(
                    Color.parseColor("#ffffff")
                ).setShadowDx(0).setShadowDy(shadowOffset)
                .setShadowColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.black_10
                    )
                ).setShadowRadius(shadowMargin).setCornerRadius(
                    ResourcesUtils.getDimension(
                        context,
                        R.dimen.space_10
                    ).toInt()
                )
                .apply()
            dataBindingView.vSelectTeacherLayout.visibility = View.VISIBLE
        }

        /*完成按钮一直出现不隐藏*/
        dataBindingView.vFinish.visibility = View.VISIBLE
        // setOnClickListener replaces any earlier listener, so repeated calls leave one handler.
        // It logs the analytics event, then goes back through the transactor or finishes the
        // activity.
        dataBindingView.vFinish.setOnClickListener {
            UMAnalyticsHelper.onEvent(
                context,
                "Bind_Study_Plan",
                "用户编辑后再完成"
            )

            if (mFragmentTransactor != null) {
                mFragmentTransactor!!.transactBack()
            } else {
                activity?.finish()
            }
        }

        // Only hides the change-teacher text for source 7. Nothing in this method makes it visible
        // again.
        if (source == 7) {/*朗读课入口没有切换老师功能*/
            dataBindingView.tvChangeTeacher.visibility = View.GONE
        }

        /*显示当前时区*/
        dataBindingView.tvTimeZonePrompt.text = String.format(Locale.getDefault(),
                                                        getString(R.string.time_zone_prompt), TimeZone.getDefault()
                                                                .getDisplayName(false, TimeZone.LONG))
    }

    /**
     * 点击切换日期时，重置状态
     */
    private fun resetDaySelection() {
        // Must run while selectedDay still names the old day: it restores the unselected
        // background and text colors on that one tab. Values outside 0..6 change nothing.
        when (selectedDay) {
            0 -> {/* 日*/
                dataBindingView.vSun.background = ResourcesUtils.getDrawable(
                    context,
                    R.drawable.parent_bg_study_plan_day
                )
                dataBindingView.mTvSun.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_252525
                    )
                )
                dataBindingView.mTvSunTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ff666666
                    )
                )
            }
            1 -> {
                dataBindingView.vMon.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day
                    )
                dataBindingView.mTvMon.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_252525
                    )
                )
                dataBindingView.mTvMonTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ff666666
                    )
                )
            }

            2 -> {
                dataBindingView.vTue.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day
                    )
                dataBindingView.mTvTue.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_252525
                    )
                )
                dataBindingView.mTvTueTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ff666666
                    )
                )
            }

            3 -> {
                dataBindingView.vWed.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day
                    )
                dataBindingView.mTvWed.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_252525
                    )
                )
                dataBindingView.mTvWedTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ff666666
                    )
                )
            }

            4 -> {
                dataBindingView.vThu.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day
                    )
                dataBindingView.mTvThu.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_252525
                    )
                )
                dataBindingView.mTvThuTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ff666666
                    )
                )
            }

            5 -> {
                dataBindingView.vFri.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day
                    )
                dataBindingView.mTvFri.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_252525
                    )
                )
                dataBindingView.mTvFriTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ff666666
                    )
                )
            }

            6 -> {
                dataBindingView.vSat.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day
                    )
                dataBindingView.mTvSat.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_252525
                    )
                )
                dataBindingView.mTvSatTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ff666666
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * 点击切换日期时，更新界面
     */
    private fun updateDaySelection() {
        /*这里是选中状态*/
        when (selectedDay) {
            // Applies the selected background and the c_ffffffff text color to the tab that
            // selectedDay names, 0 being Sunday.
            0 -> {
                dataBindingView.vSun.background = ResourcesUtils.getDrawable(
                    context,
                    R.drawable.parent_bg_study_plan_day_select
                )
                dataBindingView.mTvSun.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
                dataBindingView.mTvSunTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
            }
            1 -> {
                dataBindingView.vMon.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day_select
                    )
                dataBindingView.mTvMon.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
                dataBindingView.mTvMonTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
            }

            2 -> {
                dataBindingView.vTue.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day_select
                    )
                dataBindingView.mTvTue.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
                dataBindingView.mTvTueTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
            }

            3 -> {
                dataBindingView.vWed.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day_select
                    )
                dataBindingView.mTvWed.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
                dataBindingView.mTvWedTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
            }

            4 -> {
                dataBindingView.vThu.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day_select
                    )
                dataBindingView.mTvThu.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
                dataBindingView.mTvThuTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
            }

            5 -> {
                dataBindingView.vFri.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day_select
                    )
                dataBindingView.mTvFri.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
                dataBindingView.mTvFriTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
            }

            6 -> {
                dataBindingView.vSat.background =
                    ResourcesUtils.getDrawable(
                        context,
                        R.drawable.parent_bg_study_plan_day_select
                    )
                dataBindingView.mTvSat.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
                dataBindingView.mTvSatTime.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
            }

            else -> {}
        }

        // Reads the cached list instead of making a request. If the list has an entry at
        // selectedDay with slots, the grid shows it with its start date; otherwise the grid hides
        // and the card shows the same-day hint. For example, with a 5-entry list, tapping Friday
        // (5) or Saturday (6) lands in the else branch, because 5 is not greater than 5 or 6.
        val hasSlotSelected =
            teacherTimes.size > selectedDay && teacherTimes[selectedDay].items.size > 0
        if (hasSlotSelected) {
            val calendar =
                TimeUtils.findWeekdayTimestamp(selectedDay, teacherTimes[selectedDay].startexecstamp)
            dataBindingView.tvServiceStartTime.text = String.format(
                Locale.getDefault(), "%s%s",
                TimeUtil.formatDate(calendar, "-"),
                getString(R.string.study_plan_start)
            )
            dataBindingView.rlvTimes.visibility = View.VISIBLE
            dataBindingView.vNoTeacherTime.visibility = View.GONE
            timeListAdapter.teacherTime = teacherTimes[selectedDay]
            timeListAdapter.notifyDataSetChanged()
        } else {
            dataBindingView.rlvTimes.visibility = View.GONE
            dataBindingView.tvServiceStartTime.text = ""
            showNoTeacherTime(true)
        }
    }

    /**
     * true shows the guide view and the intraday notes string without restyling the card. false
     * hides the guide, draws the shadow background on the card and uses the general notes string.
     * Both modes hide the grid and clear the start time.
     */
    private fun showNoTeacherTime(findRecentlyHint: Boolean) {
        dataBindingView.tvServiceStartTime.text = ""
        dataBindingView.vInitGuide.visibility = if (findRecentlyHint) View.VISIBLE else View.GONE
        dataBindingView.rlvTimes.visibility = View.GONE
        // Uses the same padding as the select-teacher card: 7dp on the sides and bottom and 6dp on
        // top. The padding is set in both modes, but the shadow is built only when
        // findRecentlyHint is false.
        val shadowMargin: Int = AutoSizeUtils.dp2px(context, 7f)
        val shadowOffset: Int = AutoSizeUtils.dp2px(context, 1f)
        dataBindingView.vNoTeacherTime.setPadding(
            shadowMargin, shadowMargin - shadowOffset,
            shadowMargin, shadowMargin
        )

        if (!findRecentlyHint) {
            ShadowDrawable.Builder(dataBindingView.vNoTeacherTime)
                    .setColor(Color.parseColor("#ffffff"))
                    .setShadowDx(0).setShadowDy(shadowOffset)
                    .setShadowColor(ResourcesUtils.getColor(context, R.color.black_10))
                    .setShadowRadius(shadowMargin)
                    .setCornerRadius(
                            ResourcesUtils.getDimension(
                                    context,
                                    R.dimen.space_10
                            ).toInt()
                    )
                    .apply()
        }

        dataBindingView.vNoTeacherTime.visibility = View.VISIBLE
        dataBindingView.tvNoTeacherTimeNotes.text =
                getString(if (findRecentlyHint) R.string.study_plan_no_teacher_time_notes_with_intraday else R.string.study_plan_no_teacher_time_notes)

    }

    //处理点击事件
    @AutoClick
    override fun onClick(v: View) {
        // Each day tab follows reset, assign, update in that order, because resetDaySelection
        // styles whichever day selectedDay names before it changes.
        when (v.id) {
            R.id.tvChangeTeacher,
            R.id.vSelectTeacher -> {
                // The teacher picker receives the current profile, the course ids and a local
                // request number. These go through the transactor as a Param or, when that yields
                // null, through ARouter as typed extras. The fallback calls nextLocalId again, so
                // it sends a different number from the one put in Param.
                val param = Param()
                param.put("currentTeacher", servicerProfile)
                param.put("courseId", kid)
                param.put("sid", sid)
                param.put("stype", stype)
                param.put("ctype", ctype)
                param.put("requestNumber", LocalIdCreator.getInstance().nextLocalId())
                param.put("from", 1)
                if (mFragmentTransactor?.transactActivity("/junior_appointment/select/single/teacher", param) == null) {
                    ARouter.getInstance().build("/junior_appointment/select/single/teacher")
                        .withSerializable("currentTeacher", servicerProfile)
                        .withLong("courseId", kid)
                        .withLong("sid", sid)
                        .withInt("stype", stype)
                        .withInt("ctype", ctype)
                        .withLong("requestNumber", LocalIdCreator.getInstance().nextLocalId())
                        .withLong("from", 1L)
                        .navigation(context)
                }
            }

            R.id.v_mon -> {
                resetDaySelection()
                selectedDay = 1
                updateDaySelection()
            }

            R.id.v_tue -> {
                resetDaySelection()
                selectedDay = 2
                updateDaySelection()
            }

            R.id.v_wed -> {
                resetDaySelection()
                selectedDay = 3
                updateDaySelection()
            }

            R.id.v_thu -> {
                resetDaySelection()
                selectedDay = 4
                updateDaySelection()
            }

            R.id.v_fri -> {
                resetDaySelection()
                selectedDay = 5
                updateDaySelection()
            }

            R.id.v_sat -> {
                resetDaySelection()
                selectedDay = 6
                updateDaySelection()
            }

            // Sunday maps to 0 while the other tabs count from Monday as 1, so the teacherTimes
            // entry at index 0 is the one shown for Sunday.
            R.id.v_sun -> {
                resetDaySelection()
                selectedDay = 0
                updateDaySelection()
            }

            else -> {}
        }
    }
}
