/*
 * Shows the signed-in account's after-class orders in a refreshable list backed by a
 * JuniorOrderListNew query, and reacts when each query finishes. initViews builds style-dependent
 * chrome, including a list header for styles one and three only. loadData creates the query and
 * adapter and asks OrderInfoViewModel for the course list. initData observes the view model's
 * lesson, renew, exam and course-list data, which feed the header, a renew dialog, the order list
 * and the course filter. After a successful query, onQueryFinish picks an empty view, which an
 * async student-level check and a poster request may later replace, and refreshes share-diary,
 * lesson and reminder UI. orderList and adapter are lateinit and set only in loadData, so any
 * method that reads them earlier throws.
 */
package cn.obvalia.junior.afterclass.order

import android.app.Activity
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.ViewJuniorOrderFragmentBinding
import cn.obvalia.junior.afterclass.dialog.InviteFriends10TimesDialog
import cn.obvalia.junior.afterclass.dialog.OrderRemindRenewDialog
import cn.obvalia.junior.afterclass.model.RenewInfo
import cn.obvalia.junior.afterclass.model.StudyDiaryWeeklyShareInfo
import cn.obvalia.junior.afterclass.operation.ConsumptionLevelOperation
import cn.obvalia.junior.afterclass.operation.TaskCenterStarOperation
import cn.obvalia.junior.afterclass.order.model.CourseFilter
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import cn.obvalia.junior.afterclass.order.model.JuniorOrderListNew
import cn.obvalia.junior.afterclass.order.model.LessonInfo
import cn.obvalia.junior.afterclass.order.model.UnitExamInfo
import cn.obvalia.junior.afterclass.order.view.JuniorOrderEmptyView
import cn.obvalia.junior.afterclass.order.viewmodel.OrderInfoViewModel
import cn.obvalia.junior.afterclass.studydiary.ClassShareTips
import cn.obvalia.junior.afterclass.utils.StudyDiaryShareUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alvevel.reading.product.model.EventType
import com.rendavel.rating.model.OrderType
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.baselogic.constants.OrderEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.PopUpActionSheet
import com.obvalia.baselogic.utils.FreeTrialUrlProvider
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.network.data.list.IQueryList
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.FloatingViewConfig
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.Event
import com.obvalia.utils.PlaySoundUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.Util
import com.obvalia.utils.storage.AppKeyValueStore
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Registered as an ARouter route. It listens to its own order query: it registers on orderList in
 * loadData and unregisters in onDestroyView.
 */
@Route(path = "/junior_afterclass/fragment/mycourse")
class JuniorOrderFragment : BaseFragment<ViewJuniorOrderFragmentBinding>(), IQueryList.OnQueryFinishListener {

    /**
     * Created in loadData. Share callbacks and events later update its report info.
     */
    private lateinit var adapter: JuniorOrderAdapter
    /**
     * Rebuilt on each loadData for the current account id. itemCount and itemAt on it drive the
     * empty-list and share-order logic.
     */
    private lateinit var orderList: JuniorOrderListNew
    /**
     * Starts false and is set only inside the async checkSsLevelStudent callback. createEmptyView
     * reads it to choose appointment or free-trial content.
     */
    private var isSsLevelStudent = false
    /**
     * Stays null unless isSpecialStyle() held in initViews. Every write uses ?., so header updates
     * do nothing in other styles.
     */
    private var header: JuniorOrderListHeader? = null
    /**
     * Holds the resume timestamp until onPause overwrites it with the elapsed time. Example:
     * resumed at 10000 ms and paused at 13500 ms gives 3500.
     */
    private var pageStartTime: Long = 0
    /**
     * Read once when the fragment is constructed, not on each use.
     */
    private val isInterStudent = InterStudentHelper.isInterStudent()
    /**
     * Keeps setupFloatingView to a single run per fragment instance, even across repeated onResume
     * calls.
     */
    private var floatingViewInitialized = false
    /**
     * Created on first access. The activity is passed as owner, or the fragment itself when it is
     * not attached to an activity.
     */
    private val orderInfoViewModel: OrderInfoViewModel by lazy { RendaVelViewModel.get(BaseApp.getApplication(), activity ?: this, OrderInfoViewModel::class.java, activity ?: this) }

