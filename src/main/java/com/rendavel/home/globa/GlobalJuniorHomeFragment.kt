/*
 * Drives a junior home page whose content comes from a shared home view model and its refresh
 * manager. The first resume checks connectivity, then loads home data. After that, LiveData
 * observers registered in initViews push the order card, loading state, trial button, appointment
 * card, entries, poster, course ads and banners into the bound views. Without a network the empty
 * prompt replaces the content, and clicking it retries the load. Later resumes, appointment events
 * and home-refresh events clear or refresh the refresh manager, each throttled differently, and a
 * star count returned for request 110 queues a star dialog popup.
 */
package com.rendavel.home.globa

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.GridLayoutManager
import cn.cydevex.ResourcesUtils
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.data.ChatEventType
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.common.BaseHomeFragment
import com.rendavel.home.databinding.JuniorGlobalHomeFragmentMainBinding
import com.rendavel.home.globa.viewmodel.GlobalHomeViewModel
import com.rendavel.junior.adapter.TabBannerAdapter
import com.rendavel.home.junior.model.TopCardData
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.banner.ShadowedBannerView
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.network.util.NetworkUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomStarDialogService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.widgets.ObservableScrollView
import com.obvalia.utils.Event
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.utils.Util
import me.jessyan.autosize.utils.AutoSizeUtils

@StabilityInferred(parameters = 0)
@Route(path = "/junior/fragment/globalhome")
class GlobalJuniorHomeFragment : BaseHomeFragment<JuniorGlobalHomeFragmentMainBinding>() {
    companion object

    /**
     * Separates the first onResume, which does the full initial load, from later ones, which only
     * go through the pause-time throttle.
     */
    private var isFirstResume = true
    /**
     * Written in onPause and read by every onResume after the first, so it holds the moment the
     * page was last hidden.
     */
    private var lastPauseTime: Long = 0

    /**
     * Starts at 0, so the first RefreshHomePage event always clears: the current time minus 0 is
     * far above 30000.
     */
    private var lastEventRefreshTime: Long = 0

