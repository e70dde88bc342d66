/*
 * Shows one teacher's free weekly times so a parent can set up a fixed study plan. initViews
 * injects the route extras and builds the grid adapter. onCreate observes the view model's
 * teacherTimes and teacherSchedules, then calls bindServicerProfile, which sets the teacher id and
 * starts loadData. Day tabs change selectedDay and redraw from the cached teacherTimes. Picking a
 * teacher opens another route, and a teacher bound elsewhere arrives through onUserBound. On
 * leaving, confirmExit compares the current schedule count with lockedCount to decide whether a
 * success dialog comes first.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import android.graphics.Color
import android.text.TextUtils
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.cydevex.ResourcesUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.weldalor.im.chat.utils.LocalIdCreator
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ParentActivityStudyPlanEditBinding
import cn.obvalia.junior.appointment.studyplan.adapter.StudyTimeListAdapter
import cn.obvalia.junior.appointment.studyplan.model.ForbiddenTips
import cn.obvalia.junior.appointment.studyplan.model.RecommendationSchedule
import cn.obvalia.junior.appointment.studyplan.model.TeacherSchedule
import cn.obvalia.junior.appointment.studyplan.model.TeacherTime
import cn.obvalia.junior.appointment.studyplan.util.TimeUtils
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanViewModel
import cn.obvalia.junior.appointment.studyplan.widget.AppointmentForbiddenDlg
import cn.obvalia.junior.appointment.studyplan.widget.BottomShadowPopupView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import cn.obvalia.junior.appointment.utils.SingleClassAppointmentUtils
import com.obvalia.account.image.MemberInfo
import com.obvalia.base.appointment.constants.AppointSPConstants
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.glide.ImageLoaderImpl
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.dialog.SDAlertDlg
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.utils.TimeUtil

import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/junior_appointment/parent/studyplanedit", name = "固定预约编辑页面")
class StudyPlanEditActivity : BaseBindingActivity<StudyPlanViewModel, ParentActivityStudyPlanEditBinding>(),
    View.OnClickListener, BottomShadowPopupView.StateListener, SingleClassAppointmentUtils.OnPurchaseCourseUserBind {

    /**
     * Filled from the "sid" extra on injection and forwarded to the teacher selection route.
     */
    @JvmField
    @Autowired(name = "sid")
    var sid = 0L

    @JvmField
    @Autowired(name = "stype")
    var stype = 0

    @JvmField
    @Autowired(name = "ctype")
    var ctype = 0

    /**
     * Filled from the "id" extra; the default 0 stays when the extra is absent.
     */
    @JvmField
    @Autowired(name = "id")
    var targetId = 0L

    @JvmField
    @Autowired(name = "recommendationSchedule")
    var recommendationSchedule: RecommendationSchedule? = null

    @JvmField
    @Autowired(name = "servicerProfile")
    var servicerProfile: ServicerProfile? = null

    /**
     * Stays -1 when no "source" extra is given; the value 7 hides the change-teacher button in
     * bindServicerProfile.
     */
    @JvmField
    @Autowired(name = "source")
    var source = -1

    /**
     * When not empty after injection, it is opened as a web route once the user confirms the exit
     * dialog.
     */
    @JvmField
    @Autowired(name = "installurl")
    var installurl = ""

    /**
     * Course id. It is sent as "courseId" to teacher selection, and onUserBound only acts on bind
     * events whose courseId equals it.
     */
    @JvmField
    @Autowired(name = "kid")
    var kid = 0L

    // number of schedules at the first load, -1 until then
    var lockedCount = -1

    /**
     * When not empty, it is played once by VoicePlayer in onCreate.
     */
    @JvmField
    @Autowired(name = "audio")
    var audio = ""

    /**
     * Indexed with the same weekday numbers as selectedDay, so teacherTimes[0] is Sunday. Each
     * load replaces the whole list.
     */
    private var teacherTimes: ArrayList<TeacherTime> = ArrayList()
    /**
     * Holds the latest list from the view model. Its size drives the schedule badge, the popup
     * guard and the exit dialog.
     */
    private var teacherSchedules = ArrayList<TeacherSchedule>()
    /**
     * Created in initViews and replaced in onUserBound. initViews must run before any teacherTimes
     * update or day-tab tap, or this lateinit access throws.
     */
    private lateinit var studyTimeAdapter: StudyTimeListAdapter
    // 0 is Sunday, 1..6 are Monday..Saturday
    private var selectedDay = 1
    /**
     * Toggled by the popup's onAttached and onDismiss callbacks, so a second tap on vSchedule
     * cannot open another popup over the first.
     */
    private var popupShowing = false

    override fun getLayoutResId() = R.layout.parent_activity_study_plan_edit

    /**
     * Injection must come first because the adapter constructor reads servicerProfile, source and
     * kid. The adapter starts with an empty TeacherTime until the first load arrives.
     */
    override fun initViews() {
        ARouter.getInstance().inject(this)
        studyTimeAdapter = StudyTimeListAdapter(mViewModel, servicerProfile, TeacherTime(0, ArrayList()),
                source,
            kid
        )
        mBindingView.recyclerView.adapter = studyTimeAdapter
        // Three columns; view type 1 is given the whole row (the span count) rather than one
        // cell.
        val layoutManager = GridLayoutManager(this@StudyPlanEditActivity, 3, RecyclerView.VERTICAL, false)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For example, a position of view type 1 takes all 3 spans on its own row; every
                // other position takes 1 span, so three of them share a row.
                return if (studyTimeAdapter.getItemViewType(position) == 1) layoutManager.spanCount else 1
            }
        })
        mBindingView.recyclerView.layoutManager = layoutManager

        // The banner is only wired when the stored flag is set. Confirming the forbidden dialog
        // clears that flag, which hides the banner on later visits.
        if (AppointSPConstants.getShowForbiddenAppointmentTips()) {
            mViewModel.forbiddenTips.observe(this) { onForbiddenTipsLoaded(it) }
        } else {
            mBindingView.bannerContentLayout.visibility = View.GONE
        }
    }

    override fun registerListeners() {
        // Registers for teacher-bind callbacks; onDestroy removes this listener again.
        SingleClassAppointmentUtils.addBindListener(this)
        mBindingView.backImage.setOnClickListener { this.onBackClicked(it) }
        mBindingView.emptyBackImage.setOnClickListener { this.onCloseClicked(it) }
        mBindingView.tvChangeTeacher.setOnClickListener(this)
        mBindingView.vSelectTeacher.setOnClickListener(this)
        mBindingView.vMon.setOnClickListener(this)
        mBindingView.vTue.setOnClickListener(this)
        mBindingView.vWed.setOnClickListener(this)
        mBindingView.vThu.setOnClickListener(this)
        mBindingView.vFri.setOnClickListener(this)
        mBindingView.vSat.setOnClickListener(this)
        mBindingView.vSun.setOnClickListener(this)
        mBindingView.vSchedule.setOnClickListener(this)
    }

    override fun initObserver() {

    }

    override fun supportDataBinding() = true

    /**
     * Handles the teacher selector, the seven day tabs and the schedule popup. The click is
     * reported to both tracking helpers around the dispatch.
     */
    @AutoClick
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        AutoClickHelper.onViewClick(v)
        when (v.id) {
            R.id.tvChangeTeacher, R.id.vSelectTeacher -> {
                try {
                    // Starts teacher selection for a result with request code 0. It passes the
                    // current teacher, the course and session ids, and a new local id as
                    // requestNumber on every tap. Any navigation exception is only printed.
                    ARouter.getInstance().build("/talk/appointment/select/single/teacher")
                        .withSerializable("currentTeacher", servicerProfile)
                        .withLong("courseId", kid)
                        .withLong("sid", sid)
                        .withInt("stype", stype)
                        .withInt("ctype", ctype)
                        .withLong("requestNumber", LocalIdCreator.getInstance().nextLocalId())
                        .withLong("from", 1).navigation(this@StudyPlanEditActivity, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Each tab first runs resetDayTabs, which restyles the tab of the old selectedDay, so
            // it must run before selectedDay is overwritten. selectDayTab then highlights the new
            // day and redraws it.
            R.id.v_mon -> {
                resetDayTabs()
                selectedDay = 1
                selectDayTab()
            }
            R.id.v_tue -> {
                resetDayTabs()
                selectedDay = 2
                selectDayTab()
            }
            R.id.v_wed -> {
                resetDayTabs()
                selectedDay = 3
                selectDayTab()
            }
            R.id.v_thu -> {
                resetDayTabs()
                selectedDay = 4
                selectDayTab()
            }
            R.id.v_fri -> {
                resetDayTabs()
                selectedDay = 5
                selectDayTab()
            }
            R.id.v_sat -> {
                resetDayTabs()
                selectedDay = 6
                selectDayTab()
            }
            R.id.v_sun -> {
                resetDayTabs()
                selectedDay = 0
                selectDayTab()
            }
            R.id.vSchedule -> {
                // The popup only opens when the teacher has schedules and no popup is already
                // open. The popup receives this activity as its StateListener.
                if (teacherSchedules.size > 0 && !popupShowing) {
                    XPopup.Builder(this@StudyPlanEditActivity).atView(v)
                        .asCustom(BottomShadowPopupView(this@StudyPlanEditActivity, teacherSchedules, mViewModel,
                            this@StudyPlanEditActivity, servicerProfile
                        )).show()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Logs the analytics event, then lets confirmExit decide whether the screen closes at once.
     */
    override fun onBackPressed() {
        UMAnalyticsHelper.onEvent(this@StudyPlanEditActivity, "Bind_Study_Plan", "用户编辑后点返回")
        confirmExit()
    }

    /**
     * The dialog appears only when schedules exist and there are more than at first load. For
     * example, with lockedCount 2, three schedules show a dialog about 3 locked times, while two
     * schedules close directly. If no schedules ever arrived, the list is empty and the screen
     * closes. The dialog cannot be cancelled; only a confirm closes the screen.
     */
    private fun confirmExit() {
        if (teacherSchedules.isNotEmpty() && teacherSchedules.size>lockedCount) {
            val msg = "系统已经为您锁定${teacherSchedules.size}个时间，请留意预约状态通知并督促宝贝及时上课。如果需要调整上述计划，请尽快联系您的班主任~"
            // Colours the closing sentence of msg red, starting at the index where that sentence
            // begins.
            val builder = SpanUtils.applyColor(
                msg.indexOf("如果需要调整上述计划，请尽快联系您的班主任~"), 22,
                msg, ResourcesUtils.getColor(this, R.color.main_red)
            )
            SDAlertDlg.showNonCancelable("固定预约成功！", builder, this) {
                confirm: Boolean ->
                if (confirm) {
                    try {
                        // Calls the superclass directly, so the override does not show the dialog
                        // again. The install URL is opened only after that.
                        super.onBackPressed()

                        if (!TextUtils.isEmpty(installurl)) {
                            RouterConstants.openRoute(
                                this, "/web?url=$installurl"
                            )
                        }

                    } catch (e: Exception) {

                    }
                }
            }?.setConfirmText("确定")?.setConfirmTextStyle(1)
        }else {
            super.onBackPressed()
        }
    }

    /**
     * A null tips object or needShowAlert false hides the banner. Otherwise a tap on the banner
     * opens the full alert, and the close icon only hides the banner for this screen.
     */
    private fun onForbiddenTipsLoaded(tips: ForbiddenTips?) {
        if (tips != null && tips.needShowAlert) {
            mBindingView.bannerContentLayout.visibility = View.VISIBLE
            mBindingView.bannerCloseImage.setOnClickListener {
                mBindingView.bannerContentLayout.visibility = View.GONE
            }
            mBindingView.bannerContentLayout.setOnClickListener {
                AppointmentForbiddenDlg(this, tips.textalert, tips.textalertcolor, "#FF5532") {
                    mBindingView.bannerContentLayout.visibility = View.GONE
                    AppointSPConstants.setShowForbiddenAppointmentTips(false)
                }.show()
            }
            val contentText = mBindingView.bannerContentText
            contentText.text = tips.textmarquee
            // Selecting the text view and making it focusable lets a TextView set to marquee
            // scroll its text.
            contentText.isSelected = true
            contentText.isFocusable = true
            contentText.isFocusableInTouchMode = true
        } else {
            mBindingView.bannerContentLayout.visibility = View.GONE
        }
    }

    /**
     * show is true when the teacher has times, but not on the selected day: the teacher block
     * stays visible and the intraday note is used. show is false when there are no times at all:
     * the teacher block is hidden and the card gets a white shadow background. The top padding is
     * 1dp less than the others, to match the 1dp downward shadow offset.
     */
    private fun showNoTeacherTime(show: Boolean) {
        mBindingView.startTimeText.text = ""
        mBindingView.teacherTimeLayout.visibility = if (show) View.VISIBLE else View.GONE
        mBindingView.recyclerView.visibility = View.GONE

        val padding7p = AutoSizeUtils.dp2px(this, 7f)
        val padding1p = AutoSizeUtils.dp2px(this, 1f)
        mBindingView.noTeacherTimeLayout.setPadding(padding7p, padding7p - padding1p, padding7p, padding7p)
        if (!show) {
            ShadowDrawable.Builder(mBindingView.noTeacherTimeLayout)
                .setColor(Color.parseColor("#ffffff"))
                .setShadowDx(0)
                .setShadowDy(padding1p)
                .setShadowColor(ResourcesUtils.getColor(this, R.color.black_10))
                .setShadowRadius(padding7p)
                .setCornerRadius(ResourcesUtils.getDimension(this, R.dimen.space_10).toInt())
                .apply()
        }

        mBindingView.noTeacherTimeLayout.visibility = View.VISIBLE
        mBindingView.noTeacherTimeNotesText.text = if (show) getString(R.string.study_plan_no_teacher_time_notes_with_intraday) else getString(
            R.string.study_plan_no_teacher_time_notes)
    }

    /**
     * show becomes true when at least one day has items. return@forEach only skips to the next
     * day, so every day is still checked, with the same result.
     */
    private fun onTeacherTimesLoaded(teacherTimes: ArrayList<TeacherTime>) {
        this.teacherTimes = teacherTimes

        var show = false
        if (teacherTimes.size > 0) {
            teacherTimes.forEach {
                if (it.items.size > 0) {
                    show = true
                    return@forEach
                }
            }
        }
        if (show) {
            // The selected day must fall inside the list and have items. If so, the start date
            // comes from findWeekdayTimestamp for that weekday and the day's startexecstamp, with
            // "开始" appended. Otherwise the no-time card for this day is shown.
            if (this.teacherTimes.size > selectedDay && this.teacherTimes[selectedDay].items.size > 0) {
                val rStartTimeStamp = teacherTimes[selectedDay].startexecstamp
                val startTimeStamp = TimeUtils.findWeekdayTimestamp(selectedDay, rStartTimeStamp)
                mBindingView.startTimeText.text = String.format(
                    Locale.getDefault(),
                    "%s%s",
                    TimeUtil.formatDate(
                        startTimeStamp,
                        "-"
                    ),
                    "开始"
                )
                studyTimeAdapter.teacherTime = teacherTimes[selectedDay]
                studyTimeAdapter.notifyDataSetChanged()
                mBindingView.noTeacherTimeLayout.visibility = View.GONE
                mBindingView.teacherTimeLayout.visibility = View.VISIBLE
                mBindingView.recyclerView.visibility = View.VISIBLE
            } else {
                showNoTeacherTime(true)
                mBindingView.startTimeText.text = ""
            }
        } else showNoTeacherTime(false)
    }

    /**
     * The count badge and background switch between the with-schedule and no-schedule looks.
     * Hidden parts use INVISIBLE, so the layout keeps its size.
     */
    private fun onTeacherSchedulesLoaded(schedules: ArrayList<TeacherSchedule>) {
        if (schedules.size > 0) {
            mBindingView.selectLayout.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_edit_schedule)
            mBindingView.showText.visibility = View.VISIBLE
            mBindingView.showImage.visibility = View.VISIBLE
            mBindingView.scheduleCountView.visibility = View.VISIBLE
            mBindingView.scheduleCountText.visibility = View.VISIBLE
            mBindingView.scheduleCountText.text = schedules.size.toString()
        } else {
            mBindingView.selectLayout.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_edit_no_schedule)
            mBindingView.showText.visibility = View.INVISIBLE
            mBindingView.showImage.visibility = View.INVISIBLE
            mBindingView.scheduleCountView.visibility = View.INVISIBLE
            mBindingView.scheduleCountText.visibility = View.INVISIBLE
        }
        teacherSchedules = schedules
        // lockedCount is captured only on the first delivery. Later deliveries, including an empty
        // first one that sets it to 0, are compared against that value in confirmExit.
        if (lockedCount == -1) {
            lockedCount = schedules.size
        }
    }

    /**
     * Both the back image and the empty-state close image route through onBackPressed, so they get
     * the same exit dialog rules.
     */
    @SensorsDataInstrumented
    private fun onBackClicked(v: View) {
        onBackPressed()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onCloseClicked(v: View) {
        onBackPressed()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * With no profile or an id of 0 or less, the empty state is shown and no data is loaded.
     * Otherwise the header is filled, and the teacher id is set before loadData so the load
     * targets this teacher. Gender 1 shows a male icon and gender 2 a female icon at the end of
     * the name; any other value shows none. onUserBound calls this again.
     */
    private fun bindServicerProfile() {
        if (servicerProfile == null || servicerProfile!!.id <= 0) {
            mBindingView.rootLayout.visibility = View.GONE
            val padding7p = AutoSizeUtils.dp2px(this, 7f)
            val padding1p = AutoSizeUtils.dp2px(this, 1f)
            mBindingView.emptyLayout.setPadding(padding7p, padding7p - padding1p, padding7p, padding7p)
            ShadowDrawable.Builder(mBindingView.emptyLayout)
                .setColor(Color.parseColor("#ffffff"))
                .setShadowDx(0)
                .setShadowDy(padding1p)
                .setShadowColor(ResourcesUtils.getColor(this, R.color.black_10))
                .setShadowRadius(padding7p)
                .setCornerRadius(ResourcesUtils.getDimension(this, R.dimen.space_10).toInt())
                .apply()
            mBindingView.emptyRootLayout.visibility = View.VISIBLE
        } else {
            ImageLoaderImpl.instance.displayImage(servicerProfile?.avatar,
                mBindingView.parentAvatarImage, R.mipmap.default_avatar)
            mBindingView.teacherNameText.text = servicerProfile?.name
            when (servicerProfile!!.gender) {
                1 -> {
                    mBindingView.teacherNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_icon, 0)
                }
                2 -> {
                    mBindingView.teacherNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_icon, 0)
                }
                else -> {
                    mBindingView.teacherNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            mBindingView.teacherTitleText.text = servicerProfile?.title

            mBindingView.rootLayout.visibility = View.VISIBLE
            mBindingView.emptyRootLayout.visibility = View.GONE
            mViewModel.setTeacherId(servicerProfile!!.id)
            mViewModel.loadData()
        }
        mBindingView.editText.visibility = View.VISIBLE
        mBindingView.editText.setOnClickListener { this.onCompleteClicked(it) }
        // Source 7 hides the change-teacher entry; the vSelectTeacher area keeps its click
        // listener.
        if (source == 7) {
            mBindingView.tvChangeTeacher.visibility = View.GONE
        }
        // Fills the prompt with the device's default time zone, using its long non-daylight name.
        mBindingView.startTimeDesText.text = String.format(
            Locale.getDefault(),
            getString(R.string.time_zone_prompt),
            TimeZone.getDefault().getDisplayName(false, TimeZone.LONG)
        )
    }

    /**
     * Shares confirmExit with back, so finishing the edit shows the same dialog when new times
     * were locked.
     */
    @SensorsDataInstrumented
    private fun onCompleteClicked(v: View) {
        UMAnalyticsHelper.onEvent(this@StudyPlanEditActivity, "Bind_Study_Plan", "用户编辑后再完成")
        confirmExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Restores the unselected look of the tab for the current selectedDay. A value outside 0..6
     * matches no branch and changes nothing.
     */
    private fun resetDayTabs() {
        when (selectedDay) {
            1 -> {
                mBindingView.vMon.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day)
                mBindingView.monEnText.setTextColor(ResourcesUtils.getColor(this,R.color.c_252525))
                mBindingView.monZhText.setTextColor(ResourcesUtils.getColor(this,R.color.c_ff666666))
            }
            2 -> {
                mBindingView.vTue.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day)
                mBindingView.tueEnText.setTextColor(ResourcesUtils.getColor(this,R.color.c_252525))
                mBindingView.tueZhText.setTextColor(ResourcesUtils.getColor(this,R.color.c_ff666666))
            }
            3 -> {
                mBindingView.vWed.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day)
                mBindingView.wedEnText.setTextColor(ResourcesUtils.getColor(this,R.color.c_252525))
                mBindingView.wedZhText.setTextColor(ResourcesUtils.getColor(this,R.color.c_ff666666))
            }
            4 -> {
                mBindingView.vThu.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day)
                mBindingView.thuEnText.setTextColor(ResourcesUtils.getColor(this,R.color.c_252525))
                mBindingView.thuZhText.setTextColor(ResourcesUtils.getColor(this,R.color.c_ff666666))
            }
            5 -> {
                mBindingView.vFri.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day)
                mBindingView.friEnText.setTextColor(ResourcesUtils.getColor(this,R.color.c_252525))
                mBindingView.friZhText.setTextColor(ResourcesUtils.getColor(this,R.color.c_ff666666))
            }
            6 -> {
                mBindingView.vSat.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day)
                mBindingView.satEnText.setTextColor(ResourcesUtils.getColor(this,R.color.c_252525))
                mBindingView.satZhText.setTextColor(ResourcesUtils.getColor(this,R.color.c_ff666666))
            }
            0 -> {
                mBindingView.vSun.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day)
                mBindingView.sunEnText.setTextColor(ResourcesUtils.getColor(this,R.color.c_252525))
                mBindingView.sunZhText.setTextColor(ResourcesUtils.getColor(this,R.color.c_ff666666))
            }
        }
    }

    /**
     * Redraws from the cached teacherTimes without reloading. For example, tapping Sunday reads
     * teacherTimes[0]. When that index is missing or empty, the list hides and the intraday
     * no-time card appears.
     */
    private fun selectDayTab() {
        val white = ResourcesUtils.getColor(this,R.color.c_ffffffff)
        when (selectedDay) {
            1 -> {
                mBindingView.vMon.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day_select)
                mBindingView.monEnText.setTextColor(white)
                mBindingView.monZhText.setTextColor(white)
            }
            2 -> {
                mBindingView.vTue.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day_select)
                mBindingView.tueEnText.setTextColor(white)
                mBindingView.tueZhText.setTextColor(white)
            }
            3 -> {
                mBindingView.vWed.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day_select)
                mBindingView.wedEnText.setTextColor(white)
                mBindingView.wedZhText.setTextColor(white)
            }
            4 -> {
                mBindingView.vThu.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day_select)
                mBindingView.thuEnText.setTextColor(white)
                mBindingView.thuZhText.setTextColor(white)
            }
            5 -> {
                mBindingView.vFri.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day_select)
                mBindingView.friEnText.setTextColor(white)
                mBindingView.friZhText.setTextColor(white)
            }
            6 -> {
                mBindingView.vSat.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day_select)
                mBindingView.satEnText.setTextColor(white)
                mBindingView.satZhText.setTextColor(white)
            }
            0 -> {
                mBindingView.vSun.background = ResourcesUtils.getDrawable(this, R.drawable.parent_bg_study_plan_day_select)
                mBindingView.sunEnText.setTextColor(white)
                mBindingView.sunZhText.setTextColor(white)
            }
        }
        if (teacherTimes.size > selectedDay && teacherTimes[selectedDay].items.size > 0) {
            val rStartTimeStamp = teacherTimes[selectedDay].startexecstamp
            val startTimeStamp = TimeUtils.findWeekdayTimestamp(selectedDay, rStartTimeStamp)
            mBindingView.startTimeText.text = String.format(
                Locale.getDefault(),
                "%s%s",
                TimeUtil.formatDate(startTimeStamp, "-"),
                "开始"
            )
            mBindingView.recyclerView.visibility = View.VISIBLE
            mBindingView.noTeacherTimeLayout.visibility = View.GONE
            studyTimeAdapter.teacherTime = teacherTimes[selectedDay]
            studyTimeAdapter.notifyDataSetChanged()
        } else {
            mBindingView.recyclerView.visibility = View.GONE
            mBindingView.startTimeText.text = ""
            showNoTeacherTime(true)
        }
    }

    /**
     * Called when the popup attaches. Marks it open and turns the toggle text and icon to their
     * close state.
     */
    override fun onAttached() {
        popupShowing = true
        mBindingView.showText.text = getString(R.string.parent_activity_study_plan_close)
        mBindingView.showImage.setImageDrawable(ResourcesUtils.getDrawable(this, R.drawable.parent_icon_study_plan_edit_dismiss))
    }

    /**
     * Clears the guard so vSchedule can open the popup again, and switches the toggle back to its
     * open state.
     */
    override fun onDismiss() {
        popupShowing = false
        mBindingView.showText.text = getString(R.string.parent_activity_study_plan_open)
        mBindingView.showImage.setImageDrawable(ResourcesUtils.getDrawable(this, R.drawable.parent_icon_study_plan_edit_show))
    }

    /**
     * Undoes the listener registration from registerListeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        SingleClassAppointmentUtils.removeBindListener(this)
    }

    /**
     * The observers are attached before bindServicerProfile starts loadData, so results from that
     * load reach onTeacherTimesLoaded and onTeacherSchedulesLoaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.teacherTimes.observe(this) { onTeacherTimesLoaded(it) }
        mViewModel.teacherSchedules.observe(this) { onTeacherSchedulesLoaded(it) }
        bindServicerProfile()
        if (!TextUtils.isEmpty(audio)) {
            VoicePlayer.getInstance().play(this, audio)
        }
    }

    /**
     * Acts only when the bind is for this screen's course. The profile is rebuilt from the member
     * and rebound, which also reloads data. A new adapter then replaces the old one and starts
     * empty until teacherTimes is delivered again.
     */
    override fun onUserBound(courseId: Long, member: MemberInfo) {
        if (kid == courseId) {
            servicerProfile = ServicerProfile(member)
            bindServicerProfile()
            studyTimeAdapter = StudyTimeListAdapter(mViewModel, servicerProfile, TeacherTime(0, ArrayList()),
                source,
                courseId
            )
            mBindingView.recyclerView.adapter = studyTimeAdapter
            ImageLoaderImpl.instance.displayImage(servicerProfile?.avatar,
                mBindingView.parentAvatarImage, R.mipmap.default_avatar)

            mBindingView.teacherNameText.text = servicerProfile?.name
            mBindingView.teacherTitleText.text = servicerProfile?.title
            mViewModel.setTeacherId(servicerProfile!!.id)
        }
    }

    /**
     * Only reports an analytics event with the referring source and the member id; the screen is
     * not changed.
     */
    override fun onUserBoundFrom(userId: Long, member: MemberInfo, from: String) {
        UMAnalyticsHelper.reportEvent(
            this,
            false,
            1,
            Util.buildJsonString("refer_url", from, "teacher_id", member.id),
            "1.2_A670017_page.2_Default_area.2_A670018_ele"
        )
    }
}
