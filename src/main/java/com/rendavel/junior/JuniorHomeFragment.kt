/*
 * Builds the child home page: it asks two view models for the top card, appointment, course and
 * group data, loads posters, teachers, picture books and a makeup banner, and binds all of it to
 * the data-bound layout. initData creates a serial QueryRoutineSession builder, gets the view
 * models, binds the observers and queues the first loads. onResume then runs that builder once and
 * drops it, so only the queries added before that moment share one session. The loading cover goes
 * away when both topCardLoaded and dataReady are set, whichever comes second. statusLiveData
 * collects "0" and "1" markers, and once it holds "01" or "10" the page counts as loaded and may
 * queue guide popups.
 */
package com.rendavel.junior

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import cn.weldalor.im.chat.ChatEventType
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.push.distribute.PushMessageHandler
import cn.obvalia.talk.module.classroom.helper.MediaHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alvevel.reading.book.model.PictureBook
import com.alvevel.reading.product.model.ExplainProductList
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity
import com.google.gson.Gson
import com.rendavel.junior.adapter.TabBannerAdapter
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.JuniorHomeFragmentMainBinding
import com.rendavel.junior.model.ClassRoomOption
import com.rendavel.junior.model.MakeupAmount
import com.rendavel.junior.model.TopCardData
import com.rendavel.junior.operation.ConsumptionLevelOperation
import com.rendavel.junior.operation.RecommendTeacherOperation
import com.rendavel.junior.operation.ScheduleNearOperation
import com.rendavel.junior.utils.HomeLoadTimeUtil
import com.rendavel.junior.utils.MainSPConstants
import com.rendavel.junior.view.AppointmentCardBigView
import com.rendavel.junior.view.TaskCenterGuideView
import com.rendavel.junior.viewmodel.HomepageTopCardViewModel
import com.rendavel.junior.viewmodel.HomepageViewModel
import com.rendavel.junior.viewmodel.MyCourseOperation
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.tencent.bugly.crashreport.CrashReport
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.banner.ShadowedBannerView
import com.belrano.baselogic.base.AppHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.skin.ChangeIconHelper
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.belrano.baselogic.utils.viewmonitor.MonitorManager
import com.belrano.baselogic.utils.viewmonitor.MonitorSlot
import com.obvalia.account.AccountImpl
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.network.HttpTask
import com.obvalia.network.Util
import com.obvalia.talk.baseservice.badge.BadgeManager
import com.obvalia.talk.baseservice.query.CoroutineQueryListener
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.CheckStudyDiaryShareService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.service.StarCoinService
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.widgets.ObservableScrollView
import com.obvalia.talk.profile.account.CustomerAccountProfile
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Locale

/**
 * 首页
 */
