/*
 * Runs the app's homepage screen: it fills a banner carousel, course ads, a service poster, a grid
 * of tab entries, recommended teachers, a top card and an appointment card, and decides when the
 * loading cover comes down. initData creates a QueryRoutineSession builder, the two view models
 * and the observers, then requests data. Queries registered before the first visible onResume join
 * that session; onResume starts it once and clears it, and after that later queries start on their
 * own. The cover is removed by whichever finishes second, the top card (topCardLoaded) or the
 * session (homeReady), which also reports load time and may queue the appointment guide.
 * Pull-to-refresh, retry, visibility changes, resumes and bus events trigger refreshes, two of
 * them limited by 10 s and 30 s windows, and every dialog is queued through PopupManager.
 */
package com.rendavel.junior

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import cn.weldalor.im.chat.ChatEventType
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.push.distribute.PushMessageHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.adapter.TabBannerAdapter
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.JuniorGlobalHomeFragmentMainBinding
import com.rendavel.junior.model.AppointmentAndCourseData
import com.rendavel.junior.model.TopCardData
import com.rendavel.junior.operation.ConsumptionLevelOperation
import com.rendavel.junior.operation.RecommendTeacherOperation
import com.rendavel.junior.operation.ScheduleNearOperation
import com.rendavel.junior.utils.HomeLoadTimeUtil
import com.rendavel.junior.utils.MainSPConstants
import com.rendavel.junior.view.GlobalApointGuideView
import com.rendavel.junior.viewmodel.HomepageTopCardViewModel
import com.rendavel.junior.viewmodel.HomepageViewModel
import com.rendavel.junior.dialog.EnterClassroomDlg
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.banner.ShadowedBannerView
import com.belrano.baselogic.base.AppHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.skin.ChangeIconHelper
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.account.AccountImpl
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.badge.BadgeManager
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.CoroutineQueryListener
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.CheckStudyDiaryShareService
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseservice.service.ClassRoomStarDialogService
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
import java.util.Locale

/**
 * Registered with ARouter under this path so it can be built by path. It takes profile updates and
 * badge messages through the two listener interfaces; initViews registers it with
 * CustomerAccountProfile and BadgeManager, and onDestroy removes it from both.
 */