    /**
     * Filled once by onCourseFiltersChanged with an "all courses" entry at index 0. An entry's
     * index is both its popup item id and the value stored in selectedIndex.
     */
    private val courseFilters = ArrayList<CourseFilter>()

    /**
     * Analytics element ids sent with the pause and resume buried events.
     */
    private val pauseEventId = "1.2_A514329_page.2_Default_area.2_A608751_ele"
    private val resumeEventId = "1.2_A514329_page.2_Default_area.2_A514331_ele"

    /**
     * Index into courseFilters that is highlighted in the sheet. It starts at 0, the "all courses"
     * entry.
     */
    private var selectedIndex = 0

    override fun getLayoutResId(): Int = R.layout.view_junior_order_fragment

    override fun getNavBar(): View {
        return dataBindingView.titleBarContainer
    }

    /**
     * Compact styles hide the whole title bar and return early, so the title double-click handler
     * and the filter toggle are never installed there.
     */
    private fun setupListViews() {
        if (isCompactStyle()) {
            dataBindingView.titleBarContainer.visibility = View.GONE
        } else {
            val titleView = dataBindingView.tvTitle
            // Counter captured by the click lambda. A first click sets it to 1 and posts a reset
            // after 1000 ms. A second click within that window reaches 2, resets it and scrolls
            // the list to the top instead of posting another reset.
            var clickCount = 0
            // 连续点击标题两次刷新列表
            titleView.setOnClickListener {
                if (++clickCount >= 2) {
                    clickCount = 0
                    dataBindingView.orderListView.scrollToTop()
                    return@setOnClickListener
                }
                titleView.postDelayed({ clickCount = 0 }, 1000L)
            }
            context?.let {
                // When embedded as a child the title text is hidden. Otherwise the bar is pushed
                // down by the status bar height plus a fixed offset so it does not sit under the
                // status bar.
                if (isChildFragment) {
                    dataBindingView.tvTitle.visibility = View.GONE
                } else {
                    (dataBindingView.titleBarContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        topMargin = AndroidPlatformUtil.getStatusBarHeight(it) + ResourcesUtils.getDimension(getContext(), R.dimen.title_bar_top_offset).toInt()
                    }
                }

                // 根据UI风格调整文本样式
                if (UIStyleController.isStyleSeven()) {
                    val mTextTv = dataBindingView.tvTitle
                    (mTextTv.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        marginStart = 0
                    }

                    mTextTv.run {
                        textSize = 17f
                        typeface = Typeface.DEFAULT_BOLD
                    }
                    // Every item gets a bottom gap. The decoration is added only in style seven.
                    dataBindingView.orderListView.refreshableView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            outRect.bottom = ResourcesUtils.getDimension(context, R.dimen.order_item_spacing).toInt()
                            // Extra top spacing is applied only to the item at adapter
                            // position 0, and only for style seven.
                            if (parent.getChildAdapterPosition(view) == 0) {
                                outRect.top = ResourcesUtils.getDimension(context, R.dimen.order_list_top_spacing).toInt()
                            }
                        } })
                }
            }

            // The sheet's visibility is the only open/closed state. The arrow icon mirrors it, and
            // each opening rebuilds the sheet's items through showCourseFilterPopup.
            dataBindingView.tvCourseFilter.setOnClickListener(View.OnClickListener { v: View ->
                if (dataBindingView.courseFilterSheet.visibility == View.VISIBLE) {
                    dataBindingView.courseFilterSheet.visibility = View.GONE
                    dataBindingView.tvCourseFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0)
                } else {
                    dataBindingView.courseFilterSheet.visibility = View.VISIBLE
                    showCourseFilterPopup()
                    dataBindingView.tvCourseFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0)
                }
            })

        }
    }

    /**
     * True for styles one and three. It decides whether initViews adds the list header and turns
     * off load-more.
     */
    private fun isSpecialStyle(): Boolean {
        val uiStyle = UIStyleController
        return uiStyle.isStyleThree() || uiStyle.isStyleOne()
    }

    /**
     * Passes the chosen filter's kids to the query and scrolls to the top. The "all courses" entry
     * passes an empty list.
     */
    private fun updateCourseFilter(filter: CourseFilter) {
        dataBindingView.tvCourseFilter.text = filter.courseName
        orderList.setKids(filter.kids)
        dataBindingView.orderListView.scrollToTop()
    }

    /**
     * Runs the style setup first. Then, for special styles only, it attaches the header.
     * mActivity!! throws if the fragment has no activity at that point.
     */
    override fun initViews() {
        //特殊风格样式桌面
        if (UIStyleController.isStyleSeven()) {
            rootView.setBackgroundColor(ResourcesUtils.getColor(context, R.color.page_background))
        }
        setupListViews()

        if (isSpecialStyle()) {
            header = JuniorOrderListHeader(mActivity!!)
            dataBindingView.orderListView.refreshableView.addHeaderView(header)
            // With the header attached, reaching the last item no longer triggers load-more.
            dataBindingView.orderListView.setLoadMoreOnLastItemVisible(false)
        }
    }

    /**
     * Order of steps matters: the query must exist and have this fragment registered before
     * bindQuery, so onQueryFinish receives its results.
     */
    override fun loadData() {
        val mid: Long = AccountImpl.getImpl().accountIdNumber
        orderList = JuniorOrderListNew(mid)
        orderList.registerOnQueryFinishListener(this)

        adapter = JuniorOrderAdapter(activity, orderList)
        adapter.setAnalyticsKeys("order_list", "点击_待评分")
        dataBindingView.orderListView.bindQuery(orderList, adapter)
        // Detail display is off whenever the legacy-layout conditions hold.
        adapter.setShowDetail(!shouldUseLegacyLayout())

        // International students never see diary or lesson content in the header. This clears it,
        // and only takes effect when the header exists.
        if (isInterStudent) {
            header?.shareDiary = null
            header?.lessonInfo = null
        }

        dataBindingView.orderListView.scrollToTop()
        // The result does not come back here. It arrives through the courseList observer set up in
        // initData.
        orderInfoViewModel.loadCourseList()

    }

    /**
     * Null or empty input hides the reminder strip. Otherwise the flipper's children are rebuilt
     * from the messages and an analytics event is sent on every such call.
     */
    private fun showRemindMessages(remindRecordMsg: ArrayList<String>?) {
        if (remindRecordMsg.isNullOrEmpty()) {
            dataBindingView.remindContainer.visibility = View.GONE
        } else {
            if (UIStyleController.isStyleSeven()) {
                dataBindingView.remindContainer.setBackgroundColor(ResourcesUtils.getColor(context, R.color.remind_background))
            }
            dataBindingView.remindContainer.visibility = View.VISIBLE
            // 先清空之前动态添加的所有子View，避免重复
            dataBindingView.remindFlipper.removeAllViews()
            for (i in remindRecordMsg.indices) {
                dataBindingView.remindFlipper.addView(createRemindTextView(remindRecordMsg[i]))
            }
            dataBindingView.remindFlipper.setInAnimation(context, R.anim.flip_in)
            dataBindingView.remindFlipper.setOutAnimation(context, R.anim.flip_out)
            // Each message stays 5000 ms. With a single message the flipper is filled but never
            // started.
            dataBindingView.remindFlipper.setFlipInterval(5000)
            // 滚动不能少于2条数据
            if (remindRecordMsg.size > 1) {
                dataBindingView.remindFlipper.startFlipping()
            }

            UMAnalyticsHelper.onEvent(context, "After_Class", "playback_prompt")
        }
    }

    /**
     * Unregistering keeps query callbacks from touching this view's binding after it is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        orderList.unregisterOnQueryFinishedListener(this)
    }

    /**
     * Routes bus events by type. A delete removes that order from the query. Commit or publish
     * success reloads exam info for KidDefinition.getCourseId(3). A share-star event resets the
     * adapter's report info to empty. A home refresh scrolls to the top.
     */
    override fun onEventMainThread(event: Event) {
        if (OrderEventType.kDelete == event.type) {
            (event.getData() as JuniorOrder?)?.let { order ->
                orderList.removeOrder(order)
            }
        } else if (OrderEventType.kCommit == event.type || EventType.kEventPublishSuccess == event.type) {
            orderInfoViewModel.loadExamInfo(this, KidDefinition.getCourseId(3))
        } else if (OrderEventType.kShareStar == event.type) {
            adapter.setReportInfo("", false, 0)
        } else if (HomePageEventType.RefreshHomeCourse == event.type) {
            dataBindingView.orderListView.scrollToTop()
        }
    }

    override fun onPause() {
        super.onPause()
        // Turns the resume timestamp into an elapsed duration before reporting it as client_ts.
        pageStartTime = System.currentTimeMillis() - pageStartTime
        UMAnalyticsHelper.reportBuriedEvent(context, false, 7, Util.toJsonString("refer_url", "unknown", "client_ts", pageStartTime), pauseEventId)
    }

    /**
     * Only a successful, finished query is handled. An empty list hides the share button and
     * starts the level check that installs the empty view. A non-empty list passes the query's AB
     * value to the adapter and hides the empty view.
     */
    override fun onQueryFinish(success: Boolean, finished: Boolean, msg: String?) {
        if (success && finished) {
            if (orderList.itemCount() == 0) {
                dataBindingView.shareFloatingButton.visibility = View.GONE
                checkSsLevelStudent()
            } else {
                adapter.setRemark(orderList.mABTest)
                dataBindingView.orderListView.hideEmptyView()
            }

            // 样式2和样式6不请求分享日记和上课信息
            if (!UIStyleController.isStyleTwo() && !UIStyleController.isStyleSix() ) {
                refreshShareDiary()
                loadLessonInfo()
            }

            // Reminder messages are shown only on the regular channel, whatever the list contents.
            if (BaseApp.isRegularChannel()) {
                showRemindMessages(orderList.remindRecordMsg)
            }
        }
    }

    /**
     * The callback may run after the view is gone, so it stops when context is null. It installs
     * the no-banner empty view first. For non-S/S students outside styles two and six, loadPosters
     * may later replace it with a banner version.
     */
    private fun checkSsLevelStudent() {
        SSLevelStudentChecker.checkStudent { isSSLevel: Boolean ->
            context ?: return@checkStudent
            isSsLevelStudent = isSSLevel
            dataBindingView.orderListView.refreshableView.setEmptyView(createEmptyView(null))

            if (!isSsLevelStudent) {
                // 部分样式不请求海报数据
                if (!UIStyleController.isStyleTwo() && !UIStyleController.isStyleSix()) {
                    loadPosters()
                }
            }
        }
    }

    /**
     * Builds one flipper row: 12sp text, vertically centred, in the reminder colour.
     */
    private fun createRemindTextView(it: String): TextView {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setTextColor(ResourcesUtils.getColor(textView.context, R.color.remind_text))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.text = it
        return textView
    }

    /**
     * The floating view is set up on the first resume only. Exam info is requested on every
     * resume, and renew info only in style three.
     */
    override fun onResume() {
        super.onResume()
        if (!floatingViewInitialized) {
            setupFloatingView()
            floatingViewInitialized = true
        }

        orderInfoViewModel.loadExamInfo(this@JuniorOrderFragment, KidDefinition.getCourseId(3))

        if (UIStyleController.isStyleThree()) {
            orderInfoViewModel.loadRenewInfo(this@JuniorOrderFragment)
        }

        // The timestamp is taken after the reload requests, and the resume event always reports
        // client_ts as 0.
        pageStartTime = System.currentTimeMillis()
        UMAnalyticsHelper.reportBuriedEvent(context, false, 1, Util.toJsonString("refer_url", "unknown", "client_ts", 0), resumeEventId)

    }

    /**
     * The lesson, renew and exam observers are tied to the fragment's lifecycle. The course list
     * is tied to the view lifecycle, so its observer is removed with the view.
     */
    override fun initData(): Boolean {
        orderInfoViewModel.lessonInfo
            .observe(this@JuniorOrderFragment) { info: LessonInfo? -> onLessonInfoChanged(info) }
        orderInfoViewModel.renewInfo
            .observe(this@JuniorOrderFragment) { info: RenewInfo? -> onRenewInfoChanged(info) }
        orderInfoViewModel.examInfo
            .observe(this@JuniorOrderFragment) { info: UnitExamInfo? -> onUnitExamChanged(info) }
        orderInfoViewModel.courseList
            .observe(viewLifecycleOwner) { filters: ArrayList<CourseFilter> ->
                onCourseFiltersChanged(
                    filters
                )
            }
        return super.initData()
    }

    /**
     * 创建订单列表为空时展示的页面
     */
    private fun createEmptyView(remindMsg: ArrayList<Banner>?): View? {
        if (UIStyleController.isStyleTwo()) {

            return activity?.let { activity ->
                if (isSsLevelStudent) {
                    // S/S级教材用户展示空白页面
                    return JuniorOrderEmptyView.createPrimaryActionView(activity) {
                        //预约课程
                        navigateToAppointment(activity)
                    }
                } else {
                    //非 S/S 级教材用户展示空白页面
                    return JuniorOrderEmptyView.createSecondaryActionView(activity) {
                        //免费试听
                        openFreeTrial()
                    }
                }
            }

        } else {
            if (remindMsg.isNullOrEmpty()) {
                return activity?.let { activity ->
                    JuniorOrderEmptyView.createStatusView(activity, !isSsLevelStudent) {
                        // isSsLevelStudent is read when the action runs, not when the view is
                        // built.
                        if (isSsLevelStudent) {
                            //预约课程
                            UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514329_page.2_Default_area.2_A514334_ele")
                            navigateToAppointment(activity)
                        } else {
                            //免费试听
                            openFreeTrial()
                        }
                    }
                }
            } else {
                return activity?.let { activity ->
                    JuniorOrderEmptyView.createBannerView(activity, remindMsg) {
                        //免费试听
                        openFreeTrial()
                    }
                }
            }
        }

    }

    /**
     * Opens the appointment route with method set to singleClassAppointment.
     */
    private fun navigateToAppointment(activity: Activity) {
        RouterConstants.openRoute(
            activity,
            "/junior_appointment/service/appointment/course",
            Param().apply {
                put("method", "singleClassAppointment")
            }
        )
    }

    /**
     * Returns silently when detached. Otherwise it reports the click in two analytics calls, then
     * opens the web view with the URL FreeTrialUrlProvider returns for 8.
     */
    private fun openFreeTrial() {
        context ?: return
        UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514329_page.2_Default_area.2_A514334_ele")
        UMAnalyticsHelper.onEvent(context, "my_reserve", "课后页面点击预约试听")
        ARouter.getInstance().build("/webview/web/webview")
            .withString("url", FreeTrialUrlProvider.getFreeTrialUrl(8))
            .navigation()
    }

    /**
     * International students and style six only get the header diary cleared. Otherwise, a
     * weekly-share status failure clears report info, the share button and the header diary. A
     * success starts the class-share-tips request, updates the adapter and may play a sound.
     */
    private fun refreshShareDiary() {
        if (isInterStudent || UIStyleController.isStyleSix()) {
            header?.shareDiary = null
            return
        }
        //分享相关信息
        TaskCenterStarOperation.requestWeeklyShareStatus(mActivity, object : ConsumptionLevelOperation.OnGetApplyAuditionStatus<StudyDiaryWeeklyShareInfo?> {
            override fun onFailure(msg: String) {
                adapter.setReportInfo("", false, 0)
                dataBindingView.shareFloatingButton.visibility = View.GONE
                header?.shareDiary = null
            }

            override fun onSuccess(info: StudyDiaryWeeklyShareInfo?) {
                // With no activity or no info, nothing is updated, so earlier report info and
                // header content stay as they were.
                if (activity == null || info == null) {
                    return
                }
                requestClassShareTipsFor(info.shouleshare, info.coin)
                adapter.setReportInfo(info.buttontext, info.shouleshare, info.shouldrewardcoin ?: 0)
                if (info.shouleshare && AndroidPlatformUtil.isTablet(activity)) {
                    // The stored value is the time the sound last played, with -1 when absent.
                    // Example: played at 09:00 today, a later success the same day stays silent.
                    // The first success on the next day plays it and stores the new time.
                    val fetchShareCouponDate = AppKeyValueStore.getLongWithDefault("hasPlayStarCoinVoice", -1L)
                    val currentTimeMillis = System.currentTimeMillis()
                    if (!TimeUtil.isSameDay(currentTimeMillis, fetchShareCouponDate)) {
                        AppKeyValueStore.putLong("hasPlayStarCoinVoice", currentTimeMillis)
                        PlaySoundUtil.play(activity, R.raw.star_coin)
                    }
                }
                // The header diary is set only when alert text is present. With empty text, the
                // header keeps whatever it showed before.
                if (header != null && activity != null && !TextUtils.isEmpty(info.alerttext)) {
                    header?.shareDiary = info
                }
            }
            // shouldShare and coin come from the weekly info and are captured here. The share
            // started from the dialog uses them later.
            private fun requestClassShareTipsFor(shouldShare: Boolean, coin: Int) {
                TaskCenterStarOperation.requestClassShareTips(activity, object : ConsumptionLevelOperation.OnGetApplyAuditionStatus<ClassShareTips> {
                    override fun onFailure(msg: String) {
                        dataBindingView.shareFloatingButton.visibility = View.GONE
                    }

                    override fun onSuccess(data: ClassShareTips) {
                        // The callback passed to addAd makes the button visible and opens the
                        // invite dialog. The dialog's action shares the first order that is not
                        // absent, not a recorded lesson and not a unit exam. Example: [absent,
                        // recorded lesson, normal] shares the third. If no order qualifies,
                        // nothing is shared.
                        dataBindingView.shareFloatingButton.addAd(false, data.image, { v: View? ->
                            dataBindingView.shareFloatingButton.visibility = View.VISIBLE
                            InviteFriends10TimesDialog.show(activity as Activity, data) {
                                if (orderList.itemCount() > 0) {
                                    for (i in 0 until orderList.itemCount())  {
                                        val order = orderList.itemAt(i) as JuniorOrder
                                        if (!order.isStudentAbsent &&
                                            OrderType.kRecordLesson.value != order.getOrderType().getValue() &&
                                            OrderType.kUnitExam.value != order.getOrderType().getValue()) {
                                            // context!! throws if the fragment is detached when
                                            // the dialog action runs.
                                            StudyDiaryShareUtil(context!!, order, "After_Class", true).run {
                                                setNotifyEnabled(shouldShare)
                                                setExtraCoin(coin)
                                                onShareButtonClicked()
                                            }
                                            break
                                        }
                                    }
                                }
                            } })
                    }
                })
            }
        })
    }

    /**
     * Looks up the advertise service by route and asks it for posters of position 18. If the
     * lookup yields no AdvertiseService, the cast gives null and nothing is requested.
     */
    private fun loadPosters() {
        val service = ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService
        service?.getAdvertisePosters(arrayListOf(18), { isOnline, posters ->
            onPostersLoaded(isOnline, posters)
        }, { errMsg ->
            onPostersError(errMsg)
        })
    }

    /**
     * Ignored after detach or destroy. Each poster becomes a Banner of image and route. The empty
     * view is replaced only when at least one banner exists.
     */
    private fun onPostersLoaded(isOnline: Int, posters: ArrayList<Poster>) {
        if (activity == null || isDestroy()) {
            return
        }
        if (posters.size > 0) {
            val remindMsg = ArrayList<Banner>()
            for (i in posters.indices) {
                remindMsg.add(Banner(posters[i].imageUrl, posters[i].route))
            }
            if (remindMsg.isNotEmpty()) {
                dataBindingView.orderListView.refreshableView.setEmptyView(createEmptyView(remindMsg))
            }
        }
    }

    /**
     * A poster error changes nothing, so the empty view from checkSsLevelStudent stays.
     */
    private fun onPostersError(errMsg: String) {}

    /**
     * Skipped for international students and style six, with the header cleared instead. Otherwise
     * the result returns through the lessonInfo observer into onLessonInfoChanged.
     */
    private fun loadLessonInfo() {
        if (isInterStudent || UIStyleController.isStyleSix()) {
            header?.lessonInfo = null
        } else {
            orderInfoViewModel.loadLessonInfo(this@JuniorOrderFragment)
        }
    }

    /**
     * Region id depends on style, and style one takes precedence over style two. Moving the
     * floating view sends an analytics event. Popup posters for 10101 are requested only in the
     * junior or reading app.
     */
    private fun setupFloatingView() {
        val service = ARouter.getInstance().build("/advertise/service/getposter").navigation() as AdvertiseService
        val region: Int = if (UIStyleController.isStyleOne()) 103 else
            if (UIStyleController.isStyleTwo()) 4002 else 11
        service.showFloatingView(this@JuniorOrderFragment, region, FloatingViewConfig.Builder(context!!)
            .setOnMove { _, _ ->
                UMAnalyticsHelper.onEvent(context, "my_reserve", "点击学霸训练营入口浮标")
            }
            .build())

        if (AppInstanceHelper.getAppHelper().isJuniorApp() || AppInstanceHelper.getAppHelper().isReadingApp()) {
            service.popUpAdvertisePosters(10101, false)
        }
    }

    /**
     * True means the adapter hides order detail.
     */
    private fun shouldUseLegacyLayout(): Boolean {
        return isInterStudent || UIStyleController.isStyleSix() || UIStyleController.isStyleSeven()
    }

    /**
     * True means setupListViews hides the title bar and installs no title or filter handlers.
     */
    private fun isCompactStyle(): Boolean {
        return UIStyleController.isStyleOne() || UIStyleController.isStyleSix()
    }
    /**
     * Passes each exam-info emission, null included, straight to the order list.
     */
    private fun onUnitExamChanged(info : UnitExamInfo?) {
        orderList.setUnitExam(info)
    }

    /**
     * With zero or one course there is nothing to choose, so the filter button is hidden. The list
     * is built only while empty, so later emissions only change visibility. Example: first
     * emission [A, B] gives [All, A, B] with indices 0 to 2.
     */
    private fun onCourseFiltersChanged(courseFilters: ArrayList<CourseFilter>) {
        if (courseFilters.size <= 1) {
            dataBindingView.tvCourseFilter.visibility = View.GONE
            return
        }
        if (this.courseFilters.isEmpty()) {
            this.courseFilters.add(CourseFilter(getString(R.string.all_courses), ArrayList()))
            this.courseFilters.addAll(courseFilters)
        }
        dataBindingView.tvCourseFilter.visibility = View.VISIBLE
    }

    /**
     * Forwards lesson info to the header, which exists only in special styles.
     */
    private fun onLessonInfoChanged(info: LessonInfo?) {
        header?.lessonInfo = info
    }

    /**
     * The renew dialog is created only when an activity is attached and the info asks for a popup.
     */
    private fun onRenewInfoChanged(info: RenewInfo?) {
        if (activity != null && info != null && info.renewpopup) {
            OrderRemindRenewDialog(
                activity!!,
                info
            )
        }
    }

    /**
     * Reconfigures the sheet on every opening: no confirm button, no check marks, and the current
     * selectedIndex highlighted. Item ids come from indexOf, the position of the first entry equal
     * to each filter.
     */
    private fun showCourseFilterPopup() {
        dataBindingView.courseFilterSheet.setConfirmButton(false)
        dataBindingView.courseFilterSheet.setShowCheckMark(false)
        dataBindingView.courseFilterSheet.setSelectedIds(
            arrayListOf(selectedIndex),
            ResourcesUtils.getColor(
                context,
                R.color.filter_selected
            )
        )

        val items = ArrayList<PopUpActionSheet.PopupItem>().apply {
            courseFilters.forEach { filter ->
                add(PopUpActionSheet.PopupItem(courseFilters.indexOf(filter), filter.courseName, 0))
            }
        }
        dataBindingView.courseFilterSheet.setItems(items, object : PopUpActionSheet.OnPopupActionSheetItem {
            override fun onItemsSelected(arrayList: ArrayList<Int>) {
                if (arrayList.isNotEmpty()) {
                    // The first selected id is used as an index into courseFilters. Selecting
                    // index 0 applies the "all courses" entry.
                    selectedIndex = (arrayList[0] as Number).toInt()
                    val filter: CourseFilter = courseFilters[selectedIndex]
                    updateCourseFilter(filter)
                }
            }
        })

        // Places the sheet's arrow at the horizontal centre of the filter label. The dp2px(0f)
        // term adds nothing.
        dataBindingView.courseFilterSheet.setArrowPosition(
            0,
            Gravity.END,
            dataBindingView.tvCourseFilter.measuredWidth / 2 + AutoSizeUtils.dp2px(context, 0f)
        )
    }

}