@Route(path = "/junior/fragment/home")
class JuniorHomeFragment : BaseFragment<JuniorHomeFragmentMainBinding>(),
    IAccountProfile.OnProfileUpdateListener,
    BadgeManager.OnNewMessageListener,
    JuniorHomepageRecommendReadingAdapter.UnlockFinish {

    private var topCardViewModel: HomepageTopCardViewModel? = null
    /**
     * Obtained in initData with the host activity as owner, while topCardViewModel uses this
     * fragment as owner.
     */
    private var homepageViewModel: HomepageViewModel? = null

    /**
     * The CustomerAccountProfile singleton. This fragment registers as its listener in initViews
     * and unregisters in onDestroy.
     */
    private var accountProfile: CustomerAccountProfile? = null
    /**
     * Created on the first refresh without network and then reused. Its view is added to
     * rootContainer while offline and removed again by the next online refresh.
     */
    private var emptyPrompt: JuniorHomePageEmptyPrompt? = null
    // 过滤页面上多个QueryBuilder共用一个协程队列
    private var routineBuilder: QueryRoutineSession.Companion.Builder? = null

    /**
     * Set by the top-card observer and never cleared. Together with dataReady it decides when the
     * loading cover can be hidden.
     */
    private var topCardLoaded = false
    /**
     * Only the routine session's onFinish sets this, and nothing sets it back to false.
     */
    private var dataReady = false  // 其它数据模块是否请求完成

    /**
     * Grid adapter for the picture-book section. Its click callback reports explain or unlock
     * clicks, and it calls back onUnlockFinish.
     */
    private var recommendAdapter: JuniorHomepageRecommendReadingAdapter? = null

    /**
     * True from the first header movement of a pull-to-refresh until 300 ms after the header
     * finishes. While it is true, showHomeGuides does nothing.
     */
    var refreshing = false
    /**
     * Set once by refreshAfterLoad and never cleared. The guides are blocked until the first load
     * completes.
     */
    var contentLoaded = false
    /**
     * Holds the time of the last RefreshHomePage event that was acted on, so such events refresh
     * at most once per 30 s. It starts at 0, so the first event always refreshes.
     */
    private var lastRefreshTime = 0L
    /**
     * Throttles refreshes triggered by becoming visible to one per 10 s.
     */
    private var lastVisibleTime: Long = 0
    /**
     * Start of the current visit. onPause and the hidden branch of setUserVisibleHint report now
     * minus this value as the stay time.
     */
    private var lastResumeTime: Long = 0
    /**
     * Computed once in initData. Only the empty prompt's retry button re-checks it, so a dropped
     * connection is not noticed by other refresh paths.
     */
    private var networkAvailable = true

    // 加载状态：顶部卡片完成追加"0"，预约数据完成追加"1"
    var statusLiveData = MutableLiveData<String>()

    /**
     * Track id reported with event type 7 and the stay duration when the page is left.
     */
    private val pageExposureId = "1.2_Homepage_page.2_Default_area.2_A514854_ele"
    /**
     * Track id reported with event type 1 each time the page is entered.
     */
    private val pageEnterId = "1.2_Homepage_page.2_Default_area.2_A608455_ele"

    /**
     * Backing list for the tab banner grid adapter. forwardTabBannerList replaces its contents,
     * and a poster's index in it chooses its click track id.
     */
    val posters = ObservableArrayList<Poster>()
    /**
     * Updated by the scroll listener. Guides only appear while the scroll view is idle.
     */
    var scrollIdle = true
    /**
     * Starts true and becomes false on the first visible hint. Leave reports in setUserVisibleHint
     * are skipped until the page has been shown once.
     */
    private var firstVisible = true

    /**
     * Registers five sections with MonitorManager under this fragment. Each one reports its own
     * Chinese event name through defultMonitorSlot, and the scroll listener calls checkVisibility
     * on every scroll change.
     */
    private fun setupExposureMonitors() {
        MonitorManager.instance.addMonitorView(this, dataBindingView.recyclerViewTabBanner, defultMonitorSlot("金刚位曝光"))
        MonitorManager.instance.addMonitorView(this, dataBindingView.homepageRecTeacher, defultMonitorSlot("老师风采曝光"))

        MonitorManager.instance.addMonitorView(this, dataBindingView.llLocked, defultMonitorSlot("绘本曝光"))
        MonitorManager.instance.addMonitorView(this, dataBindingView.llStudentContainer, defultMonitorSlot("成长秀曝光"))
        MonitorManager.instance.addMonitorView(this, dataBindingView.llCartoonContainer, defultMonitorSlot("TV曝光"))
    }

    /**
     * Builds a slot on page "Home_Kid_Page" whose event equals its name. It is set to a 1000 ms
     * minimum duration and a 0.1 minimum visible ratio, and its listener forwards each exposure to
     * UMAnalyticsHelper.onEvent.
     */
    private fun defultMonitorSlot(name: String): MonitorSlot {
        return MonitorSlot.Builder().page("Home_Kid_Page").name(name).minDuration(1000L).minVisibleRatio(0.1)
            .event(name).listener(object : MonitorSlot.OnExposureListener {
                override fun onExposure(page: String, event: String) {
                    UMAnalyticsHelper.onEvent(page, event)
                }
            }).build()
    }

    /**
     * Refreshes the header from the account profile. The nickname goes through the top-card
     * LiveData, and the nickname observer set up in bindObservers writes it to homeHeader.
     */
    private fun updateHeaderInfo() {
        // postValue instead of setValue, so this call also works off the main thread. A null
        // profile posts a null nickname.
        topCardViewModel?.getNickName()?.postValue(accountProfile?.nickName())

        dataBindingView.homeHeader.setUnreadCount(ChatManager.instance().totalUnreadCount())

        // The login flag passed here is read when the header is refreshed. onProfileUpdated calls
        // this again, so the flag follows profile changes.
        dataBindingView.homeHeader.setAvatarClick(AppHelper.instance.isLogin()) {
            UMAnalyticsHelper.reportEvent(mActivity, "Home_Kid_Page", "点击学生头像进入修改资料页面")
            UMAnalyticsHelper.reportTrack(context, false, 2, com.obvalia.data.Util.buildParams(),
                "1.2_Homepage_page.2_Default_area.2_A512434_ele")
            // Visitors are sent to login. Logged-in users go to the account info route.
            if (AppHelper.instance.isVisitor()) {
                BaseAppHelper.startLogin(mActivity)
            } else {
                ARouter.getInstance().build("/junior_setting/junior/account/info").navigation()
            }
        }
    }

    /**
     * Watches for a lesson that starts soon. If the view model confirms the classroom can be
     * entered, it queues a popup at priority 200 that jumps straight into the classroom builder
     * and then dismisses itself, so the popup queue moves on.
     */
    private fun subscribeClassroomEntry() {
        ScheduleNearOperation.check(activity) { lessonId, courseId, classType, courseType, teacherId ->
            mActivity?.let { mActivity ->
                if (classType == 0L) return@check
                homepageViewModel?.checkClassroom(lessonId) {
                    UMAnalyticsHelper.reportEvent(mActivity, "Home_Kid_Page", "进入教室弹框弹出")
                    PopupManager.instance.enqueue(false, 200) { activity, onDialogDismiss ->
                        val param = Param()
                        param.put("lessonId", lessonId)
                        param.put("courseType", courseType.value())
                        // The popup's own activity is preferred. It falls back to the fragment's
                        // activity captured when the check ran.
                        RouterConstants.jump(activity ?: mActivity, "/talk/service/classroom/builder", param)
                        onDialogDismiss.onDismiss()
                    }
                }
            }
        }
    }

    /**
     * Must run after both view models exist, because every observer below is attached through a
     * safe call and would be silently skipped otherwise.
     */
    private fun bindObservers() {
        // Hands the LiveData objects to the binding. initData sets lifecycleOwner before this
        // call, so the layout follows their updates.
        dataBindingView.apply {
            appointmentCourseData = homepageViewModel?.getAppointmentData()
            firstGroupData = homepageViewModel?.getFirstGroupData()
            secondGroupData = homepageViewModel?.getSecondGroupData()
        }

        // Trace after a refresh sets "": the top card appends "0", then the appointment appends
        // "1", giving "01". Appointment first gives "1" then "10". Either one schedules
        // refreshAfterLoad after 1200 ms. Later appends such as "010" still match, so each further
        // change schedules another run.
        statusLiveData.observe(this) {
            if (it.contains("01") || it.contains("10")) {
                dataBindingView.topCardContainer.postDelayed({
                    refreshAfterLoad()
                }, 1200)
            }
        }

        topCardViewModel?.getNickName()?.observe(this) {
            dataBindingView.homeHeader.setNickName(it)
        }

        // A null top card is shown as TopCardData.empty() rather than keeping stale data.
        topCardViewModel?.getTopCardData()?.observe(this) { topCard ->
            if (topCard == null) {
                dataBindingView.topCardView.topCardData = TopCardData.empty()
            } else {
                dataBindingView.topCardView.topCardData = topCard
            }
            // The marker is appended only when the value is non-null. The LiveData starts out
            // null, so nothing is appended until a refresh stores "" or the cover logic stores
            // "01".
            statusLiveData.value?.let {
                statusLiveData.value = it + "0"
            }

            topCardLoaded = true

            // This mirrors the routine session's onFinish branch: whichever of the two loads
            // finishes second hides the cover. The VISIBLE check makes the hiding, the "01" marker
            // and the load-time report happen only once.
            if (dataReady && dataBindingView.loadingContainer.visibility == View.VISIBLE) {
                dataBindingView.loadingContainer.visibility = View.GONE
                dataBindingView.loadingView.release()
                // setValue on the main thread triggers the status observer right away, which
                // schedules refreshAfterLoad.
                statusLiveData.setValue("01")
                // Reports the page load time against the start times recorded in onCreate, then
                // calls reset.
                HomeLoadTimeUtil.apply {
                    report(mActivity)
                    reset()
                }
            }
        }

        // An empty or null route hides the trial entrance. Otherwise the click jumps to that route
        // and reports two analytics events.
        homepageViewModel?.getTrialRoute()?.observe(this) {
            if (!TextUtils.isEmpty(it)) {
                dataBindingView.trialEntrance.visibility = View.VISIBLE
                dataBindingView.trialEntrance.setOnClickListener { _ ->
                    RouterConstants.jump(activity, it, Param())
                    UMAnalyticsHelper.reportEvent(activity, "Home_Kid_Page", "首页点击申请试听")
                    UMAnalyticsHelper.reportTrack(context, false, 2, com.obvalia.data.Util.buildParams(),
                        "1.2_Homepage_page.2_Default_area.2_A512743_ele")
                }
            } else {
                dataBindingView.trialEntrance.visibility = View.GONE
            }
        }

        // Runs for every appointment and course result, including those with no appointment.
        homepageViewModel?.getAppointmentData()?.observe(this) { appointmentAndCourseData ->
            appointmentAndCourseData.appointment?.let {
                dataBindingView.appointmentCard.setAppointment(it, appointmentAndCourseData.courseStatus)
                statusLiveData.value?.let {
                    statusLiveData.value = "${it}1"
                }
            }
            dataBindingView.courseCardView.setData(
                appointmentAndCourseData.hasCourse,
                appointmentAndCourseData.courseList,
                appointmentAndCourseData.courseStatus
            )
            // The card is shown only when the student has a course and also an appointment.
            // Otherwise it is hidden, even if setAppointment ran.
            if (appointmentAndCourseData.hasCourse && appointmentAndCourseData.appointment != null) {
                dataBindingView.appointmentCard.visibility = View.VISIBLE
                UMAnalyticsHelper.reportEvent(activity, "LessonPath", "待学课时卡片曝光")
            } else {
                dataBindingView.appointmentCard.visibility = View.GONE
            }
            // Any appointment result reveals the content and ends a running pull-to-refresh.
            dataBindingView.contentContainer.visibility = View.VISIBLE
            dataBindingView.refreshLayout.finishRefresh()
        }

        setupExposureMonitors()
        dataBindingView.scrollView.setOnScrollListener(object : ObservableScrollView.SimpleScrollListener() {
            override fun onScrollChanged(
                scrollView: ObservableScrollView?,
                isFromUser: Boolean,
                currentX: Int,
                currentY: Int,
                oldX: Int,
                oldY: Int
            ) {
                super.onScrollChanged(scrollView, isFromUser, currentX, currentY, oldX, oldY)
                MonitorManager.instance.checkVisibility(MonitorManager.pageKey(this@JuniorHomeFragment))
            }
            // Guides are retried each time scrolling stops, so a guide that was blocked while
            // scrolling can still appear.
            override fun onScrollStateChanged(scrollView: ObservableScrollView?, state: Int) {
                scrollIdle = (state == ObservableScrollView.SCROLL_STATE_IDLE)
                showHomeGuides()
            }

        })

        // Tracks the pull-to-refresh header so that guides are not shown while it is moving or
        // animating.
        dataBindingView.refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderFinish(
                header: RefreshHeader?,
                isSuccess: Boolean
            ) {
                super.onHeaderFinish(header, isSuccess)
                // Clears refreshing 300 ms after the header finishes, then retries the guides.
                dataBindingView.topCardContainer.postDelayed({
                    refreshing = false
                    showHomeGuides()
                }, 300)
            }

            override fun onHeaderMoving(
                header: RefreshHeader?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight)
                // Every header movement, dragging or not, marks the page as refreshing.
                refreshing = true
            }
        })
    }

    /**
     * Shows the "my course" entrance with logo, count and target route when the operation
     * succeeds, and hides it when the result is empty.
     */
    private fun loadMyCourseBanner() {
        MyCourseOperation.getMyCourse(object : MyCourseOperation.OnGetMyCourse {
            override fun onSuccess(postedRoute: String, logo: String, count: Int) {
                dataBindingView.myCourseEntrance.visibility = View.VISIBLE
                dataBindingView.myCourseEntrance.setAvatar(logo)
                dataBindingView.myCourseEntrance.setOnClickListener {
                    if (activity != null) {
                        RouterConstants.handleRoute(activity, postedRoute)
                    }
                }
                (dataBindingView.myCourseEntrance.findViewById<TextView>(R.id.text_count)).text = count.toString()
            }

            override fun onEmpty() {
                dataBindingView.myCourseEntrance.visibility = View.GONE
            }
        })
    }

    /**
     * Requests poster types 5, 14, 8 and 17 through routineBuilder, which is null after the first
     * resume. If the ARouter lookup is not an AdvertiseService, the safe cast yields null and
     * nothing is requested.
     */
    private fun loadAdvertiseData() {
        (ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService)?.getPosters(
            routineBuilder,
            listOf(5, 14, 8, 17),
            { posterType, posters ->
                if (mActivity != null) {
                    // Type 5 fills the tab grid, 8 the carousel, 14 the two top posters and 17 the
                    // header poster. Results that arrive while detached from an activity are
                    // dropped.
                    when (posterType) {
                        5 -> forwardTabBannerList(posters)
                        8 -> forwardPosterList(posters)
                        14 -> forwardTopPosters(posters)
                        17 -> forwardHeaderPoster(posters)
                        else -> LogEx.d("未知类型")
                    }
                }
            },
            {
                // The failure callback hides all four poster areas together.
                dataBindingView.recyclerViewTabBanner.visibility = View.GONE
                dataBindingView.topPosterContainer.visibility = View.GONE
                dataBindingView.bannerView.visibility = View.GONE
                dataBindingView.homeHeader.showPoster(false)
            }
        )
    }

    /**
     * Keeps the crash reporter's user id and the header in step with profile changes.
     */
    override fun onProfileUpdated() {
        accountProfile?.let {
            CrashReport.setUserId(it.id().toString())
        }
        updateHeaderInfo()
    }

    /**
     * Layout inflated by BaseFragment into dataBindingView.
     */
    override fun getLayoutResId(): Int {
        return R.layout.junior_home_fragment_main
    }

    /**
     * Order matters here: lifecycleOwner before the bindings, routineBuilder before refreshAllData
     * so the advertise query can join it, and the view models before bindObservers. Returning true
     * is passed back to BaseFragment.
     */
    override fun initData(): Boolean {
        dataBindingView.lifecycleOwner = this

        // When the batched queries finish, the view model is told first. If the top card has
        // already loaded, this branch hides the cover, stores "01" and reports the load time.
        routineBuilder = QueryRoutineSession.Companion.Builder(object : CoroutineQueryListener() {
            override fun onFinish() {
                homepageViewModel?.onQueryFinish()
                dataReady = true
                if (topCardLoaded && dataBindingView.loadingContainer.visibility == View.VISIBLE) {
                    dataBindingView.loadingContainer.visibility = View.GONE
                    dataBindingView.loadingView.release()
                    statusLiveData.setValue("01")
                    HomeLoadTimeUtil.apply {
                        report(mActivity)
                        reset()
                    }
                }
            }
        }).setSerial(true).setTimeout(10)

        // Treated as offline when there is no activity yet.
        networkAvailable = mActivity != null && Util.isNetworkAvailable(mActivity)
        accountProfile = CustomerAccountProfile.instance()
        topCardViewModel = RendaVelViewModel.getViewModel(BaseApp.instance(), this, HomepageTopCardViewModel::class.java)
        // activity!! throws if the fragment is not attached when initData runs.
        homepageViewModel = RendaVelViewModel.getViewModel(BaseApp.instance(), activity!!, HomepageViewModel::class.java)
        bindObservers()
        // The first loads are queued here, before onResume executes routineBuilder.
        refreshAllData()
        return true
    }

    /**
     * Sets up the static views and click handlers, registers listeners and starts the one-time
     * checks.
     */
    override fun initViews() {

        UMAnalyticsHelper.reportEvent(mActivity, "Home_Kid_Page", "页面进入")

        // 12 dp converted to pixels. The same value is used for both grid spacings and passed to
        // the adapter.
        val isHoriSpace = (AndroidPlatformUtil.dpToPx(12f, activity)).toInt()
        dataBindingView.gridRecommendReading.numColumns = 3
        dataBindingView.gridRecommendReading.horizontalSpacing = isHoriSpace
        dataBindingView.gridRecommendReading.verticalSpacing = isHoriSpace
        // The adapter gets the same column count of 3 and the same spacing as the grid, this
        // fragment as its UnlockFinish callback, and an empty ExplainProductList(2).
        recommendAdapter = JuniorHomepageRecommendReadingAdapter(
            activity, ExplainProductList(2), this, 3,
            isHoriSpace,
            ResourcesUtils.getDimension(activity, R.dimen.space_20).toInt()
        )
        dataBindingView.gridRecommendReading.adapter = recommendAdapter

        // Unregistered in onDestroy.
        BadgeManager.getInstance().registerListener(this)
        // The cover stays until both the top card and the routine session have finished, or until
        // an offline refresh hides it.
        dataBindingView.loadingContainer.visibility = View.VISIBLE

        // The medal dot shows until the medal is first tapped, which stores
        // "junior_homepage_badge_prompt" as true. hasNewAwardBadge can turn it on again.
        dataBindingView.homeHeader.showMedalDot(!SPUtil.getBoolean("junior_homepage_badge_prompt", false))
        dataBindingView.homeHeader.setMedalClick {
            UMAnalyticsHelper.reportEvent(mActivity, "Home_Kid_Page", "首页奖状点击")
            UMAnalyticsHelper.reportTrack(context, false, 2, com.obvalia.data.Util.buildParams(),
                "1.2_Homepage_page.2_Default_area.2_A608468_ele")
            dataBindingView.homeHeader.showMedalDot(false)
            SPUtil.putBoolean("junior_homepage_badge_prompt", true)
            ARouter.getInstance().build("/badge/junior/center").navigation()
        }

        // Reports the click under the key "lessonid", then jumps with "lessonId" and the course
        // type. When detached it uses BaseApp.currentActivity.
        dataBindingView.appointmentCard.setEnterClassroomListener(object :
            AppointmentCardBigView.EnterClassroomListener {
            override fun onEnterClassroom(teacherInfo: ClassRoomOption) {
                val param = Param()
                param.put("lessonid", teacherInfo.lessonId)
                TKLog.report("room_enter_click_reserve", param)
                val enterActivity = activity ?: BaseApp.currentActivity
                RouterConstants.jump(enterActivity, "/talk/service/classroom/builder", Param().apply {
                    put("lessonId", teacherInfo.lessonId)
                    put("courseType", teacherInfo.courseType.value())
                })
            }
        })

        // The target URL is encoded as the url query parameter of the "/web" route. The track
        // report runs only if handleRoute returns normally.
        dataBindingView.rendavelIntroEntrance.setOnClickListener {
            try {
                RouterConstants.handleRoute(
                    mActivity,
                    "/web?url=" + URLEncoder.encode(
                        RendaVelAppUrlSuffix.kHomePageRendaVelIntor.value(),
                        "utf-8"
                    )
                )
                UMAnalyticsHelper.reportTrack(
                    context,
                    false,
                    2,
                    com.obvalia.data.Util.buildParams(),
                    "1.2_Homepage_page.2_Default_area.2_A514315_ele"
                )
            } catch (ex: UnsupportedEncodingException) {
                ex.printStackTrace()
            }
        }

        // Same flow as the intro entrance, with the course-lead URL and its own track id.
        dataBindingView.courseLeadEntrance.setOnClickListener {
            try {
                RouterConstants.handleRoute(
                    mActivity,
                    "/web?url=" + URLEncoder.encode(
                        RendaVelAppUrlSuffix.kHomePageCourseLead.value(),
                        "utf-8"
                    )
                )
                UMAnalyticsHelper.reportTrack(
                    context,
                    false,
                    2,
                    com.obvalia.data.Util.buildParams(),
                    "1.2_Homepage_page.2_Default_area.2_A514316_ele"
                )
            } catch (ex: UnsupportedEncodingException) {
                ex.printStackTrace()
            }
        }

        // true means the explain action was clicked, false means the unlock action.
        recommendAdapter?.setOnExplainClick {
            if (it) {
                UMAnalyticsHelper.reportEvent(mActivity, "Home_Kid_Page", "首页点击绘本讲解")
            } else {
                UMAnalyticsHelper.reportEvent(mActivity, "Home_Kid_Page", "首页点击绘本解锁")
            }
        }

        // Each of the three footer links opens a fixed web URL from RendaVelAppUrlSuffix.
        dataBindingView.tvGovBackup.setOnClickListener {
            RouterConstants.openWebUrl(mActivity, RendaVelAppUrlSuffix.kGovBackupUrl.value())
        }
        dataBindingView.tvGovBackup2.setOnClickListener {
            RouterConstants.openWebUrl(mActivity, RendaVelAppUrlSuffix.kGovBackupUrl2.value())
        }
        dataBindingView.tvIcp.setOnClickListener {
            RouterConstants.openWebUrl(mActivity, RendaVelAppUrlSuffix.kIcp.value())
        }

        // refreshHomeData resets the marker only if it is non-null. Storing "" last makes sure the
        // next top-card and appointment results append from empty, so "01" or "10" can form again.
        dataBindingView.refreshLayout.setOnRefreshListener {
            refreshHomeData()
            refreshAllData()
            statusLiveData.value = ""
        }

        // Profile updates arrive in onProfileUpdated.
        accountProfile?.registerListener(this)
        val isBannerSpace = ResourcesUtils.getDimension(mActivity, R.dimen.space_20).toInt()
        // Auto-play stays off until forwardPosterList has more than one banner.
        dataBindingView.bannerView.stopAutoPlay()
        dataBindingView.bannerView.setOption(
            ShadowedBannerView.BannerOption(
                335, 150
            )
                .setCornerRadius(
                    ResourcesUtils.getDimension(
                        mActivity,
                        R.dimen.space_14
                    ).toInt()
                )
                .setShadowWidth(
                    ResourcesUtils.getDimension(
                        mActivity,
                        R.dimen.space_12
                    ).toInt()
                )
                .setMarginLeft(isBannerSpace)
                .setMarginRight(isBannerSpace)
                .setShadowOffset(ResourcesUtils.getDimension(mActivity, R.dimen.space_1).toInt())
        )

        // Watches for a lesson that is about to start and may queue a classroom popup.
        subscribeClassroomEntry()
        // Runs the consumption check and the scene poster check for "home_page_jump".
        initAdvertiseAndTrial()

        // 弹出打开应用市场去评论的弹窗
        checkOpenMarketPrompt()

        // 检查学习日志分享
        checkStudyDiaryShare()

        // Sets the crash reporter's user id at startup as well as on profile updates.
        accountProfile?.let {
            CrashReport.setUserId(it.id().toString())
        }

        // Loads the online service button, which is the only use of initViews' position 13
        // request.
        initOnlineService()
    }

    private fun initOnlineService() {
        // The button is hidden unless both a poster with a picture and info with a route came
        // back. Otherwise it shows the poster, animated or not, and jumps to the route on click.
        homepageViewModel?.loadOnlineService(13) { info, poster ->
            if (poster == null || info == null || TextUtils.isEmpty(poster.picture) || TextUtils.isEmpty(info.route)) {
                dataBindingView.onlineServiceButton.visibility = View.GONE
            } else {
                dataBindingView.onlineServiceButton.visibility = View.VISIBLE
                dataBindingView.onlineServiceButton.setAd(
                    poster.isAnimated, poster.picture,
                    {
                        RouterConstants.jump(activity, info.route!!, Param())
                    },
                    true
                )
            }
        }
    }

    private fun initAdvertiseAndTrial() {
        // Calls ConsumptionLevelOperation.check with an empty result handler, then makes the scene
        // poster request. That request is skipped when the ARouter lookup is not an
        // AdvertiseService.
        ConsumptionLevelOperation.check(getActivity(), object : ConsumptionLevelOperation.OnGetResult {
            override fun onResult(showConsumption: Boolean, consumptionCount: String, maxId: String) {
            }

            override fun onError(errMsg: String?) {
            }
        })

        (ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService)
            ?.checkScenePoster("home_page_jump")
    }

    /**
     * Counts each call, one per initViews, in "login_times". Only the exact counts 20, 50 and 100
     * queue the rating popup at priority 501; the 21st call, for example, does nothing.
     */
    private fun checkOpenMarketPrompt() {
        var count = SPUtil.getInt("login_times", 0)
        count += 1
        SPUtil.putInt("login_times", count)
        if (count == 20 || count == 50 || count == 100) {
            // The alert appears 500 ms after the popup runs. With member null the cancel label is
            // the "later" string. Confirm opens the app market, and any status dismisses the
            // popup.
            PopupManager.instance.add(501) { activity, onDialogDismiss ->
                postPraiseAlert(500, null) {
                    if (it == SimpleAlert.SimpleAlertStatus.kConfirm) {
                        UMAnalyticsHelper.onEvent("Open_Market", "儿童首页打开市场去评论")
                        AndroidPlatformUtil.openMarket(activity)
                    }
                    onDialogDismiss.onDismiss()
                }
            }
        }
    }

    /**
     * The safe cast skips the check when the route does not resolve to a
     * CheckStudyDiaryShareService.
     */
    private fun checkStudyDiaryShare() {
        var service = ARouter.getInstance().build("/junior_afterclass/service/CheckStudyDiaryShare")
            .navigation() as? CheckStudyDiaryShareService
        service?.check()
    }

    /**
     * Leaves early unless the page is idle, not refreshing, loaded, and appointment data is
     * present. The takeIf line returns when the data is null.
     */
    private fun showHomeGuides() {
        if (refreshing || !scrollIdle || !contentLoaded) return

        (homepageViewModel?.getAppointmentData()?.value != null).takeIf { it } ?: return

        // True only when the current appointment data reports hasCourse.
        fun isScheduleNear() : Boolean {
            homepageViewModel?.let {
                return it.getAppointmentData()?.value?.hasCourse == true
            }
            return false
        }
        if (isScheduleNear()) {
            // Without a course it returns. With a course it also returns once any guide has set
            // TaskCenterGuideView.hasShow, so guides are queued at most once while that flag stays
            // set.
            TaskCenterGuideView.hasShow.takeIf { !it } ?: return
        } else {
            return
        }
        // The task bubble needs its SharedPreferences flag and the top card's textPreview label to
        // read exactly "立即预约". It is queued at priority 304. The method does not return
        // afterwards, so the path-buy bubble can be queued in the same call.
        if (MainSPConstants.getNeedShowTaskBubble() && dataBindingView.topCardContainer.findViewById<TextView>(R.id.textPreview).text.toString() == "立即预约") {
            TaskCenterGuideView.hasShow = true
            PopupManager.instance.enqueue(true, 304) {
                    activity, onDialogDismiss ->
                TaskCenterGuideView.showGuideAt(
                    onDialogDismiss,
                    mActivity,
                    dataBindingView.topCardContainer.findViewById<TextView>(R.id.textPreview),
                    true
                )
            }
        }

        // Both SharedPreferences flags are read through MainSPConstants.
        if (!MainSPConstants.getNeedShowPathBuyBubble()) {
            return
        }

        // 上课前15分钟到上课后30分钟之内
        val currentTimestamp = System.currentTimeMillis()
        // startTime is multiplied by 1000 below, so it is in seconds. Example: startTime 1,000,000
        // gives a window from 999,100,000 ms to 1,001,800,000 ms. A missing appointment gives 0,
        // whose window is near the epoch and never contains the current time.
        val appointmentTimestamp = homepageViewModel?.getAppointmentData()?.value?.appointment?.startTime ?: 0L
        // Takes the top card's cardType, which is 0 when missing. Only cardType 2 queues the
        // path-buy bubble, at priority 305.
        val classroomId = topCardViewModel?.getTopCardData()?.value?.cardType ?: 0
        if (classroomId == 2 &&
            (((appointmentTimestamp*1000) - 15 * 60 * 1000) < currentTimestamp &&
            ((appointmentTimestamp * 1000) + 30 * 60 * 1000) > currentTimestamp)) {
            TaskCenterGuideView.hasShow = true
            PopupManager.instance.enqueue(true, 305) {
                    activity, onDialogDismiss ->
                TaskCenterGuideView.showGuideAt(
                    onDialogDismiss,
                    mActivity,
                    dataBindingView.topCardContainer.findViewById(R.id.rlTopCardCenterContainer),
                    false
                )
            }
        }
    }

    /**
     * Runs 1200 ms after the status string first contains "01" or "10". It opens the gate that
     * showHomeGuides checks.
     */
    private fun refreshAfterLoad() {
        contentLoaded = true
        showHomeGuides()
    }

    /**
     * Posts to the main looper after the delay. A member changes the cancel label and, through the
     * default handler, what cancel does.
     */
    private fun postPraiseAlert(delay:Long, member: MemberInfo?, callback: SimpleAlert.OnSimpleAlert?) {
        val handler = Handler(Looper.getMainLooper())
        val cancel = if (member == null) {
            getString(R.string.love_rendavel_later)
        } else {
            getString(R.string.love_rendavel_complain)
        }
        handler.postDelayed({
            showPraiseAlert(cancel, callback, member)
        }, delay)
    }

    /**
     * Skipped if the fragment has lost its activity by the time the delay ends. The title is
     * formatted with the app's label. A null callback falls back to onPraiseAlertStatus.
     */
    private fun showPraiseAlert(cancel: String, callback: SimpleAlert.OnSimpleAlert?, member: MemberInfo?) {
        mActivity?.let { mActivity->
            SimpleAlert.Builder(mActivity)
                .setTitle(
                    this@JuniorHomeFragment.getString(
                        R.string.love_rendavel,
                        mActivity.applicationInfo.loadLabel(mActivity.packageManager).toString()
                    )
                )
                .setConfirm(this@JuniorHomeFragment.getString(R.string.love_rendavel_comment))
                .setCancel(cancel)
                .setOnSimpleAlert(
                    callback ?: SimpleAlert.OnSimpleAlert { status ->
                        onPraiseAlertStatus(mActivity, member, status)
                    }
                )
                .show()
        }
    }

    /**
     * Shows the teacher section only for a non-empty list and hides it on failure.
     */
    private fun loadRecommendTeachers() {
        RecommendTeacherOperation.getRecommendTeachers(activity, object : RecommendTeacherOperation.OnGetRecommendTeachers {

            override fun onSuccess(teachers: ArrayList<ServicerProfile>) {
                // A result that arrives after the fragment is detached is ignored.
                if (mActivity == null) return
                if (teachers.isEmpty()) {
                    dataBindingView.homepageRecTeacher.visibility = View.GONE
                } else {
                    dataBindingView.homepageRecTeacher.visibility = View.VISIBLE
                    dataBindingView.homepageRecTeacher.setTeachers(teachers)
                }
            }

            override fun onFailed(errMsg: String?) {
                dataBindingView.homepageRecTeacher.visibility = View.GONE
            }
        })
    }

    /**
     * Confirm opens the app market. Cancel opens a chat with the member, when one is given. Any
     * other case does nothing.
     */
    private fun onPraiseAlertStatus(activity: FragmentActivity, member: MemberInfo?, status: SimpleAlert.SimpleAlertStatus) {
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            UMAnalyticsHelper.onEvent("Open_Market", "儿童首页打开市场去评论")
            AndroidPlatformUtil.openMarket(activity)
        } else if (status == SimpleAlert.SimpleAlertStatus.kCancel && member != null) {
            val chatInfo = ChatManager.instance().getChatInfo(member)
            ARouter.getInstance().build("/message/activity/chat")
                .withSerializable("chat_info", chatInfo).navigation()
        }
    }

    /**
     * Offline, it hides the cover, shows the empty prompt and reports the load time. Online, it
     * starts the per-visit loads and removes the prompt. The data loads in refreshAllData are not
     * included, so the retry button and pull-to-refresh call both methods.
     */
    private fun refreshHomeData() {
        // Clears the marker only after it has been set once, keeping the initial null state on the
        // first load.
        statusLiveData.value?.let {
            statusLiveData.value = ""
        }
        if (!networkAvailable) {
            dataBindingView.loadingContainer.visibility = View.GONE
            dataBindingView.loadingView.release()
            // The retry handler re-checks the network and runs both refreshes. Because the prompt
            // is created only once, the handler is bound only once.
            if (emptyPrompt == null) {
                emptyPrompt = JuniorHomePageEmptyPrompt(mActivity, dataBindingView.rootContainer)
                emptyPrompt?.retryButton?.setOnClickListener {
                    networkAvailable = Util.isNetworkAvailable(mActivity)
                    refreshHomeData()
                    refreshAllData()
                }
            }
            emptyPrompt?.view?.let {
                // addView throws if the child already has a parent, so the view is added only when
                // it is not in the container yet.
                if (dataBindingView.rootContainer.indexOfChild(it) == -1) {
                    dataBindingView.rootContainer.addView(it)
                }
            }
            HomeLoadTimeUtil.apply {
                report(mActivity)
                reset()
            }
        } else {
            // These calls run on every online refresh, including resume, visibility changes and
            // RefreshHomePage events.
            loadMyCourseBanner()
            updateTaskCenterVisibility()
            topCardViewModel?.refresh()
            homepageViewModel?.checkTaskRedDot {
                dataBindingView.homeHeader.showTaskDot(it)
            }
            hasNewAwardBadge()
            requestBuyBannerInfo()
            // Adds the view model's query builder to the routine session if one exists, or runs it
            // at once.
            cancelQueries()

            // Removes the prompt left by an earlier offline refresh.
            if (emptyPrompt != null &&
                dataBindingView.rootContainer.indexOfChild(emptyPrompt?.view) != -1
            ) {
                dataBindingView.rootContainer.removeView(emptyPrompt?.view)
            }
        }
    }

    /**
     * A true result from the check hides the task-center entrance. The callback is ignored once
     * the fragment is detached or destroyed.
     */
    private fun updateTaskCenterVisibility() {
        SSLevelStudentChecker.check {
            if (mActivity == null || isDestroy()) return@check
            if (it) {
                dataBindingView.taskCenterEntrance.visibility = View.GONE
            } else {
                dataBindingView.taskCenterEntrance.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This request can only turn the medal dot on. Clearing it happens only when the medal is
     * tapped.
     */
    private fun hasNewAwardBadge() {
        HttpTaskBuilder("/kidapi/kidachievement/achievement/hasnew").addParam("stuid", AccountImpl.instance().userId)
            .setListener {
                if (it.result.success) {
                    if (it.result.data.optJSONObject("ent").optBoolean("hasnew")) {
                        dataBindingView.homeHeader.showMedalDot(true)
                    }
                }
            }.execute()
    }

    /**
     * Tops up the bought books with type-2 products until there are six. Example: 4 bought gives
     * count 2, and if 3 products come back only 2 are added. The grid is hidden only when both
     * lists are empty.
     */
    private fun loadExplainProducts(productList: ExplainProductList, count: Int) {
        val tempProductList = (0 until productList.itemCount()).mapTo(ArrayList()) { productList.itemAt(it) }

        val moreProductList = ExplainProductList(2)
        moreProductList.setLimit(count)
        // Starts from a copy of the bought items, so the bought list is not changed.
        moreProductList.registerOnQueryFinishListener { is_low_ver, isReturned, msg ->
            if (moreProductList.itemCount() == 0 && tempProductList.isEmpty()) {
                dataBindingView.gridRecommendReading.visibility = View.GONE
                dataBindingView.tvRecommendReadingTitle.visibility = View.GONE
            }

            // Appends in order and stops at six items or at the end of the fetched list.
            var i=0
            while (i < moreProductList.itemCount() && tempProductList.size < 6) {
                tempProductList.add(moreProductList.itemAt(i))
                ++i
            }
            // The adapter is updated only when there is at least one item, so an empty result
            // leaves whatever it showed before.
            if (tempProductList.size > 0) {
                recommendAdapter?.setExplains(tempProductList)
                dataBindingView.gridRecommendReading.visibility = View.VISIBLE
                dataBindingView.tvRecommendReadingTitle.visibility = View.VISIBLE
            }
        }
        moreProductList.refresh()
    }

    /**
     * The section appears only when the online config value is exactly "show". Otherwise both
     * title and grid are hidden and nothing is requested.
     */
    private fun refreshPictureBookEntry() {
        if ("show" != OnlineConfig.getInstance().getString("junior_homepage_picture_enterence")) {
            dataBindingView.tvRecommendReadingTitle.visibility = View.GONE
            dataBindingView.gridRecommendReading.visibility = View.GONE
            return
        }

        // Bought products come first, up to 6. When they finish loading, the remaining slots, 6
        // minus the bought count, go to loadExplainProducts.
        val alreadyBoughtProductList = ExplainProductList(1)
        alreadyBoughtProductList.setLimit(6)
        alreadyBoughtProductList.registerOnQueryFinishListener { _, _, _ ->
            loadExplainProducts(alreadyBoughtProductList, 6 - alreadyBoughtProductList.itemCount())
        }
        alreadyBoughtProductList.refresh()
    }

    /**
     * Opens the unlocked book's pages with mode 2 and reloads the section so the grid reflects the
     * unlock.
     */
    override fun onUnlockFinish(id: Long, bookOrientation: PictureBook.Orientation) {
        if (activity != null) {
            PictureBookPagesActivity.open(activity, id, bookOrientation, 2)
        }
        refreshPictureBookEntry()
    }

    /**
     * Three paths. A share shows the challenge share reward in a priority-301 popup. Otherwise the
     * profile is refreshed, and popuptype 1 jumps to the star coin jar with the reward fields,
     * while any other popuptype shows the star coin reward popup.
     */
    override fun onCallSessionAddStar(
        isShare: Boolean,
        share: JSONObject
    ) {
        // The share path returns before the profile refresh.
        if (isShare) {
            PopupManager.instance.enqueue(false, 301) { _, onDialogDismiss ->
                mActivity?.let { activity ->
                    (ARouter.getInstance().build("/junior_star_coin/my_starcoin/dialog/inner")
                        .navigation() as? StarCoinService)
                        ?.showChallengeShareReward(activity, share) { onDialogDismiss.onDismiss() }
                }
            }
            return
        }
        (ARouter.getInstance().build("/talk/service/profile").navigation() as ProfileService).refreshProfile()
        // 跳转星币罐子
        if (share.optInt("popuptype") == 1) {
            // The amount, count, reason and voice URL are copied from the JSON, and missing keys
            // fall back to 0 or "".
            RouterConstants.jump(activity, "/junior_star_coin/my_starcoin/dialog", Param().apply {
                put("method", "StarCoinJar")
                put("coinamount", share.optInt("coinamount"))
                put("cn", share.optInt("cn"))
                put("reason", share.optString("reason"))
                put("voiceurl", share.optString("voiceurl"))

            })
            return
        }
        // Each popup calls onDismiss when the reward dialog closes, so the popup queue can
        // continue.
        PopupManager.instance.enqueue(false, 301) { _, onDialogDismiss ->
            mActivity?.let { activity ->
                (ARouter.getInstance().build("/junior_star_coin/my_starcoin/dialog/inner")
                    .navigation() as StarCoinService)
                    .showStarCoinReward(activity, share) { onDialogDismiss.onDismiss() }
            }
        }
    }

    /**
     * Uses only the first poster, and only if it has a picture. Otherwise the header poster is
     * hidden.
     */
    private fun forwardHeaderPoster(posters: ArrayList<Poster>) {
        if (posters.isNotEmpty() && !TextUtils.isEmpty(posters[0].picture)) {
            dataBindingView.homeHeader.setPoster(posters[0].isAnimated, posters[0].picture) {
                RouterConstants.handleRoute(mActivity, posters[0].route)
                UMAnalyticsHelper.reportEvent(
                    mActivity,
                    "HomePage_PosterAward_Click", "首页推荐有奖点击"
                )
            }
        } else {
            dataBindingView.homeHeader.showPoster(false)
        }
    }

    /**
     * Shows a four-column grid. The adapter is rebuilt around the shared posters list on each
     * call, and the list is refilled after the adapter is set.
     */
    private fun forwardTabBannerList(posters: ArrayList<Poster>) {
        dataBindingView.recyclerViewTabBanner.visibility = if (posters.isEmpty()) View.GONE else View.VISIBLE
        dataBindingView.recyclerViewTabBanner.layoutManager = GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false)
        // mActivity!! throws if this runs without an activity. loadAdvertiseData checks for one
        // before dispatching.
        dataBindingView.recyclerViewTabBanner.adapter = TabBannerAdapter(mActivity!!, this.posters, object : ItemClickPresenter<Poster>() {
            override fun onItemClick(view: View, data: Poster) {
                // indexOf uses equals, so equal posters share the first index. Only the first four
                // positions have a track id, and later positions skip the track report.
                val pos = when (this@JuniorHomeFragment.posters.indexOf(data)) {
                    0 -> { "1.2_Homepage_page.2_Default_area.2_A514785_ele" }
                    1 -> { "1.2_Homepage_page.2_Default_area.2_A514786_ele" }
                    2 -> { "1.2_Homepage_page.2_Default_area.2_A514787_ele" }
                    3 -> { "1.2_Homepage_page.2_Default_area.2_A514788_ele" }
                    else -> {
                        null
                    }
                }
                pos?.let {
                    UMAnalyticsHelper.reportTrack(
                        context, false,
                        2, com.obvalia.data.Util.buildParams(),
                        it
                    )
                }
                // The part from the first "http" is reported as a shortened URL, decoded first
                // when the route contains "/web?url=". For index 0 the event reads "H-ENT-1-<short
                // url>-点击". Routes without "http" are routed but not reported.
                val route = data.route
                if (!TextUtils.isEmpty(route) && route.contains("http")) {
                    var detailRoute = route.substring(route.indexOf("http"))
                    if (route.contains("/web?url=")) {
                        try {
                            detailRoute = URLDecoder.decode(detailRoute, "utf-8")
                        } catch (ex: UnsupportedEncodingException) {
                            ex.printStackTrace()
                        }
                    }
                    if (!TextUtils.isEmpty(detailRoute)) {
                        val bId = "H-ENT-%d-%s-点击".format(
                            Locale.getDefault(),
                            this@JuniorHomeFragment.posters.indexOf(data) + 1,
                            UrlUtils.shortUrl(detailRoute)
                        )
                        UMAnalyticsHelper.reportEvent(
                            activity,
                            "Touch_Users",
                            bId
                        )
                    }
                }
                RouterConstants.handleRoute(mActivity, data.route)
            }
        })
        this.posters.clear()
        this.posters.addAll(posters)
    }

    /**
     * Fills the two top slots from the first two posters' icon, link and title. With one poster
     * the second slot keeps whatever an earlier call gave it.
     */
    private fun forwardTopPosters(posters: ArrayList<Poster>) {
        if (posters.isNotEmpty()) {
            dataBindingView.topPosterContainer.visibility = View.VISIBLE
            val poster = posters[0]
            val logo = poster.icon
            val link = poster.link
            val title = poster.title
            dataBindingView.topPosterFirst.setOnClickListener {
                RouterConstants.jump(activity, link, Param())
            }
            ImageLoaderImpl.getInstance().loadImage(logo, dataBindingView.imgTopPosterFirst)
            dataBindingView.tvTopPosterFirst.text = title

            if (posters.size > 1) {
                val poster1 = posters[1]
                val logo1 = poster1.icon
                val link1 = poster1.link
                val title1 = poster1.title
                dataBindingView.topPosterSecond.setOnClickListener {
                    RouterConstants.jump(activity, link1, Param())
                }
                ImageLoaderImpl.getInstance().loadImage(logo1, dataBindingView.imgTopPosterSecond)
                dataBindingView.tvTopPosterSecond.text = title1
            }
        } else {
            dataBindingView.topPosterContainer.visibility = View.GONE
        }
    }

    /**
     * Wraps each poster's picture and route in a Banner. An empty list hides the carousel, and
     * auto-play runs only with two or more banners.
     */
    private fun forwardPosterList(posters: ArrayList<Poster>) {
        val bannerList: ArrayList<Banner> = ArrayList()
        var i = 0
        while (i < posters.size) {
            bannerList.add(Banner(posters[i].picture, posters[i].route))
            i++
        }
        if (bannerList.isEmpty()) {
            dataBindingView.bannerView.visibility = View.GONE
        } else {
            dataBindingView.bannerView.visibility = View.VISIBLE
            dataBindingView.bannerView.setBanners(bannerList)
            if (bannerList.size <= 1) {
                dataBindingView.bannerView.stopAutoPlay()
            } else {
                dataBindingView.bannerView.startAutoPlay()
            }
            // The click index is 1-based from the list position. The reported path is the decoded
            // tail after "http" when the route has one, decoded when the route contains "/web".
            // Otherwise it is the url for type 1, the poster's jumpUrl for type 3, or "" for other
            // types.
            dataBindingView.bannerView.setBannerViewItemClick { banner ->
                val index = bannerList.indexOf(banner) + 1
                val target = banner.route
                var path: String?
                if (!TextUtils.isEmpty(target) && target.contains("http")) {
                    path = target.substring(target.indexOf("http"))
                    if (target.contains("/web")) {
                        try {
                            path = URLDecoder.decode(path, "utf-8")
                        } catch (ex: UnsupportedEncodingException) {
                            ex.printStackTrace()
                        }
                    }
                } else if (banner.type == 1) {
                    path = banner.url
                } else if (banner.type == 3) {
                    path = banner.poster.jumpUrl
                } else {
                    path = ""
                }
                UMAnalyticsHelper.reportTrack(
                    context, false,
                    2, com.obvalia.data.Util.buildParams("banner_order", index),
                    "1.2_Homepage_page.2_Default_area.2_A512806_ele"
                )
                var bId = "BNR-%d-%s-点击".format(Locale.getDefault(), index, UrlUtils.shortUrl(path))
                UMAnalyticsHelper.reportEvent(
                    mActivity,
                    "Touch_Users",
                    bId
                )
            }
            // The display callback gets a 0-based index, checks it against the list and reports
            // index + 1. The path is chosen the same way as for clicks.
            dataBindingView.bannerView.setBannerViewShow { index ->
                if (index < 0 || bannerList.size <= index) {
                    return@setBannerViewShow
                }
                val banner = bannerList[index]
                val target = banner.route
                var path: String?
                if (!TextUtils.isEmpty(target) && target.contains("http")) {
                    path = target.substring(target.indexOf("http"))
                    if (target.contains("/web")) {
                        try {
                            path = URLDecoder.decode(path, "utf-8")
                        } catch (ex: UnsupportedEncodingException) {
                            ex.printStackTrace()
                        }
                    }
                } else if (banner.type == 1) {
                    path = banner.url
                } else if (banner.type == 3) {
                    path = banner.poster.jumpUrl
                } else {
                    path = ""
                }
                var bId = "BNR-%d-%s-展示".format(Locale.getDefault(), index + 1, UrlUtils.shortUrl(path))
                UMAnalyticsHelper.reportEvent(
                    mActivity,
                    "Touch_Users",
                    bId
                )
            }
        }
    }

    /**
     * -1 is Activity.RESULT_OK. Only request code 110 with a non-zero "starCount" extra queues the
     * reward popup, using that count as coinamount.
     */
    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        if (-1 == i2 && 110 == i && mActivity != null && intent != null && intent.getIntExtra("starCount", 0) != 0) {
            PopupManager.instance.add(301) { activity, onDialogDismiss ->
                    (ARouter.getInstance().build("/junior_star_coin/my_starcoin/dialog/inner")
                        .navigation() as? StarCoinService)
                        ?.showChallengeShareReward(activity, JSONObject().apply {
                            put("coinamount", intent.getIntExtra("starCount", 0))
                        }) { onDialogDismiss.onDismiss() }
                }
        }
    }

    /**
     * Records the page start time and the app launch time for the load-time report made when the
     * cover is hidden.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HomeLoadTimeUtil.apply {
            setPageStartTime(System.currentTimeMillis())
            setAppStartTime(BaseAppHelper.launchTime())
        }
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        // Removes every listener registered in initViews and releases the refund view. It also
        // clears the launch info and launch time.
        super.onDestroy()
        PushMessageHandler.unregister(this)
        accountProfile?.unregisterListener(this)
        BadgeManager.getInstance().unregisterListener(this)
        dataBindingView.refundView.release()
        BaseAppHelper.clearLaunchInfo()
        BaseAppHelper.clearLaunchTime()
    }

    /**
     * Reacts to bus events: unlocks reload the picture books, appointment changes re-run the view
     * model's queries, unread counts update the header, refresh events are throttled, scroll
     * events move the page, and skin resources refresh the icons.
     */
    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        if (HomePageEventType.UnlockPictureBook == event.type) {
            refreshPictureBookEntry()
        } else if (AppointmentEventType.kCancelAppointment == event.type
            || AppointmentEventType.kScheduleApplySuccess == event.type
            || AppointmentEventType.kRefreshAppointment == event.type) {
            cancelQueries()
        } else if (ChatEventType.kTotalUnreadMsgCountUpdate == event.type) {
            dataBindingView.homeHeader.setUnreadCount(ChatManager.instance().totalUnreadCount())
        } else if (HomePageEventType.RefreshHomePage == event.type) {
            val now = System.currentTimeMillis()
            // At most one refresh per 30 s. With lastRefreshTime at 0 the first event always
            // refreshes.
            if (now - lastRefreshTime > 30 * 1000) {
                refreshHomeData()
                lastRefreshTime = now
            }
        } else if (HomePageEventType.ScrollHome == event.type) {
            // "up" scrolls to 200 dp, and any other data scrolls to the top.
            if (event.data == "up") {
                dataBindingView.scrollView.scrollTo(0,AutoSizeUtils.dp2px(activity, 200f))
            } else {
                dataBindingView.scrollView.scrollTo(0,0)
            }
        } else if (event.type == ChangeIconHelper.ChangeIconState.kGetResourceSuccess) {
            dataBindingView.topCardView.refreshSkin()
            dataBindingView.homeHeader.refreshIcon()
        }
    }

    /**
     * Stops guide audio and marks the top card hidden. When visible, it reports the stay time
     * since lastResumeTime as a leave event.
     */
    override fun onPause() {
        super.onPause()
        TaskCenterGuideView.instance?.let {
            MediaHelper.stop(it)
        }
        dataBindingView.topCardView.setPageVisible(false)
        if (userVisibleHint) {
            UMAnalyticsHelper.reportTrack(context, false,
                7, com.obvalia.data.Util.buildParams("refer_url", "unknown", "client_ts", (System.currentTimeMillis() - lastResumeTime)),
                pageExposureId)
        }
    }

    /**
     * Only while visible. refreshHomeData runs before the batched session starts, so its queries
     * join the batch on the first resume. Setting routineBuilder to null makes every later query
     * run on its own.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            OnlineConfig.getInstance().update()
            CustomerAccountProfile.instance().refresh()
            refreshHomeData()
            routineBuilder?.execute()
            routineBuilder = null
            dataBindingView.topCardView.setPageVisible(true)
            lastResumeTime = System.currentTimeMillis()
            UMAnalyticsHelper.reportTrack(context, false,
                1, com.obvalia.data.Util.buildParams("refer_url", "unknown", "client_ts", 0),
                pageEnterId)
        }
    }

    /**
     * `firstVisible?.let` always runs because the value is a non-null Boolean, so any visible hint
     * sets it to false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            firstVisible?.let { firstVisible = false }
            val now = System.currentTimeMillis()
            // Refreshes at most once per 10 s of visibility changes, then restarts the stay timer
            // and reports entry.
            if (now - lastVisibleTime > 10 * 1000) {
                refreshHomeData()
                lastVisibleTime = now
            }
            lastResumeTime = System.currentTimeMillis()
            UMAnalyticsHelper.reportTrack(context, false,
                1, com.obvalia.data.Util.buildParams("refer_url", "unknown", "client_ts", 0),
                pageEnterId)
        } else {
            TaskCenterGuideView.instance?.let {
                MediaHelper.stop(it)
            }
            // Reports the stay time only after the page has been visible once.
            if (firstVisible == false) {
                UMAnalyticsHelper.reportTrack(context, false,
                    7, com.obvalia.data.Util.buildParams("refer_url", "unknown", "client_ts", (System.currentTimeMillis() - lastResumeTime)),
                    pageExposureId)
            }
        }
    }

    /**
     * Data loads that refreshHomeData leaves out. They run on first init, on pull-to-refresh and
     * on retry.
     */
    private fun refreshAllData() {
        homepageViewModel?.loadAppointment()
        homepageViewModel?.loadCourse()
        homepageViewModel?.loadGroupData()
        loadRecommendTeachers()
        refreshPictureBookEntry()
        loadAdvertiseData()
    }

    /**
     * Routine session present: the view model's builder joins it. Session gone: the builder runs
     * right away.
     */
    private fun cancelQueries() {
        homepageViewModel?.createQueryBuilder()?.let {
            routineBuilder?.addBuilder(it)?: it.execute()
        }
    }

    /**
     * Sends an empty JSON body. It joins the routine session when one exists, otherwise it runs
     * its own HttpTask with the same handler.
     */
    private fun requestBuyBannerInfo() {
        val param = JSONObject()
        routineBuilder?.addQuery(
            "/kidapi/banner/buy/info", param
        ) {
            handleMakeupAmountResult(it)
        } ?: HttpTaskBuilder("/kidapi/banner/buy/info")
            .setListener {
                handleMakeupAmountResult(it)
            }.execute()

    }

    /**
     * No item hides both views. Position 1 shows the refund view, which can request again.
     * Position 2 with a head image shows the makeup entrance. Any other position only releases the
     * refund view. An exception in parsing or binding is caught and leaves the views as they were.
     */
    private fun handleMakeupAmountResult(it: HttpTask) {
        try {
            if (it.result.success) {
                val item: JSONObject? = it.result.data.optJSONObject("ent").optJSONObject("item")
                if (item == null) {
                    dataBindingView.makeupEntrance.visibility = View.GONE
                    dataBindingView.refundView.visibility = View.GONE
                    dataBindingView.refundView.release()
                    return
                }

                val amount = Gson().fromJson(item.toString(), MakeupAmount::class.java)

                UMAnalyticsHelper.reportEvent(activity, "Home_Kid_Page", "当前有此补差入口_${amount.type}")

                // Released before either view is shown, so a repeated request starts the refund
                // view fresh.
                dataBindingView.refundView.release()

                if (amount.position == 1) {
                    dataBindingView.makeupEntrance.visibility = View.GONE
                    dataBindingView.refundView.visibility = View.VISIBLE
                    dataBindingView.refundView.setMakeupAmount(amount) {
                        requestBuyBannerInfo()
                    }
                } else if (amount.position == 2 && !TextUtils.isEmpty(amount.headimg)) {
                    ImageLoaderImpl.getInstance().loadImage(amount.headimg, dataBindingView.imgMakeupHead)
                    dataBindingView.refundView.visibility = View.GONE
                    UMAnalyticsHelper.reportEvent(mActivity, "Home_Kid_Page", "售卖页入口曝光")
                    dataBindingView.makeupEntrance.visibility = View.VISIBLE
                    // Without a route the entrance is shown but no click listener is set.
                    if (!TextUtils.isEmpty(amount.route)) {
                        dataBindingView.makeupEntrance.setOnClickListener {
                            UMAnalyticsHelper.reportEvent(mActivity, "Home_Kid_Page", "售卖页入口点击")
                            RouterConstants.jump(mActivity, amount.route ?: "", Param())
                            UMAnalyticsHelper.reportEvent(activity, "Home_Kid_Page", "点击补差GO按钮_${amount.type}")
                        }
                    }
                }
            }
        } catch (ignore: Exception) {
        }
    }

    companion object
}
