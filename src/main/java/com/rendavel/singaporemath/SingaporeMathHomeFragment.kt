/*
 * Drives a home screen that shows a user card, two banner carousels, a title-bar poster, an order
 * card and several queued popups, and keeps them reloaded. initData obtains the two view models
 * and starts the inactivity and advertise loads. initViews registers listeners and sets up the
 * banners. refreshPage and getData rebuild or refresh the user card when the page resumes, is
 * pulled to refresh, or receives matching events. Advertise results are routed by type, and
 * posters and dataLoaded pass a delayed prompt between two independent requests.
 */
package com.rendavel.singaporemath

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer

import cn.cydevex.ResourcesUtils
import cn.weldalor.im.chat.ChatEventType
import cn.weldalor.im.chat.ChatManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.JuniorHomePageEmptyPrompt
import com.rendavel.junior.dialog.EnterClassroomDlg
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.SingaporeMathHomeFragmentBinding
import com.rendavel.junior.operation.ConsumptionLevelOperation
import com.rendavel.junior.operation.ScheduleNearOperation
import com.rendavel.junior.viewmodel.HomepageViewModel
import com.rendavel.singaporemath.view.IHomePageUserViewContainer
import com.rendavel.singaporemath.view.IHomePageUserViewInflateListener
import com.rendavel.singaporemath.view.NoneSSUserViewContainer
import com.rendavel.singaporemath.view.SSUserViewContainer
import com.rendavel.singaporemath.viewmodel.SingaporeMathOrder
import com.rendavel.singaporemath.viewmodel.SingaporeMathOrderViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.banner.ShadowedBannerView
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.log.Param
import com.obvalia.network.Util as NetworkUtil
import com.obvalia.talk.baseservice.badge.BadgeManager
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseservice.service.ClassRoomStarDialogService
import com.obvalia.talk.baseservice.service.FloatingViewConfig
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.service.StarCoinService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.account.CustomerAccountProfile
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Locale

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

/**
 * ARouter registers the fragment under this path, so other modules can create it by building the
 * path instead of referencing the class.
 */