@Route(path = "/junior/fragment/globalhome")
class GlobalJuniorHomeFragment :
    BaseFragment<JuniorGlobalHomeFragmentMainBinding>(),
    IAccountProfile.OnProfileUpdateListener,
    BadgeManager.OnNewMessageListener {

    /**
     * Turns each poster into a Banner made from its picture and route, in list order. An empty
     * list hides the carousel and switches to the padded layout with an opaque bar. Otherwise the
     * carousel is shown, the indicator dots appear only when there is more than one banner, and
     * click and show callbacks are attached that report analytics.
     */
    private fun showBanners(list: ArrayList<Poster>) {
        val banners = ArrayList<Banner>()
        for (poster in list) {
            banners.add(Banner(poster.getPicture(), poster.getRoute()))
        }
        // With no banners, setScrollTopPadding(false) puts 80dp of top padding on the scroll view
        // and makes the navigation bar opaque in place of the banner.
        if (banners.isEmpty()) {
            dataBindingView.bannerView.visibility = View.GONE
            setScrollTopPadding(false)
        } else {
            dataBindingView.bannerView.visibility = View.VISIBLE
            setScrollTopPadding(true)
            dataBindingView.bannerView.setBanners(banners, 1, 280)
            // One banner needs no page indicator, so the dots are hidden; two or more show them.
            if (banners.size <= 1) {
                dataBindingView.bannerView.hidePointContainer()
            } else {
                dataBindingView.bannerView.showPointContainer()
            }
            dataBindingView.bannerView.setBannerViewItemClick { banner ->
                val order = banners.indexOf(banner) + 1
                val route = banner.route
                var url = ""
                if (!TextUtils.isEmpty(route)) {
                    if (route.contains("http")) {
                        url = route.substring(route.indexOf("http"))
                        if (route.contains("/web")) {
                            try {
                                // If decoding throws UnsupportedEncodingException, the stack trace
                                // is printed and url keeps the still-encoded substring.
                                url = URLDecoder.decode(url, "utf-8")
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        if (banner.mode === 1) {
                            url = banner.url
                        } else if (banner.mode === 3) {
                            url = banner.action.url
                        }
                    }
                } else {
                    if (banner.mode === 1) {
                        url = banner.url
                    } else if (banner.mode === 3) {
                        url = banner.action.url
                    }
                }
                // Click tracking with the banner's 1-based order under the banner_order key.
                UMAnalyticsHelper.trackEvent(
                    getContext(),
                    false,
                    2,
                    Util.buildParams("banner_order", order),
                    "1.2_Homepage_page.2_Default_area.2_A512806_ele"
                )
                // The event label joins the order and the simplified URL, for example
                // "BNR-2-<simplified url>-" followed by the click suffix. Locale.getDefault() only
                // affects how %d is rendered.
                UMAnalyticsHelper.onEvent(
                    mActivity, "Touch_Users", String.format(
                        Locale.getDefault(),
                        "BNR-%d-%s-点击",
                        order,
                        UrlUtils.simplifyUrl(url)
                    )
                )
            }
            // Called with a 0-based index whenever a banner is shown. Indexes outside 0..size-1
            // are ignored. The URL comes from the same rule as the click handler, and the label
            // reports i + 1, so index 0 is reported as position 1.
            dataBindingView.bannerView.setBannerViewShow { i ->
                if (i < 0 || banners.size <= i) {
                    return@setBannerViewShow
                }
                val banner = banners[i]
                val route = banner.route
                var url = ""
                if (!TextUtils.isEmpty(route)) {
                    if (route.contains("http")) {
                        url = route.substring(route.indexOf("http"))
                        if (route.contains("/web")) {
                            try {
                                url = URLDecoder.decode(url, "utf-8")
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        if (banner.mode === 1) {
                            url = banner.url
                        } else if (banner.mode === 3) {
                            url = banner.action.url
                        }
                    }
                } else {
                    if (banner.mode === 1) {
                        url = banner.url
                    } else if (banner.mode === 3) {
                        url = banner.action.url
                    }
                }
                UMAnalyticsHelper.onEvent(
                    mActivity, "Touch_Users", String.format(
                        Locale.getDefault(),
                        "BNR-%d-%s-展示",
                        i + 1,
                        UrlUtils.simplifyUrl(url)
                    )
                )
            }
        }
    }

    /**
     * The course ads view is shown and given the full list only when the list is non-empty;
     * otherwise it is hidden.
     */
    private fun showCourseAds(list: ArrayList<Poster>) {
        if (list.isEmpty()) {
            dataBindingView.courseAdsView.setVisibility(View.GONE)
        } else {
            dataBindingView.courseAdsView.setVisibility(View.VISIBLE)
            dataBindingView.courseAdsView.setCourseAds(list)
        }
    }

    /**
     * Only the first poster is used. Its title and picture fill the connect-service button, and
     * tapping it opens the poster's route with an empty Param. An empty list hides the button.
     */
    private fun showPoster(list: ArrayList<Poster>) {
        if (!list.isEmpty()) {
            val poster = list[0]
            dataBindingView.connectServiceButton.setVisibility(View.VISIBLE)
            dataBindingView.connectServiceButton.setPoster(poster.getTitle(),
                poster.getPicture(), {
                    RouterConstants.openRoute(
                        activity, poster.getRoute(), Param()
                    )
                }, true)
        } else {
            dataBindingView.connectServiceButton.setVisibility(View.GONE)
        }
    }

    /**
     * The grid is hidden for an empty list but its layout manager and adapter are still rebuilt,
     * so every call replaces both.
     */
    private fun showTabBanners(list: ArrayList<Poster>) {
        dataBindingView.tabBannerRecyclerView.setVisibility(
            if (list.isEmpty()) View.GONE else View.VISIBLE
        )
        // Four columns, vertical, not reversed. With 6 entries, for example, the grid has two
        // rows: 4 items, then 2.
        dataBindingView.tabBannerRecyclerView.setLayoutManager(
            GridLayoutManager(
                mActivity, 4, GridLayoutManager.VERTICAL, false
            )
        )
        // The adapter receives the posters instance itself rather than a copy of list. That same
        // instance is cleared and refilled after the adapter is set, and the click handler below
        // finds positions in it through getTabPosters.
        dataBindingView.tabBannerRecyclerView.setAdapter(
            TabBannerAdapter(
                mActivity!!,
                posters,
                object : ItemClickPresenter<Poster>() {
                    override fun onItemClick(v: View, item: Poster) {
                        var trackPage: String? = null
                        // Only positions 0 to 3 have a tracking id. A fifth item, or an item not
                        // in the list (indexOf returns -1), leaves trackPage null, so no
                        // trackEvent is sent.
                        when (getTabPosters().indexOf(item)) {
                            0 -> trackPage =
                                "1.2_Homepage_page.2_Default_area.2_A514785_ele"
                            1 -> trackPage =
                                "1.2_Homepage_page.2_Default_area.2_A514786_ele"
                            2 -> trackPage =
                                "1.2_Homepage_page.2_Default_area.2_A514787_ele"
                            3 -> trackPage =
                                "1.2_Homepage_page.2_Default_area.2_A514788_ele"
                        }
                        if (trackPage != null) {
                            UMAnalyticsHelper.trackEvent(
                                getContext(), false, 2, Util.buildParams(), trackPage
                            )
                        }
                        // The touch event is sent only for routes containing "http". Decoding is
                        // applied only when the route contains "/web?url=", which is narrower than
                        // the "/web" check used for banners. The route is opened afterwards
                        // whatever its content, even when it is empty.
                        if (!TextUtils.isEmpty(item.getRoute())) {
                            if (item.getRoute().contains("http")) {
                                var url =
                                    item.getRoute().substring(
                                        item.getRoute().indexOf("http")
                                    )
                                if (item.getRoute().contains("/web?url=")) {
                                    try {
                                        url = URLDecoder.decode(url, "utf-8")
                                    } catch (e: UnsupportedEncodingException) {
                                        e.printStackTrace()
                                    }
                                }
                                if (!TextUtils.isEmpty(url)) {
                                    UMAnalyticsHelper.onEvent(
                                        activity,
                                        "Touch_Users",
                                        String.format(
                                            Locale.getDefault(),
                                            "H-ENT-%d-%s-点击",
                                            getTabPosters().indexOf(item) + 1,
                                            UrlUtils.simplifyUrl(url)
                                        )
                                    )
                                }
                            }
                        }
                        RouterConstants.openRoute(mActivity, item.getRoute())
                    }
                })
        )
        // The old entries are replaced by the new list in the shared posters collection that the
        // adapter and click handler read.
        posters.clear()
        posters.addAll(list)
    }

    /**
     * Medal tap: two analytics events, then the red point is hidden and the prompt flag is stored,
     * so initViews starts with the point hidden on later launches. hasNewAwardBadge can still turn
     * it back on when the server reports a new award.
     */
    private fun onHasNewAward(v: View) {
        UMAnalyticsHelper.onEvent(
            mActivity,
            "Home_Kid_Page",
            "首页奖状点击"
        )
        UMAnalyticsHelper.trackEvent(
            getContext(),
            false,
            2,
            Util.buildParams(),
            "1.2_Homepage_page.2_Default_area.2_A608468_ele"
        )
        dataBindingView.navigationBar.showMedalRedPoint(false)
        // This key is the one initViews reads, with a default of false, to decide whether the red
        // point shows at start.
        SPUtil.putBoolean("junior_homepage_badge_prompt", true)
        ARouter.getInstance().build("/badge/junior/center").navigation()
    }

    /**
     * Reloads the view model, advertising and recommended teachers. getAdvertiseData passes
     * routineSessionBuilder along, so an advertising request made before the first visible
     * onResume joins the pending session.
     */
    private fun refreshData() {
        homepageViewModel?.refresh()
        getAdvertiseData()
        loadRecommendTeachers()
    }

    /**
     * Branches on the last sampled isNetworkAvailable. Online: it refreshes the top card, issues a
     * homepage query through cancelQuery, checks for new awards and detaches the empty prompt if
     * it is attached. Offline: it drops the loading cover, creates the empty prompt once and wires
     * its button to onRetry, attaches it if needed, and reports and resets load time, so an
     * offline start still ends the timer.
     */
    private fun refreshPage() {
        if (isNetworkAvailable) {
            homepageTopCardViewModel?.refreshTopCard()
            cancelQuery()
            hasNewAwardBadge()
            if (emptyPrompt != null) {
                // indexOfChild returns -1 when the view is not a direct child, so removal only
                // happens while the prompt is attached.
                if (dataBindingView.rootLayout
                        .indexOfChild(emptyPrompt?.getRootView()) !== -1
                ) {
                    dataBindingView.rootLayout.removeView(emptyPrompt?.getRootView())
                }
            }
        } else {
            dataBindingView.lazyLoadingLayout.visibility = View.GONE
            dataBindingView.loadingAnimation.cancelAnimation()
            if (emptyPrompt == null) {
                // Created only the first time the page is offline. Later offline refreshes reuse
                // the same prompt and its listener.
                emptyPrompt =
                    JuniorHomePageEmptyPrompt(mActivity, dataBindingView.rootLayout)
                val button = emptyPrompt?.getRefreshButton()
                button?.setOnClickListener { v -> onRetry(v) }
            }
            val view = emptyPrompt?.getRootView()
            if (view != null && dataBindingView.rootLayout.indexOfChild(view) === -1) {
                dataBindingView.rootLayout.addView(view)
            }
            HomeLoadTimeUtil.instance.reportLoadTime(mActivity)
            HomeLoadTimeUtil.instance.reset()
        }
    }

    /**
     * Starts true and is updated only in initData and onRetry. refreshPage calls from other places
     * use whatever value was sampled last.
     */
    private var isNetworkAvailable = true

    /**
     * Connectivity is sampled before refreshPage runs, so the online or offline branch matches the
     * current network. refreshData then reloads the data.
     */
    private fun onRetry(v: View) {
        isNetworkAvailable = com.obvalia.network.Util.isNetworkConnected(mActivity)
        refreshPage()
        refreshData()
    }

    /**
     * add=true, used when a banner is visible, removes the top padding so content starts under the
     * bar. add=false gives 80dp (converted to pixels) and forces the bar opaque. The true case
     * leaves translucency to the scroll listener and onLazyLoadingPost.
     */
    private fun setScrollTopPadding(add: Boolean) {
        dataBindingView.scrollView.setPadding(
            0, if (add) 0 else AutoSizeUtils.dp2px(context, 80.0f), 0, 0
        )
        if (!add) {
            dataBindingView.navigationBar.setTranslucent(false)
        }
    }

    /**
     * Runs on every profile update. It passes the profile's remark or name to the title data
     * through l, shows the current total unread chat count, and sets the avatar with its click
     * handler.
     */
    private fun bindUserInfo() {
        homepageTopCardViewModel?.getTitleData()?.apply {
            this.l(customerAccountProfile?.getRemarkOrName())
        }
        dataBindingView.navigationBar.setUnreadCount(
            ChatManager.getInstance().getTotalUnreadCount()
        )
        dataBindingView.navigationBar.setAvatar(AppHelper.getInstance()
            .getAvatarUrl()) { v -> onAvatarClick(v) }
    }

    /**
     * Both analytics events fire first. A visitor account is then sent to login, and any other
     * account opens the account info page.
     */
    private fun onAvatarClick(v: View) = UMAnalyticsHelper.onEvent(
        mActivity, "Home_Kid_Page", "点击学生头像进入修改资料页面"
    ).also {
        UMAnalyticsHelper.trackEvent(
            getContext(),
            false,
            2,
            Util.buildParams(),
            "1.2_Homepage_page.2_Default_area.2_A512434_ele"
        )
        if (AppHelper.getInstance().isVisitor()) {
            BaseAppHelper.login(mActivity)
        } else {
            ARouter.getInstance().build("/junior_setting/junior/account/info")
                .navigation()
        }
    }

    /**
     * Observers are bound to this fragment's lifecycle. The appointment LiveData is both given to
     * the layout binding and observed here. Each call uses ?. on the view models, so it must run
     * after initData has assigned them, or nothing is bound.
     */
    private fun bindObservers() {
        dataBindingView.setAppointmentData(homepageViewModel?.getAppointmentLiveData())
        homepageTopCardViewModel?.getTitleData()?.observe(this, Observer { s ->
            onNickName(s)
        })
        homepageTopCardViewModel?.getCardData()?.observe(this, Observer { data ->
            onTopCardChanged(data)
        })
        homepageViewModel?.getButtonTextLiveData()?.observe(this, Observer { s ->
            onButtonTextChanged(s)
        })
        homepageViewModel?.getAppointmentLiveData()?.observe(this,
            Observer { appointmentAndCourseData ->
                onAppointmentChanged(appointmentAndCourseData)
            })
        // The bar's translucency is driven by scrolling only while the banner is visible. Without
        // a banner, setScrollTopPadding(false) has already made the bar opaque and this early
        // return keeps it that way.
        dataBindingView.scrollView.setOnScrollListener(object : ObservableScrollView.OnScrollListener {
            override fun onScroll(
                scrollView: ObservableScrollView?,
                startScroll: Boolean,
                safeOffset: Int,
                lastY: Int,
                maxDistance: Int,
                velocityY: Int
            ) {
                if (dataBindingView.bannerView.visibility !== View.VISIBLE) {
                    return
                }
                // The threshold is 220dp converted to pixels. Scrolling to or past it makes the
                // bar opaque, and anything above it makes the bar translucent again.
                if (lastY >= AutoSizeUtils.dp2px(context, 220.0f)) {
                    dataBindingView.navigationBar.setTranslucent(false)
                } else {
                    dataBindingView.navigationBar.setTranslucent(true)
                }
            }

            // Only logs the new scroll state and has no other effect.
            override fun onScrollStateChanged(scrollView: ObservableScrollView?, scrollState: Int) {
                Log.e("GlobalJuniorHomeFra1", scrollState.toString())
            }
        })
    }

    private fun onNickName(s: String?) {
        dataBindingView.navigationBar.setNickName(s)
    }

    /**
     * A null card is replaced with TopCardData.empty() so the view always gets data. If the
     * session has already finished (homeReady) and the cover is still visible, this call removes
     * the cover, reports load time and queues the guide. Because the check requires the cover to
     * be visible, that teardown happens only once; later card updates find it gone.
     */
    private fun onTopCardChanged(data: TopCardData?) {
        if (data == null) {
            dataBindingView.topCard.setTopCardData(TopCardData.empty())
        } else {
            dataBindingView.topCard.setTopCardData(data)
        }
        topCardLoaded = true
        if (homeReady && dataBindingView.lazyLoadingLayout.visibility === View.VISIBLE) {
            dataBindingView.lazyLoadingLayout.visibility = View.GONE
            dataBindingView.loadingAnimation.cancelAnimation()
            HomeLoadTimeUtil.instance.reportLoadTime(mActivity)
            HomeLoadTimeUtil.instance.reset()
            showAppointGuideDioalog()
        }
    }

    /**
     * The string is used as the route opened on tap, not as label text. A null or empty value
     * hides the trial guide view, and any other value shows it and rebinds the click to that
     * route.
     */
    private fun onButtonTextChanged(s: String?) {
        if (!TextUtils.isEmpty(s)) {
            dataBindingView.freeTrialGuideView.visibility = View.VISIBLE
            dataBindingView.freeTrialGuideView.setOnClickListener { v ->
                onTrialClick(s, v)
            }
        } else {
            dataBindingView.freeTrialGuideView.visibility = View.GONE
        }
    }

    /**
     * Opens route s, or an empty route when it is null, then sends the two trial-click analytics
     * events in that order.
     */
    private fun onTrialClick(s: String?, v: View?) = RouterConstants
        .openRoute(
            activity, s ?: "", Param()
        ).also { UMAnalyticsHelper.onEvent(activity, "Home_Kid_Page", "首页点击申请试听") }
        .also {
            UMAnalyticsHelper.trackEvent(
                getContext(),
                false,
                2,
                Util.buildParams(),
                "1.2_Homepage_page.2_Default_area.2_A512743_ele"
            )
        }

    /**
     * Fills the trial card from the three parts of the data and reveals the top cards container.
     * It also ends the pull-to-refresh spinner, so the spinner stops when appointment data
     * arrives, regardless of the other requests.
     */
    private fun onAppointmentChanged(data: AppointmentAndCourseData) {
        dataBindingView.trialCard
            .setData(data.getAppointment(), data.getCourseInfo(), data.getCourseStatus())
        dataBindingView.topCardsContainer.visibility = View.VISIBLE
        dataBindingView.smartRefreshLayout.finishRefresh()
    }

    /**
     * Nothing happens unless MainSPConstants allows the guide. Otherwise the guide is queued in
     * PopupManager with the arguments shown, and its dismissal is reported back through the
     * onDialogDismiss that PopupManager supplies. The view is shown only if the fragment still has
     * an activity at that moment.
     */
    private fun showAppointGuideDioalog() {
        if (!MainSPConstants.instance.shouldShowAppointGuide()) {
            return
        }
        PopupManager.getInstance()
            .addPopupItem(
                true,
                305
            ) { _, onDialogDismiss ->
                activity?.let {
                    GlobalApointGuideView.show(it) {
                        onDialogDismiss.onDismiss()
                    }
                }
            }
    }

    /**
     * Obtained with this fragment as owner, while homepageViewModel below is obtained with the
     * activity as owner.
     */
    private var homepageTopCardViewModel: HomepageTopCardViewModel? = null
    private var homepageViewModel: HomepageViewModel? = null
    private var customerAccountProfile: CustomerAccountProfile? = null
    private var emptyPrompt: JuniorHomePageEmptyPrompt? = null
    /**
     * Non-null from initData until the first onResume that finds the fragment visible. While it is
     * non-null, cancelQuery and getAdvertiseData add their queries to it instead of starting them.
     */
    private var routineSessionBuilder: QueryRoutineSession.Companion.Builder? = null
    /**
     * topCardLoaded and homeReady are the two conditions for removing the loading cover; each is
     * set once and never reset here.
     */
    private var topCardLoaded = false
    private var homeReady = false
    /**
     * Time of the last RefreshHomePage-driven refresh, for the 30 s window. It starts at 0, so the
     * first event always refreshes.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Time of the last visibility-driven refresh, for the 10 s window in setUserVisibleHint.
     */
    private var lastVisibleRefreshTime: Long = 0
    /**
     * Stays true until the fragment first becomes visible. Until then, hide transitions send no
     * duration event.
     */
    private var firstVisible = true

    override fun getLayoutResId(): Int {
        return com.rendavel.junior.home.R.layout.junior_global_home_fragment_main
    }

    /**
     * Order matters. The session builder must exist before refreshData so getAdvertiseData can
     * join it, and the view models must be assigned before bindObservers and refreshData, which
     * skip everything through ?. when they are null. The builder runs queries in parallel with a
     * timeout of 10 as passed to setTimeout.
     */
    override fun initData(): Boolean {
        dataBindingView.setLifecycleOwner(this)
        routineSessionBuilder = QueryRoutineSession.Companion.Builder(object : CoroutineQueryListener() {
            // Called when the session's queries are done. It tells the view model, marks
            // homeReady, and removes the cover only if the top card has already arrived; otherwise
            // onTopCardChanged removes it later.
            override fun onFinished() {
                homepageViewModel?.onQueryFinished()
                homeReady = true
                if (topCardLoaded && dataBindingView.lazyLoadingLayout.visibility === View.VISIBLE) {
                    dataBindingView.lazyLoadingLayout.visibility = View.GONE
                    dataBindingView.loadingAnimation.cancelAnimation()
                    HomeLoadTimeUtil.instance.reportLoadTime(mActivity)
                    HomeLoadTimeUtil.instance.reset()
                    showAppointGuideDioalog()
                }
            }
        }).setParallel(true).setTimeout(
            10
        )
        // With no activity the expression is null == true, which is false, so the page starts in
        // offline mode.
        isNetworkAvailable = mActivity?.let { com.obvalia.network.Util.isNetworkConnected(it) } == true
        customerAccountProfile = CustomerAccountProfile.getInstance()
        homepageTopCardViewModel = RendaVelViewModel.getViewModel(
            BaseApp.instance(),
            this,
            HomepageTopCardViewModel::class.java
        )
        // activity!! throws if the fragment is not attached when initData runs.
        homepageViewModel = RendaVelViewModel.getViewModel(
            BaseApp.instance(),
            activity!!,
            HomepageViewModel::class.java
        )
        bindObservers()
        refreshData()
        return true
    }

    /**
     * Sends the page-enter event, shows the loading cover, and sets the bar to translucent after
     * the bar's pending layout has run. The medal red point starts visible until the prompt flag
     * is stored. It then registers listeners, configures the banner, and runs four start-up
     * checks, each of which may queue a popup or request.
     */
    override fun initViews() {
        UMAnalyticsHelper.onEvent(
            mActivity, "Home_Kid_Page", "页面进入"
        )
        BadgeManager.getInstance().addListener(this)
        dataBindingView.lazyLoadingLayout.visibility = View.VISIBLE
        dataBindingView.navigationBar.post { onLazyLoadingPost() }
        dataBindingView.navigationBar
            .showMedalRedPoint(!SPUtil.getBoolean("junior_homepage_badge_prompt", false))
        dataBindingView.navigationBar.setMedalClick { view -> onHasNewAward(view) }
        dataBindingView.smartRefreshLayout.setOnRefreshListener { refreshLayout ->
            onRefresh(refreshLayout)
        }
        customerAccountProfile?.addListener(this)
        dataBindingView.bannerView.hidePointContainer()
        // The banner option is built from the values 375 and 320 and is set before any banners
        // arrive.
        dataBindingView.bannerView.setOption(
            ShadowedBannerView.BannerOption(
                375, 320
            )
        )
        checkClassroomToEnter()
        checkTrialApply()
        checkOpenMarket()
        checkStudyDiary()
        customerAccountProfile?.run {
            // Tags crash reports with the account id; onProfileUpdate repeats this when the
            // profile changes.
            CrashReport.setUserId(id.toString())
        }
    }

    private fun onLazyLoadingPost() {
        dataBindingView.navigationBar.setTranslucent(true)
    }

    /**
     * Pull-to-refresh does what onRetry does but without sampling connectivity again. The spinner
     * is ended in onAppointmentChanged.
     */
    private fun onRefresh(it: RefreshLayout) {
        refreshPage()
        refreshData()
    }

    /**
     * Re-tags crash reports with the current id, then rebinds name, unread count and avatar.
     */
    override fun onProfileUpdate() {
        customerAccountProfile?.run {
            CrashReport.setUserId(id.toString())
        }
        bindUserInfo()
    }

    /**
     * When addStarCoin is true, the inner star-coin dialog is queued. Otherwise the profile is
     * refreshed and data.popuptype decides the next step: 1 opens the jar dialog route with
     * coinamount, cn, reason and voiceurl copied from data (optInt gives 0 and optString gives ""
     * for missing keys); any other value queues the reward dialog.
     */
    override fun onCallSessionAddStar(addStarCoin: Boolean, data: JSONObject) {
        if (addStarCoin) {
            PopupManager.getInstance().addPopupItem(
                false,
                301
            ) { _, listener ->
                mActivity?.let { activity ->
                    val service = ARouter.getInstance().build("/junior_star_coin/my_starcoin/dialog/inner")
                        .navigation() as? StarCoinService
                    // If the route does not resolve to a StarCoinService, nothing is shown and the
                    // PopupManager listener is not called.
                    service?.showStarCoinDialog(activity, data) { listener.onDismiss() }
                }
            }
        } else {
            (ARouter.getInstance().build("/talk/service/profile").navigation() as ProfileService).refreshProfile()
            if (data.optInt("popuptype") == 1) {
                val param = Param()
                param.put(
                    "method", "StarCoinJar"
                )
                param.put(
                    "coinamount", data.optInt("coinamount")
                )
                param.put("cn", data.optInt("cn"))
                param.put("reason", data.optString("reason"))
                param.put("voiceurl", data.optString("voiceurl"))
                RouterConstants
                    .openRoute(
                        activity, "/junior_star_coin/my_starcoin/dialog", param
                    )
            } else {
                PopupManager.getInstance()
                    .addPopupItem(
                        false,
                        301
                    ) { _, listener ->
                        mActivity?.let { activity ->
                            val service = ARouter.getInstance()
                                .build("/junior_star_coin/my_starcoin/dialog/inner")
                                .navigation() as StarCoinService
                            service.showStarCoinRewardDialog(activity, data) { listener.onDismiss() }
                        }
                    }
            }
        }
    }

    /**
     * Acts only on resultCode OK for request 110 with a non-zero starCount, while the fragment has
     * an activity. The star dialog is queued through PopupManager and reports its dismissal back
     * to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == 110 && mActivity != null && data != null && 0 != data.getIntExtra(
                "starCount", 0
            )
        ) {
            PopupManager.getInstance()
                .addPopup(301) { activity, onDialogDismiss ->
                    val service = ARouter.getInstance().build("/talk/service/show_class_room_star")
                        .navigation() as? ClassRoomStarDialogService
                    service?.showStarDialog(
                        activity, data.getIntExtra("starCount", 0)
                    ) {
                        onDialogDismiss.onDismiss()
                    }
                }
        }
    }

    /**
     * Starts the homepage load timer and tags it with the launch type. The time is reported when
     * the loading cover is removed, or in refreshPage's offline branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HomeLoadTimeUtil.instance.setStartTime(System.currentTimeMillis())
        HomeLoadTimeUtil.instance.setTag(BaseAppHelper.getLaunchType())
    }

    /**
     * Undoes the registrations from initViews and also unregisters from PushMessageHandler, then
     * calls BaseAppHelper.release and clear.
     */
    override fun onDestroy() {
        super.onDestroy()
        PushMessageHandler.unregister(this)
        customerAccountProfile?.removeListener(this)
        BadgeManager.getInstance().removeListener(this)
        BaseAppHelper.release()
        BaseAppHelper.clear()
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // Appointment cancel, apply success and refresh events issue a new homepage query through
        // cancelQuery.
        if (AppointmentEventType.kCancelAppointment === event.type || AppointmentEventType.kScheduleApplySuccess === event.type || AppointmentEventType.kRefreshAppointment === event.type) {
            cancelQuery()
        } else if (ChatEventType.kTotalUnreadMsgCountUpdate === event.type) {
            dataBindingView.navigationBar.setUnreadCount(
                ChatManager.getInstance().getTotalUnreadCount()
            )
        } else if (HomePageEventType.RefreshHomePage === event.type) {
            // Throttle example: after a refresh at t = 100000 ms, an event at 125000 is ignored
            // (difference 25000) and one at 131000 runs (difference 31000), which then moves
            // lastRefreshTime forward.
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastRefreshTime > 30000) {
                refreshPage()
                lastRefreshTime = currentTime
            }
        } else if (HomePageEventType.ScrollHome === event.type) {
            // ScrollHome with data "up" scrolls to 200dp (in pixels). Any other data scrolls back
            // to the top.
            if (event.data === "up") {
                dataBindingView.scrollView
                    .scrollTo(0, AutoSizeUtils.dp2px(activity, 200.0f))
            } else {
                dataBindingView.scrollView.scrollTo(0, 0)
            }
        } else if (ChangeIconHelper.ChangeIconState.kGetResourceSuccess === event.type) {
            dataBindingView.topCard.updateIcons()
        }
    }

    /**
     * clickTrackPage labels the duration events (type 7) sent when the page is paused or hidden.
     * showTrackPage labels the show events (type 1) sent when it is resumed or made visible.
     */
    private val clickTrackPage =
        "1.2_Homepage_page.2_Default_area.2_A514854_ele"
    private val showTrackPage =
        "1.2_Homepage_page.2_Default_area.2_A608455_ele"
    /**
     * Start of the current visible period. Duration events send now minus this value as client_ts,
     * in milliseconds.
     */
    private var lastVisibleTime: Long = 0

    /**
     * Sends the visible-duration event only while the user-visible hint is set; a hidden fragment
     * sends nothing here.
     */
    override fun onPause() {
        super.onPause()
        if (userVisibleHint) {
            UMAnalyticsHelper.trackEvent(
                getContext(),
                false,
                7,
                Util.buildParams(
                    "refer_url",
                    "unknown",
                    "client_ts",
                    System.currentTimeMillis() - lastVisibleTime
                ),
                clickTrackPage
            )
        }
    }

    /**
     * Runs only while the fragment is visible. refreshPage comes before start, so the homepage
     * query from cancelQuery joins the session before it starts. The builder is then cleared, so
     * the session starts only once and later queries start directly.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            OnlineConfig.getInstance().update()
            CustomerAccountProfile.getInstance().refresh()
            refreshPage()
            routineSessionBuilder?.start()
            routineSessionBuilder = null
            lastVisibleTime = System.currentTimeMillis()
            UMAnalyticsHelper.trackEvent(
                getContext(),
                false,
                1,
                Util.buildParams("refer_url", "unknown", "client_ts", 0),
                showTrackPage
            )
        }
    }

    /**
     * On becoming visible: it refreshes at most once per 10 s (after a refresh at 1000000 ms,
     * showing again at 1008000 skips, while 1011000 refreshes), restarts the duration clock and
     * sends a show event. On being hidden after the first show, it sends the duration since
     * lastVisibleTime.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            if (firstVisible) {
                firstVisible = false
            }
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastVisibleRefreshTime > 10000) {
                refreshPage()
                lastVisibleRefreshTime = currentTime
            }
            lastVisibleTime = System.currentTimeMillis()
            UMAnalyticsHelper.trackEvent(
                getContext(),
                false,
                1,
                Util.buildParams("refer_url", "unknown", "client_ts", 0),
                showTrackPage
            )
        } else if (!firstVisible) {
            UMAnalyticsHelper.trackEvent(
                getContext(),
                false,
                7,
                Util.buildParams(
                    "refer_url",
                    "unknown",
                    "client_ts",
                    System.currentTimeMillis() - lastVisibleTime
                ),
                clickTrackPage
            )
        }
    }

    /**
     * ScheduleNearOperation reports an upcoming lesson through the callback, which passes its five
     * values straight to onNearClassroom.
     */
    private fun checkClassroomToEnter() {
        ScheduleNearOperation.checkScheduleNear(activity,
            { lessonId, teacherId, startTime, courseType, kidId ->
                onNearClassroom(
                    lessonId,
                    teacherId,
                    startTime,
                    courseType,
                    kidId
                )
            })
    }

    /**
     * Skipped when there is no activity or startTime is 0. Otherwise the view model checks the
     * lesson, and the block it runs queues the enter-classroom dialog. On confirm, voice courses
     * first fetch the lesson detail and other courses open the classroom builder route with
     * lessonId and the course type value. Closing the dialog reports its dismissal to
     * PopupManager.
     */
    private fun onNearClassroom(
        lessonId: Long,
        teacherId: Long,
        startTime: Long,
        courseType: CourseType,
        kidId: Long
    ) {
        if ( mActivity != null && startTime != 0L) {
            homepageViewModel?.let { viewModel ->
                viewModel.checkClassroom(lessonId) {
                    UMAnalyticsHelper.onEvent(
                        mActivity, "Home_Kid_Page", "进入教室弹框弹出"
                    )
                    PopupManager.getInstance()
                        .addPopupItem(
                            false,
                            200
                        ) { activityCur, listener ->
                            // the start time is in seconds, the dialog takes milliseconds
                            EnterClassroomDlg
                                .show(
                                    activityCur,
                                    startTime * 1000
                                ) { ok ->
                                    if (ok) {
                                        UMAnalyticsHelper.onEvent(
                                            activityCur, "Home_Kid_Page", "进入教室弹框点击进入"
                                        )
                                        // Only kVoiceCourse needs the lesson detail request, whose
                                        // result supplies the ids for entering the room.
                                        if (courseType === CourseType.kVoiceCourse) {
                                            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                                                .addParam(
                                                    "lessonid",
                                                    lessonId
                                                )
                                                .addParam(
                                                    "kid",
                                                    kidId
                                                )
                                                .setListener { task ->
                                                    onVoiceLessonDetail(
                                                        task,
                                                        listener,
                                                        teacherId,
                                                        lessonId
                                                    )
                                                }
                                                .execute()
                                        } else {
                                            val param = Param()
                                            param.put("lessonId", lessonId)
                                            param.put("courseType", courseType.getValue())
                                            RouterConstants.openRoute(
                                                activityCur,
                                                "/talk/service/classroom/builder",
                                                param
                                            )
                                        }
                                    } else {
                                        UMAnalyticsHelper.onEvent(
                                            activityCur, "Home_Kid_Page", "进入教室弹框关闭"
                                        )
                                        listener.onDismiss()
                                    }
                                }
                        }
                }
            }
        }
    }

    /**
     * On success, kid, rewid and roomid are read from result.data.ent.data, and each missing level
     * falls back to 0, before entering the classroom with the teacher and lesson ids. On failure,
     * the dialog's dismissal is reported to PopupManager.
     */
    private fun onVoiceLessonDetail(
        task: HttpTask,
        listener: OnDialogDismiss,
        teacherId: Long,
        lessonId: Long
    ) {
        if (task.result.success) {
            mActivity?.let { activity ->
                val service = ARouter.getInstance().build("/talk/service/classroom").navigation()
                        as ClassRoomService
                service.enterClassroom(
                    activity, teacherId,
                    task.result.data?.optJSONObject("ent")?.optJSONObject("data")?.optLong("kid") ?: 0L,
                    task.result.data?.optJSONObject("ent")?.optJSONObject("data")?.optLong("rewid") ?: 0L,
                    0L, lessonId,
                    task.result.data?.optJSONObject("ent")?.optJSONObject("data")?.optLong("roomid") ?: 0L,
                    false
                )
            }
        } else {
            listener.onDismiss()
        }
    }

    /**
     * Asks the server for new achievements using the current user id. Called on every online
     * refreshPage.
     */
    private fun hasNewAwardBadge() {
        HttpTaskBuilder("/kidapi/kidachievement/achievement/hasnew")
            .addParam(
                "stuid",
                AccountImpl.instance().getUserId()
            )
            .setListener { task -> onNewAwardResult(task) }
            .execute()
    }

    /**
     * Can only turn the medal red point on; a result of false leaves it as it is.
     */
    private fun onNewAwardResult(task: HttpTask) {
        if (task.result.success && task.result.data.optJSONObject("ent").optBoolean("hasnew")) {
            dataBindingView.navigationBar.showMedalRedPoint(true)
        }
    }

    /**
     * The single list shared by the tab adapter and its click handler; it is assigned in init and
     * only refilled afterwards, never replaced.
     */
    private lateinit var posters: ObservableArrayList<Poster>


    /**
     * Gives the click handler positions in the same list the adapter shows.
     */
    fun getTabPosters(): ObservableArrayList<Poster> {
        return posters
    }

    init {
        posters = ObservableArrayList()
    }

    /**
     * Increments a persisted counter each time initViews runs and queues the rating prompt only
     * when it reaches 20, 50 or 100. For example, a stored 19 becomes 20 and queues it, while 20
     * becomes 21 and returns. Confirm opens the app market, and any other choice reports the popup
     * dismissed.
     */
    private fun checkOpenMarket() {
        var loginTimes = SPUtil.getInt("login_times", 0)
        loginTimes++
        SPUtil.putInt("login_times", loginTimes)
        if (loginTimes != 20 && loginTimes != 50 && loginTimes != 100) {
            return
        }
        PopupManager.getInstance().addPopup(501) { activity, onDialogDismiss ->
            showRateDialog(500, null) { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    UMAnalyticsHelper.onGlobalEvent(
                        "Open_Market", "儿童首页打开市场去评论"
                    )
                    AndroidPlatformUtil.openMarket(activity)
                } else {
                    onDialogDismiss.onDismiss()
                }
            }
        }
    }

    /**
     * Posts to the main looper after delay ms. A non-null memberInfo uses the complain string as
     * the cancel label; null uses the later string.
     */
    private fun showRateDialog(
        delay: Long,
        memberInfo: MemberInfo?,
        alert: SimpleAlert.OnSimpleAlert?
    ) {
        (Handler(Looper.getMainLooper())).postDelayed({
            showLoveAlert(
                memberInfo?.let {
                    getString(R.string.love_rendavel_complain)
                } ?: kotlin.run {
                    getString(R.string.love_rendavel_later)
                }, alert, memberInfo
            )
        }, delay)
    }

    /**
     * Does nothing without an activity. The title is filled with the app's label. The given
     * listener is used when present; otherwise the choice goes to onAlertStatus together with
     * memberInfo.
     */
    private fun showLoveAlert(
        cancelStr: String,
        alert: SimpleAlert.OnSimpleAlert?,
        memberInfo: MemberInfo?
    ) {
        mActivity?.run {
            SimpleAlert.Builder(this)
                .setTitle(
                    getString(
                        R.string.love_rendavel,
                        applicationInfo.loadLabel(packageManager)
                            .toString()
                    )
                ).setMessage(getString(R.string.love_rendavel_comment))
                .setCancelText(cancelStr)
                .setAlertListener(
                    alert
                        ?: SimpleAlert.OnSimpleAlert { status ->
                            onAlertStatus(
                                this,
                                memberInfo,
                                status
                            )
                        }
                ).show()
        }
    }

    /**
     * Confirm logs the event and opens the market. Cancel opens a chat built from memberInfo only
     * when it is non-null. Any other status does nothing.
     */
    private fun onAlertStatus(
        activity: FragmentActivity, memberInfo: MemberInfo?,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            UMAnalyticsHelper.onGlobalEvent("Open_Market", "儿童首页打开市场去评论")
            AndroidPlatformUtil.openMarket(activity)
        } else if (status == SimpleAlert.SimpleAlertStatus.kCancel && memberInfo != null) {
            val info = ChatManager.getInstance().getChatInfo(
                memberInfo
            )
            ARouter.getInstance().build("/message/activity/chat").withSerializable("chat_info", info)
                .navigation()
        }
    }

    /**
     * When the trial check reports show, a popup is queued that opens buttonText as a route, or an
     * empty route when it is null. The jump advertisement for home_page_jump is requested either
     * way, provided the service resolves.
     */
    private fun checkTrialApply() {
        ConsumptionLevelOperation.checkNeedApplyOfficialFreeTrial(
            activity,
            object : ConsumptionLevelOperation.OnCheckNeedApplyOfficialFreeTrial {
                override fun needApplyOfficialTrial(show: Boolean, buttonText: String?) {
                    if (show) {
                        PopupManager.getInstance().addPopup(201) { activity, _ ->
                            RouterConstants.openRoute(
                                activity, buttonText ?: "", Param()
                            )
                        }
                    }
                }
            })
        val advertiseService =
            ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService
        advertiseService?.showJumpAdvertise("home_page_jump")
    }

    private fun checkStudyDiary() {
        // If the route does not resolve to a CheckStudyDiaryShareService, the study diary check is
        // skipped.
        val service =
            (ARouter.getInstance().build("/junior_afterclass/service/CheckStudyDiaryShare").navigation() as? CheckStudyDiaryShareService)
        service?.checkShare()
    }

    /**
     * Requests types 100, 101 and 102 through the pending session, if there is one. Each result
     * goes to the matching show method (100 banners, 101 course ads, 102 poster) only while the
     * fragment has an activity, and unknown types are logged. The failure callback hides all three
     * views and uses the padded layout. Tab entries come from a separate request whose failure
     * hides the grid.
     */
    private fun getAdvertiseData() {
        val advertiseService =
            (ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService)
        advertiseService?.run {
            getAdvertise(
                routineSessionBuilder,
                arrayListOf(
                    100,
                    101,
                    102
                ),
                { type, ads ->
                    mActivity?.run {
                        when (type) {
                            100 -> showBanners(ads)
                            101 -> showCourseAds(ads)
                            102 -> showPoster(ads)
                            else -> LogEx.error("未知类型")
                        }
                    }
                }, {
                    dataBindingView.bannerView.visibility = View.GONE
                    dataBindingView.courseAdsView.visibility = View.GONE
                    dataBindingView.connectServiceButton.visibility = View.GONE
                    setScrollTopPadding(false)
                })
        }
        advertiseService?.getTabAdvertise(
            100, { list: ArrayList<Poster> ->
                showTabBanners(list)
            }) {
            dataBindingView.tabBannerRecyclerView.visibility = View.GONE
        }
    }

    // Hands the homepage query to the pending session if one is still waiting, else starts it now.
    private fun cancelQuery() {
        // A new query builder is requested on each call. Before the first visible onResume it is
        // added to the pending session that onResume starts; after that it starts immediately.
        homepageViewModel?.createQueryBuilder()?.apply {
            if (routineSessionBuilder != null) {
                routineSessionBuilder?.add(this)
            } else {
                this.start()
            }
        }
    }

    //加载推荐老师
    private fun loadRecommendTeachers() {
        // Results that arrive after the fragment has lost its activity are dropped. An empty list
        // hides the teacher view and a non-empty one fills it. Failure hides the view without
        // checking the activity.
        RecommendTeacherOperation.getRecommendTeachers(activity,
            object : RecommendTeacherOperation.OnGetRecommendTeachers {
                override fun onGetTeachers(teachers: ArrayList<ServicerProfile>) {
                    if (mActivity == null) {
                        return
                    }

                    if (teachers.isEmpty()) {
                        dataBindingView.recTeacherView.visibility = View.GONE
                    } else {
                        dataBindingView.recTeacherView.visibility = View.VISIBLE
                        dataBindingView.recTeacherView.setTeachers(teachers)
                    }
                }

                override fun onFailed(e: String?) {
                    dataBindingView.recTeacherView.visibility = View.GONE
                }
            })
    }

    companion object
}