    /**
     * Passes the activity as the owner arguments, or this fragment when no activity is attached
     * yet. Because the value is lazy, whichever applies on first access is kept for the fragment's
     * lifetime.
     */
    private val viewModel: GlobalHomeViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            GlobalHomeViewModel::class.java,
            activity ?: this,
        )
    }

    /**
     * Created on first use, which also forces creation of viewModel. Every load, refresh and clear
     * in this class goes through this one instance.
     */
    private val refreshManager by lazy {
        viewModel.createRefreshManager()
    }

    override fun getLayoutResId(): Int {
        return R.layout.junior_global_home_fragment_main
    }

    override fun getPromptContainer(): ViewGroup {
        // The empty prompt is added to and removed from this root view by updateNetworkState.
        return dataBindingView.rootView
    }

    override fun initData(): Boolean {
        UMAnalyticsHelper.reportEvent("Home_Kid_Page", "页面进入")
        // Hands the inherited order card model to the home view model before initViews registers
        // the order card observer.
        viewModel.orderCardViewModel = orderCardViewModel
        return true
    }

    override fun initViews() {
        super.initViews()

        dataBindingView.navigationBar.post {
            dataBindingView.navigationBar.setTranslucent(true)
        }

        // The badge prompt shows until the medal is clicked once; the click stores true, so the
        // prompt stays hidden on later launches.
        dataBindingView.navigationBar.showBadgePrompt(!SPUtil.getBoolean("junior_homepage_badge_prompt", false))
        dataBindingView.navigationBar.setMedalClick {
            UMAnalyticsHelper.reportEvent("Home_Kid_Page", "首页奖状点击")
            UMAnalyticsHelper.reportEvent(
                dataBindingView.navigationBar.context, false,
                2,
                Util.toJsonString(),
                "1.2_Homepage_page.2_Default_area.2_A608468_ele"
            )

            dataBindingView.navigationBar.showBadgePrompt(false)
            SPUtil.putBoolean("junior_homepage_badge_prompt", true)
            ARouter.getInstance().build("/badge/junior/center")
                .navigation()
        }
        // International students get no extra entry; the feature grid below is hidden for them
        // too.
        dataBindingView.navigationBar.setExtraEntryVisible(!InterStudentHelper.isInterStudent())
        dataBindingView.navigationBar.setUnreadCount(ChatManager.getInstance().getTotalUnreadCount())
        dataBindingView.navigationBar.setNickName(AccountImpl.getImpl().nickName)
        dataBindingView.navigationBar.setAvatar(AccountImpl.getImpl().avatar) {
            GlobalReportUtil.reportEditProfileClick(
                dataBindingView.navigationBar.context,
                activity
            )
        }

        // Autoplay stays off here; the banner observer turns it on only when at least two banners
        // arrive.
        dataBindingView.bannerView.setAutoPlay(false)
        dataBindingView.bannerView.setOption(
            ShadowedBannerView.BannerOption(
                375,
                320
            )
        )

        dataBindingView.scrollView.setOnScrollListener(object :
            ObservableScrollView.SimpleScrollListener() {
            override fun onScrollChanged(
                scrollView: ObservableScrollView?,
                isScrollingUp: Boolean,
                x: Int,
                y: Int,
                oldX: Int,
                oldY: Int
            ) {
                // Translucency follows scrolling only while banners are visible. For example, at a
                // scroll offset below 220dp converted to px the bar is translucent, and past it
                // the bar is opaque. Without banners, updateScrollPadding has already made the bar
                // opaque.
                if (dataBindingView.bannerView.visibility != View.VISIBLE) return
                dataBindingView.navigationBar.setTranslucent(y < AutoSizeUtils.dp2px(context, 220f))
            }
        })
        dataBindingView.courseAdsView.initAdapter()
        dataBindingView.courseAdsView.setTitleStyle(getString(R.string.home_course_ads_title))

        initObservers()
    }

    /**
     * Returns whether the page can load. A detached fragment (null mActivity) counts as offline.
     * The indexOfChild checks keep the prompt from being added twice, since adding a view that
     * already has a parent throws.
     */
    private fun updateNetworkState(): Boolean {
        val netAvailable = mActivity != null && NetworkUtil.isNetworkAvailable(mActivity)
        if (netAvailable) {
            if (dataBindingView.rootView.indexOfChild(emptyPrompt.view) != -1) {
                dataBindingView.rootView.removeView(emptyPrompt.view)
            }
        } else {
            // Offline: hides the placeholder and stops the loading animation so only the prompt
            // remains.
            dataBindingView.placeholderView.visibility = View.GONE
            dataBindingView.loadingView.cancelAnimation()
            // With no prompt view nothing is shown, but the method still returns false, so callers
            // skip loading.
            if (emptyPrompt.view != null) {
                if (dataBindingView.rootView.indexOfChild(emptyPrompt.view) == -1) {
                    dataBindingView.rootView.addView(emptyPrompt.view)
                }
            }
        }
        return netAvailable
    }

    // Without a banner the content is pushed below the navigation bar, which then stays opaque.
    private fun updateScrollPadding(hasBanner: Boolean) {
        dataBindingView.scrollView.setPadding(
            0,
            if (hasBanner) 0 else AutoSizeUtils.dp2px(context, 80f),
            0,
            0
        )
        if (!hasBanner) {
            dataBindingView.navigationBar.setTranslucent(false)
        }
    }

    private fun initObservers() {

        // A null order card value falls back to TopCardData.getDefault(), so the card is always
        // filled.
        orderCardViewModel.getLiveData().observe(this) {
            dataBindingView.topCardView.setOrderCardData(it ?: TopCardData.getDefault())
        }

        viewModel.loadingLiveData.observe(this) {
            // true stops the loading animation and hides the placeholder; false shows the
            // placeholder again.
            if (it) {
                dataBindingView.loadingView.cancelAnimation()
                dataBindingView.placeholderView.visibility = View.GONE
            } else {
                dataBindingView.placeholderView.visibility = View.VISIBLE
            }

        }

        viewModel.trialRouteLiveData.observe(this) {
            // A null or empty route hides the trial button. Otherwise each emission installs a new
            // listener that opens the route from that emission.
            if (!TextUtils.isEmpty(it)) {
                dataBindingView.trialApplyView.visibility = View.VISIBLE
                dataBindingView.trialApplyView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        RouterConstants.openRoute(activity, it, Param())
                        UMAnalyticsHelper.reportEvent("Home_Kid_Page", "首页点击申请试听")
                        UMAnalyticsHelper.reportEvent(
                            context, false,
                            2,
                            Util.toJsonString(),
                            "1.2_Homepage_page.2_Default_area.2_A512743_ele"
                        )
                    }
                })
            } else {
                dataBindingView.trialApplyView.visibility = View.GONE
            }
        }
        viewModel.appointmentLiveData.observe(this) {
            dataBindingView.courseCardView.setData(it.isOfficialStudent, it.trialCardData, it.isCache)
        }

        viewModel.featureLiveData.observe(this) { entries ->
            val posters = entries.filterIsInstance<Poster>()
            // Only Poster entries count; the grid is hidden when there are none or the user is an
            // international student.
            dataBindingView.entryRecyclerView.visibility =
                if (posters.isEmpty() || InterStudentHelper.isInterStudent()) View.GONE else View.VISIBLE
            val newPosters = ObservableArrayList<Poster>()
            // At most the first four posters are kept, and with a four-column grid they fill one
            // row. The layout manager and adapter are rebuilt on every emission.
            newPosters.addAll(posters.subList(0, minOf(posters.size, 4)))
            dataBindingView.entryRecyclerView.layoutManager = GridLayoutManager(mActivity, 4)
            dataBindingView.entryRecyclerView.adapter = TabBannerAdapter(
                mActivity!!,
                newPosters,
                object : ItemClickPresenter<Poster> {
                    override fun onItemClick(view: View, data: Poster?) {
                        data ?: return
                        // The reported position is within the displayed list of up to four, found
                        // with indexOf.
                        GlobalReportUtil.reportHomeEntryClick(
                            context,
                            newPosters.indexOf(data),
                            data.route,
                            data.title
                        )
                        RouterConstants.openWebUrl(mActivity, data.route)
                    }
                })
        }

        // Only the first Poster in the list is shown; with none, the poster view is hidden.
        viewModel.posterListLiveData.observe(this) { posters ->
            posters.filterIsInstance<Poster>().firstOrNull()?.let {
                dataBindingView.posterView.visibility = View.VISIBLE
                dataBindingView.posterView.setPoster(it.imageUrl, it.imageUrl, { _ ->
                    RouterConstants.openRoute(activity, it.route, Param())
                }, true)
            } ?: kotlin.run {
                dataBindingView.posterView.visibility = View.GONE
            }
        }

        viewModel.courseListLiveData.observe(this) { list ->
            val ads = ArrayList(list.filterIsInstance<Poster>())
            if (ads.isNotEmpty()) {
                dataBindingView.courseAdsView.visibility = View.VISIBLE
                dataBindingView.courseAdsView.setCourseAds(ads)
            } else {
                dataBindingView.courseAdsView.visibility = View.GONE
            }
        }

        viewModel.bannerLiveData.observe(this) { list ->
            list?.apply {

                if (list.isEmpty()) {
                    dataBindingView.bannerView.visibility = View.GONE
                    updateScrollPadding(false)
                } else {
                    dataBindingView.bannerView.visibility = View.VISIBLE
                    updateScrollPadding(true)

                    dataBindingView.bannerView.setBannerViewItemClick { banner ->
                        val index: Int = list.indexOf(banner)
                        GlobalReportUtil.reportBannerClick(
                            context, index, banner.route,
                            when (banner.mode) {
                                1 -> banner.url
                                3 -> banner.action?.url()
                                else -> ""
                            }
                        )

                        false
                    }

                    dataBindingView.bannerView.setBannerViewShow { index ->
                        if (index >= 0 && list.size > index) {
                            list[index].apply {
                                GlobalReportUtil.reportBannerExposure(
                                    index, route, when (mode) {
                                        1 -> url
                                        3 -> action?.url()
                                        else -> ""
                                    }
                                )
                            }
                        }
                    }

                    // A single banner never autoplays; for example, a size of 1 leaves autoplay
                    // off, and a size of 3 turns it on.
                    if (list.size <= 1) {
                        dataBindingView.bannerView.setAutoPlay(false)
                    } else {
                        dataBindingView.bannerView.setAutoPlay(true)
                    }
                    dataBindingView.bannerView.setBanners(list)
                }
            }
        }
    }


    override fun onEmptyPromptClick() {
        // Retries only when the network is back; otherwise updateNetworkState keeps the prompt
        // shown.
        if (updateNetworkState()) {
            refreshManager.reloadData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // Only request code 110 with RESULT_OK carries a star count here; other results are
            // ignored.
            if (requestCode != 110) {
                return
            }
            // A missing intent or a star count of 0 shows no dialog.
            if (mActivity == null || null == data || 0 == data.getIntExtra(
                    "starCount",
                    0
                )
            ) {
                return
            }
            // Posted to the main looper so the popup is queued after the current result handling
            // returns.
            Handler(Looper.getMainLooper()).post {
                PopupManager.getInstance()
                    .enqueue(301) { activity, finish ->
                        (ARouter.getInstance().build("/junior_afterclass/service/show_class_room_star")
                            .navigation() as? ClassRoomStarDialogService)?.apply {
                            showClassRoomStarDialog(
                                activity,
                                data.getIntExtra(
                                    "starCount",
                                    0
                                )
                            ) {
                                // Dismissing the dialog reports completion to the popup manager
                                // through finish.
                                finish.onDismiss()
                            }
                        }
                    }
            }
        }
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // Any of these three appointment events refreshes the data at once, with no throttle.
        if (AppointmentEventType.kCancelAppointment == event.type ||
            AppointmentEventType.kScheduleApplySuccess == event.type ||
            AppointmentEventType.kRefreshAppointment == event.type
        ) {
            refreshManager.refreshData()
        } else if (ChatEventType.kTotalUnreadMsgCountUpdate == event.type) {
            // Unread count is read fresh from ChatManager rather than from the event.
            dataBindingView.navigationBar.setUnreadCount(ChatManager.getInstance().getTotalUnreadCount())
        } else if (HomePageEventType.RefreshHomePage == event.type) {
            val currentTime = System.currentTimeMillis()

            // Throttled to one clear per 30 seconds. For example, events at 0s and 20s cause one
            // clear, and a third at 31s clears again.
            if (currentTime - lastEventRefreshTime > 30000) {
                refreshManager.clearData()
                lastEventRefreshTime = currentTime
            }
        }
    }

    override fun onPause() {
        super.onPause()
        lastPauseTime = System.currentTimeMillis()
    }

    /**
     * If the first resume finds no network, nothing loads and isFirstResume is already false, so
     * later resumes never redo this full load; the empty prompt click is then the retry path.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            if (updateNetworkState()) {
                homepageViewModel.loadHomeData(context)
                refreshManager.reloadData()
            }
            return
        }

        val currentTime = System.currentTimeMillis()
        // Clears only after more than ten seconds away. For example, resuming 12s after a pause
        // clears, and resuming after 5s does nothing. Resetting lastPauseTime is harmless because
        // onPause overwrites it before the next resume.
        if (currentTime - lastPauseTime > 10000) {
            refreshManager.clearData()
            lastPauseTime = currentTime
        }
    }
}