@Route(path = "/junior/fragment/singaporehome")
class SingaporeMathHomeFragment :
    BaseFragment<SingaporeMathHomeFragmentBinding>(),
    IAccountProfile.OnProfileUpdateListener,
    BadgeManager.OnNewMessageListener, IHomePageUserViewInflateListener {
    /**
     * Assigned in initData; because it is nullable, calls made before that point, such as
     * requestOrder in getData, do nothing.
     */
    private var orderViewModel: SingaporeMathOrderViewModel? = null
    private var accountProfile: CustomerAccountProfile? = null
    /**
     * Assigned in initData before loadInactivityData uses it; reading it earlier throws, because a
     * lateinit property has no default.
     */
    private lateinit var homepageViewModel: HomepageViewModel

    /**
     * Built once, the first time refreshPage finds no network, and then reused; only its view is
     * added to or removed from contentContainer.
     */
    private var emptyPrompt: JuniorHomePageEmptyPrompt? = null

    /**
     * Time of the last event-driven refresh, used to limit RefreshHomePage events to one reload
     * per 30 seconds.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Time of the last reload on resume, limiting onResume reloads to one per 10 seconds; it is
     * separate from lastRefreshTime, so the two limits never block each other.
     */
    private var lastLoadTime: Long = 0

    /**
     * Last SS-level result; getData compares the new result against it to choose between
     * rebuilding and refreshing the user card.
     */
    private var ssStudent: Boolean = false
    /**
     * Holds an SSUserViewContainer or a NoneSSUserViewContainer, matching ssStudent; it stays null
     * until the first SS check returns.
     */
    private var userViewContainer: IHomePageUserViewContainer? = null

    private val binding: SingaporeMathHomeFragmentBinding
        get() = dataBindingView

    /**
     * BadgeManager listener registered in initViews; it only refreshes the title-bar unread count.
     */
    override fun onNewMessage() {
        updateUnreadCount()
    }

    /**
     * The near-lesson details reported by ScheduleNearOperation are passed unchanged to
     * onScheduleNear.
     */
    private fun checkClassroomToEnter() {
        ScheduleNearOperation.checkScheduleNear(activity) { lessonId, classId, startTime, type, kidId ->
            onScheduleNear(lessonId, classId, startTime, type, kidId)
        }
    }

    private fun onScheduleNear(
        lessonId: Long,
        classId: Long,
        startTime: Long,
        courseType: CourseType,
        kidId: Long
    ) {
        // Nothing is queued without an activity or with a startTime of 0.
        if (mActivity == null) {
            return
        }
        if (startTime == 0L) {
            return
        }

        // The analytics event and the popup are produced only inside the checkLesson callback, so
        // nothing is shown until the view model invokes it.
        homepageViewModel.checkLesson(lessonId) {
            UMAnalyticsHelper.reportEvent(mActivity, "Home_Kid_Page", "进入教室弹框弹出")
            PopupManager.instance().addPopup(false, 200) { activity, listener ->
                // the dialog takes the start time in milliseconds
                EnterClassroomDlg.show(activity, startTime * 1000) {

                    // The dialog's Boolean selects the enter flow or the close flow; here only the
                    // close flow and a failed lesson-detail request call listener.onDismiss.
                    if (it) {
                        UMAnalyticsHelper.reportEvent(
                            activity,
                            "Home_Kid_Page",
                            "进入教室弹框点击进入"
                        )
                        // Voice courses need room values from the server before entering, so they
                        // go through a lesson-detail request; other course types open a route with
                        // only lessonId and courseType.
                        if (courseType == CourseType.kVoiceCourse) {
                            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                                .param("lessonid", lessonId).param("kid", kidId).callback {
                                    // On success, the values are read from result.data.ent.data. A
                                    // missing object or key gives 0 for kid, rewid and roomid,
                                    // because optJSONObject returns null and optLong returns 0 for
                                    // absent keys.
                                    if (it.result.success) {
                                        // mActivity is read again because the request completes
                                        // asynchronously and the fragment may have detached
                                        // meanwhile; with no activity, nothing is entered.
                                        val activityTmp = mActivity
                                        if (activityTmp != null) {
                                            val service = ARouter.getInstance()
                                                .build("/classroom/service/classroom").navigation() as ClassRoomService
                                            val roomData = it.result.data?.optJSONObject("ent")
                                                ?.optJSONObject("data")
                                            // Arguments in order: activity, classId, kid, rewid, a
                                            // fixed 0, lessonId, roomid and false.
                                            service.enterClassroom(
                                                activityTmp,
                                                classId,
                                                roomData?.optLong("kid") ?: 0,
                                                roomData?.optLong("rewid") ?: 0,
                                                0,
                                                lessonId,
                                                roomData?.optLong("roomid") ?: 0,
                                                false
                                            )
                                        }
                                    } else {
                                        // A failed lesson-detail request ends the popup without
                                        // entering the classroom.
                                        listener.onDismiss()
                                    }
                                }.execute()
                        } else {
                            // The builder route receives lessonId and the numeric value of
                            // courseType.
                            val params = Param()
                            params.put("lessonId", lessonId)
                            params.put("courseType", courseType.value)
                            RouterConstants.openRoute(
                                activity,
                                "/classroom/service/classroom/builder",
                                params
                            )
                        }
                    } else {
                        UMAnalyticsHelper.reportEvent(
                            activity,
                            "Home_Kid_Page",
                            "进入教室弹框关闭"
                        )
                        listener.onDismiss()
                    }
                }
            }
        }
    }
    /**
     * When ConsumptionLevelOperation reports that a trial application is needed, a popup is
     * enqueued that opens the supplied route; a null route becomes an empty string.
     */
    private fun checkTrialApply() {
        ConsumptionLevelOperation.checkNeedApplyOfficialFreeTrial(
            activity,
            object : ConsumptionLevelOperation.OnCheckNeedApplyOfficialFreeTrial {
                override fun needApplyOfficialTrial(isNeed: Boolean, router: String?) {
                    if (isNeed) {
                        PopupManager.instance().enqueue(201) { activity, listener ->
                            RouterConstants.openRoute(
                                activity,
                                router ?: "",
                                Param()
                            )
                        }
                    }
                }
            })
    }

    /**
     * Requests advertise types 8, 17, 200 and 4004 in one call, whose callback runs with each type
     * and its poster list, then requests type 401 separately for advertiseView.
     */
    private fun getAdvertiseData() {

        val types = arrayListOf(8, 17, 200, 4004)
        // Safe cast: if the service cannot be resolved, both requests are skipped.
        val advertiseService =
            ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService?

        advertiseService?.getAdvertises(types, { type, advertise ->
            if (mActivity != null) {
                // Type 8 fills bannerView, 17 the title-bar poster, 200 bannerViewSecond and 4004
                // the delayed prompt; results arriving without an activity are dropped.
                when (type) {
                    8 -> {
                        bindBanners(binding.bannerView, advertise)
                    }
                    17 -> {
                        showPosterPrompt(advertise)
                    }
                    200 -> {
                        bindBanners(binding.bannerViewSecond, advertise)
                    }
                    4004 -> {
                        // Handoff for 4004. If requestInactivityData has already finished, the
                        // prompt is scheduled now; otherwise the list waits in posters for the
                        // inactivity callback. Example: ads arrive at 1 s and inactivity data at 3
                        // s, so the list waits until 3 s and the prompt is queued about 2 s later.
                        if (dataLoaded) {
                            handlePromptPoster(advertise)
                        } else {
                            posters = advertise
                        }

                    }
                    else -> {
                        // An unexpected type is only logged.
                        LogEx.log("未知类型")
                    }
                }
            }
        }, {
            // A failure of the grouped request hides both carousels and the title-bar poster.
            binding.bannerView.setVisibility(View.GONE)
            binding.bannerViewSecond.setVisibility(View.GONE)
            binding.titleBar.setPosterVisible(false)
        })

        // Type 401 results and failures are ignored once the fragment is destroyed or has no
        // activity.
        advertiseService?.getAdvertise(401, { advertises ->
            if (mActivity != null && !isDestroy) {
                binding.advertiseView.setData(advertises)
            }
        }, {
            if (mActivity != null && !isDestroy) {
                binding.advertiseView.setVisibility(View.GONE)
            }
        })
    }

    /**
     * Checks the SS level asynchronously, then swaps or refreshes the user card, and finally
     * requests the order card data.
     */
    private fun getData() {
        SSLevelStudentChecker.checkSSLevel {
            // If the fragment is not attached when the check returns, everything is skipped,
            // including the order request.
            if (context != null) {
                // Rebuild when there is no container yet or the result changed. For example, if it
                // was false and is now true, the NoneSS view is removed and an SS container is
                // added. An unchanged result only refreshes the existing container.
                if (userViewContainer == null || ssStudent != it) {
                    binding.userViewFrame.removeAllViews()
                    ssStudent = it
                    userViewContainer = if (it) {
                        SSUserViewContainer(context!!, this, this)
                    } else {
                        NoneSSUserViewContainer(context!!, this, this)
                    }
                    binding.userViewFrame.addView(userViewContainer!!.getView())
                } else {
                    this@SingaporeMathHomeFragment.userViewContainer!!.refresh()
                }
                // The order result arrives through orderLiveData, which observeOrders binds to the
                // card.
                orderViewModel?.requestOrder()
            }
        }
    }

    /**
     * Converts posters to banners, keeping only picture and route, then hides, shows and autoplays
     * the view according to the count.
     */
    private fun bindBanners(view: ShadowedBannerView?, adBanners: ArrayList<Poster>) {
        val banners = arrayListOf<Banner>()
        // For an empty list, the range 0..-1 is empty and the loop does not run.
        for (i in 0..adBanners.size - 1) {
            banners.add(Banner(adBanners[i].picture, adBanners[i].route))
        }
        // With no banners, the view is set to GONE so an empty carousel takes no space.
        if (banners.isEmpty()) {
            view?.setVisibility(View.GONE)
        } else {
            view?.setVisibility(View.VISIBLE)
            // Both handlers capture this banners list, so click and show reports resolve positions
            // against the same list that was set on the view.
            view?.setBannerViewItemClick { banner: Banner? -> onBannerClick(banners, banner!!) }
            view?.setBannerViewShow { onBannerShow(banners, it) }
            // Autoplay runs only with two or more banners: a single banner stays still, while
            // three rotate.
            if (banners.size <= 1) {
                view?.stopAutoPlay()
            } else {
                view?.startAutoPlay()
            }
            view?.setBanners(banners)
        }
    }

    /**
     * Reports a banner click twice: as a track event carrying the position, and as a Touch_Users
     * event whose label names the target path.
     */
    private fun onBannerClick(banners: ArrayList<Banner>, curBanner: Banner) {
        // Adding 1 makes positions start at 1; a banner missing from the list gives -1 + 1 = 0.
        val index = banners.indexOf(curBanner) + 1
        val s = curBanner.route
        var url = ""
        // A route containing http is cut to start at its first http. If the route also contains
        // /web, the cut part is URL-decoded, so escapes such as %3A%2F%2F become ://. Without
        // http, the banner type selects linkUrl or operation.newUrl, and any other type leaves url
        // empty.
        if (!TextUtils.isEmpty(s) && s.contains("http")) {
            url = s.substring(s.indexOf("http"))
            if (s.contains("/web")) {
                try {
                    url = URLDecoder.decode(url, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    // If decoding fails, the undecoded url is kept.
                    e.printStackTrace()
                }

            }
        } else if (curBanner.type == TYPE_ADVERTISE) {
            url = curBanner.linkUrl
        } else if (curBanner.type == TYPE_OPERATION) {
            url = curBanner.operation.newUrl
        }
        UMAnalyticsHelper.reportTrackEvent(
            context,
            false,
            2,
            Util.buildParams("banner_order", index),
            "1.2_Homepage_page.2_Default_area.2_A512806_ele"
        )
        // The label uses the path that UrlUtils extracts from url, falling back to the raw route
        // when that path is empty. For example, position 2 with no path and route r gives BNR-2-r-
        // followed by the click suffix.
        val path = UrlUtils.getPath(url)
        val bannerDetail =
            String.format(
                Locale.getDefault(), "BNR-%d-%s-点击", index,
                if (!TextUtils.isEmpty(path)) path else s
            )
        UMAnalyticsHelper.reportEvent(
            mActivity,
            "Touch_Users",
            bannerDetail
        )
    }

    /**
     * Repeats onBannerClick's URL and label logic for impressions; the two copies must change
     * together so click and show labels match.
     */
    private fun onBannerShow(banners: ArrayList<Banner>, position: Int) {
        // Positions outside the list are ignored, for example position 3 with three banners.
        if (position < 0 || banners.size <= position) {
            return
        }
        val curBanner = banners[position]
        val s = curBanner.route
        var url = ""
        if (!TextUtils.isEmpty(s) && s.contains("http")) {
            url = s.substring(s.indexOf("http"))
            if (s.contains("/web")) {
                try {
                    url = URLDecoder.decode(url, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        } else if (curBanner.type == TYPE_ADVERTISE) {
            url = curBanner.linkUrl
        } else if (curBanner.type == TYPE_OPERATION) {
            url = curBanner.operation.newUrl
        }
        val path = UrlUtils.getPath(url)
        // Using position + 1 makes impression labels start at 1, the same as click labels.
        val bannerDetail = String.format(
            Locale.getDefault(), "BNR-%d-%s-展示", position + 1,
            if (!TextUtils.isEmpty(path)) path else s
        )
        UMAnalyticsHelper.reportEvent(
            mActivity,
            "Touch_Users",
            bannerDetail
        )
    }

    /**
     * Only the first poster is used; an empty list or a first poster without a picture hides the
     * poster slot.
     */
    private fun showPosterPrompt(posters: ArrayList<Poster>) {
        if (posters.size == 0 || TextUtils.isEmpty(posters[0].picture)) {
            binding.titleBar.setPosterVisible(false)
            return
        }
        binding.titleBar.showPoster(posters[0].title, posters[0].picture) {
            onPosterClick(posters, it)
        }
    }
    /**
     * Opens the first poster's route, then reports the click; the annotation and the final call
     * belong to the autotracker library.
     */
    @SensorsDataInstrumented
    private fun onPosterClick(posters: ArrayList<Poster>, it: View) {
        RouterConstants.openRoute(mActivity, posters[0].route)
        UMAnalyticsHelper.reportEvent(
            mActivity,
            "HomePage_PosterAward_Click",
            "首页推荐有奖点击"
        )
        SensorsDataAutoTrackHelper.E(it)
    }

    /**
     * Handoff slot for type 4004 posters: null means they have not arrived yet in the current
     * load.
     */
    private var posters: ArrayList<Poster>? = ArrayList()
    /**
     * Set to true once requestInactivityData has completed for the current load.
     */
    private var dataLoaded: Boolean = false
    /**
     * Track ids passed to reportTrackEvent in onPause and onResume.
     */
    private val pauseTrackId = "1.2_Homepage_page.2_Default_area.2_A514854_ele"
    private val resumeTrackId = "1.2_Homepage_page.2_Default_area.2_A608455_ele"

    /**
     * Waits 2000 ms on the main looper before queueing the prompt, whichever request triggered it.
     */
    private fun handlePromptPoster(posters: ArrayList<Poster>) {
        Handler(Looper.getMainLooper()).postDelayed({
            showPromptDialog(posters)
        }, 2000)
    }

    /**
     * Shows floating advertise 4000 with a default FloatingViewConfig; context!! requires the
     * fragment to be attached when this runs.
     */
    private fun loadFloatingAdvertise() {
        (ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService?)?.let {
            it.showFloatingAdvertise(
                this, 4000, FloatingViewConfig.Builder(
                    context!!
                ).build()
            )
        }
    }

    /**
     * Opens the first poster's route when it is not empty; listener.onDismiss is called on every
     * path of this block, including an empty list.
     */
    private fun showPromptDialog(posters: ArrayList<Poster>) {
        PopupManager.instance().enqueue(500) { activity, listener ->
            if (posters.isEmpty()) {
                listener.onDismiss()
                return@enqueue
            }
            posters[0].let { poster ->
                if (!TextUtils.isEmpty(poster.route)) {
                    RouterConstants.openRoute(activity, poster.route)
                }
                listener.onDismiss()
            }
        }
    }

    /**
     * Applies one layout to a banner view: the 335 by 150 size as passed, and corner radius, item
     * spacing, equal side margins and shadow taken from dimension resources as int pixels.
     * Autoplay is stopped here, and bindBanners restarts it only for two or more banners.
     */
    private fun setupBannerOption(view: ShadowedBannerView?) {
        val off = ResourcesUtils.getDimension(
            mActivity,
            R.dimen.space_20
        ).toInt()
        view?.stopAutoPlay()
        view?.setOption(
            ShadowedBannerView.BannerOption(335, 150)
                .radius(
                    ResourcesUtils.getDimension(
                        mActivity,
                        R.dimen.space_14
                    ).toInt()
                )
                .itemSpace(
                    ResourcesUtils.getDimension(
                        mActivity,
                        R.dimen.space_12
                    ).toInt()
                ).marginLeft(off).marginRight(off).shadowSize(
                    ResourcesUtils.getDimension(
                        mActivity,
                        R.dimen.space_1
                    ).toInt()
                )
        )
    }

    /**
     * Pull to refresh reloads the user card and the order, and restarts the inactivity and
     * advertise loads.
     */
    private fun onRefresh(it: RefreshLayout) {
        refreshPage()
        loadInactivityData()
    }

    /**
     * Resets the handoff before the new requests, so the previous load's posters or completion
     * flag cannot trigger the prompt early.
     */
    private fun loadInactivityData() {
        posters = null
        dataLoaded = false
        homepageViewModel.requestInactivityData {
            dataLoaded = true
            posters?.let { it1 -> handlePromptPoster(it1) }
        }
        // Advertises are requested only after the reset, so a new 4004 result cannot be cleared by
        // it.
        getAdvertiseData()
    }

    /**
     * With a network, any empty prompt is removed and the data is loaded. Without one, the loading
     * view is hidden and the empty prompt is shown instead.
     */
    private fun refreshPage() {
        if (context != null) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                emptyPrompt?.promptView?.let { binding.contentContainer.removeView(it) }
                getData()
            } else {
                binding.loadingView.setVisibility(View.GONE)
                binding.loadingAnimation.f()
                if (emptyPrompt == null) {
                    emptyPrompt = JuniorHomePageEmptyPrompt(mActivity, binding.contentContainer)
                    emptyPrompt?.retryButton?.setOnClickListener {
                        onRetryClick(it)
                    }
                }

                emptyPrompt?.promptView?.let { view ->
                    if (binding.contentContainer.indexOfChild(view) == -1) {
                        binding.contentContainer.addView(view)
                    }
                }
            }
        }
    }
    /**
     * Retry runs the same reload as pull to refresh.
     */
    @SensorsDataInstrumented
    private fun onRetryClick(it: View) {
        refreshPage()
        loadInactivityData()
        SensorsDataAutoTrackHelper.E(it)
    }

    /**
     * The value is read from ChatManager's total each time, so every trigger shows the current
     * count.
     */
    private fun updateUnreadCount() {
        binding.titleBar.setUnreadCount(ChatManager.instance().totalUnreadCount())
    }

    private fun observeOrders() {
        // Observing with the fragment as lifecycle owner delivers updates only while it is active
        // and stops them when it is destroyed.
        orderViewModel?.orderLiveData?.observe(this, Observer {
            bindOrder(it)
        })
    }

    private fun bindOrder(order: SingaporeMathOrder) {
        // An empty title hides the card. Otherwise the texts are set and the click listener is
        // replaced, so the button opens the latest order's route.
        if (TextUtils.isEmpty(order.title)) {
            binding.orderContainer.setVisibility(View.GONE)
        } else {
            binding.orderContainer.setVisibility(View.VISIBLE)
            binding.orderTitle.setText(order.title)
            binding.orderContent.setText(order.content)
            binding.orderButton.setText(order.buttonText)
            binding.orderButton.setOnClickListener {
                onOrderClick(order, it)
            }
        }
    }
    private fun onOrderClick(order: SingaporeMathOrder, it: View) {
        RouterConstants.openRoute(
            activity,
            order.route
        )
    }

    /**
     * On success, queues a popup showing the StarCoinService dialog with data and dismisses it
     * when the dialog closes; if mActivity is null at that time, no dialog is shown. On failure,
     * refreshes the profile, then opens the dialog route or queues the inner dialog.
     */
    override fun onCallSessionAddStar(isSuccess: Boolean, data: JSONObject) {
        if (isSuccess) {
            PopupManager.instance().addPopup(false, 301) { activity, listener ->
                mActivity?.let {
                    val dlg = ARouter.getInstance().build("/junior_star_coin/my_starcoin/dialog/inner")
                        .navigation() as? StarCoinService
                    dlg?.showStarCoinDialog(it, data) { dialog -> listener.onDismiss() }
                }
            }
        } else {
            val service = ARouter.getInstance().build("/app_common/service/profile").navigation() as ProfileService
            service.refreshProfile()
            // optInt returns 0 for a missing popuptype, so a missing value takes the inner-dialog
            // branch.
            if (data.optInt("popuptype") == 1) {
                val params = Param()
                params.put("method", "StarCoinJar")
                // Numeric fields copied from data become 0 when absent, because optInt defaults to
                // 0.
                params.put("coinamount", data.optInt("coinamount"))
                params.put("cn", data.optInt("cn"))
                params.put("reason", data.optString("reason"))
                params.put("voiceurl", data.optString("voiceurl"))
                RouterConstants.openRoute(activity, "/junior_star_coin/my_starcoin/dialog", params)
            } else {
                PopupManager.instance().addPopup(false, 301) { activity, listener ->
                    mActivity?.let {
                        val service = ARouter.getInstance().build("/junior_star_coin/my_starcoin/dialog/inner")
                            .navigation() as StarCoinService
                        service.showInnerStarCoinDialog(it, data) { dialog -> listener.onDismiss() }
                    }
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.singapore_math_home_fragment
    }

    /**
     * Order matters here: homepageViewModel must be assigned before loadInactivityData calls it,
     * and observeOrders registers before any requestOrder result can arrive. Both view models are
     * obtained with this fragment as owner.
     */
    override fun initData(): Boolean {
        dataBindingView.setLifecycleOwner(this)
        orderViewModel =
            RendaVelViewModel.obtain(
                BaseApp.instance(),
                this,
                SingaporeMathOrderViewModel::class.java
            )
        accountProfile = CustomerAccountProfile.instance()
        homepageViewModel =
            RendaVelViewModel.obtain(
                BaseApp.instance(),
                this,
                HomepageViewModel::class.java
            )
        homepageViewModel.initialize(context)
        observeOrders()
        loadInactivityData()
        OnlineConfig.instance().refresh()

        CustomerAccountProfile.instance().refresh()
        return true
    }

    override fun initViews() {
        // These listeners are removed again in onDestroy; the loading view stays visible until
        // onUserViewInflated or the offline path in refreshPage hides it.
        BadgeManager.instance().addListener(this)
        accountProfile?.addListener(this)
        UMAnalyticsHelper.reportEvent(mActivity, "Home_Kid_Page", "页面进入")
        binding.loadingView.setVisibility(View.VISIBLE)
        binding.refreshLayout.O {
            onRefresh(it)
        }
        setupBannerOption(binding.bannerView)
        setupBannerOption(binding.bannerViewSecond)
        // The near-lesson and trial popups are checked once each time the views are set up.
        checkClassroomToEnter()
        checkTrialApply()
    }

    /**
     * Only the floating advertise is loaded here; the page data comes from initData and
     * refreshPage.
     */
    override fun loadData() {
        loadFloatingAdvertise()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 110 and a nonzero starCount shows the star dialog; a
        // missing starCount reads as 0 and is skipped.
        if (Activity.RESULT_OK == resultCode && requestCode == 110) {
            if (mActivity == null || data == null || data.getIntExtra("starCount", 0) == 0) {
                return
            }
            PopupManager.instance().enqueue(301) { activity, listener ->
                val dlg = ARouter.getInstance()
                    .build("/junior_afterclass/service/show_class_room_star").navigation() as? ClassRoomStarDialogService
                dlg?.showStarDialog(
                    activity,
                    data.getIntExtra("starCount", 0)
                ) { listener.onDismiss() }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listeners added in initViews, so those singletons stop calling this
        // fragment after it is destroyed.
        accountProfile?.removeListener(this)
        BadgeManager.instance().removeListener(this)
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)

        // Appointment events rebuild or refresh the user card and order, unread events update the
        // badge, refresh events reload at most once per 30 seconds, and scroll events move the
        // scroll view.
        when (event.type) {
            AppointmentEventType.kCancelAppointment, AppointmentEventType.kScheduleApplySuccess, AppointmentEventType.kRefreshAppointment -> {
                getData()
            }
            ChatEventType.kTotalUnreadMsgCountUpdate -> {
                updateUnreadCount()
            }
            HomePageEventType.RefreshHomePage -> {
                val curTime = System.currentTimeMillis()
                // The first event always passes because lastRefreshTime starts at 0. With events
                // at 100 s and 120 s, the second is skipped because 20 s is not more than 30 s.
                if (curTime - lastRefreshTime > 30 * 1000) {
                    refreshPage()
                    lastRefreshTime = curTime
                }
            }
            HomePageEventType.ScrollHome -> {
                // The data "up" scrolls to 200 dp converted to pixels; any other value scrolls to
                // the top.
                if (event.data == "up") {
                    binding.scrollView.scrollTo(0, (AutoSizeUtils.dp2px(
                        activity,
                        200f
                    )) )
                } else {
                    binding.scrollView.scrollTo(0, 0)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // client_ts is the time since the last onResume; for example, resuming at 1,000 ms and
        // pausing at 61,000 ms reports 60,000.
        UMAnalyticsHelper.reportTrackEvent(
            context,
            false,
            7,
            Util.buildParams("refer_url", "unknown", "client_ts",
                System.currentTimeMillis() - resumeTime), pauseTrackId
        )
    }

    /**
     * Set on every onResume; it stays 0 before the first resume.
     */
    private var resumeTime = 0L

    override fun onResume() {
        super.onResume()
        val curTime = System.currentTimeMillis()
        // Reloads at most once per 10 seconds; for example, a resume 5 s after the previous reload
        // is skipped.
        if (curTime - lastLoadTime > 10 * 1000) {
            refreshPage()
            lastLoadTime = curTime
        }

        resumeTime = System.currentTimeMillis()
        // The resume event always reports a client_ts of 0.
        UMAnalyticsHelper.reportTrackEvent(
            context,
            false,
            1,
            Util.buildParams("refer_url", "unknown", "client_ts",
                0), resumeTrackId
        )
    }

    override fun onUserViewInflated() {
        // Hides the loading view only while it is still visible, so later inflations skip this
        // step; the refreshLayout call after it runs on every inflation.
        if (binding.loadingView.getVisibility() == View.VISIBLE) {
            binding.loadingView.setVisibility(View.GONE)
            binding.loadingAnimation.f()
        }
        binding.refreshLayout.A()
    }

    companion object {
        // banner types that carry their own link
        private const val TYPE_ADVERTISE = 1
        private const val TYPE_OPERATION = 3
    }

}
