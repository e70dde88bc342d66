/*
 * Builds the math home screen: it loads home and order-card data through view models, fetches
 * advertising posters through a routed service and sends each poster type to the main banner, sub
 * banner, top-bar award or a delayed popup, and swaps the user area between two container types
 * based on a student check. initData registers this fragment with BadgeManager, attaches the
 * LiveData observers and starts the first poster round; onDestroy removes the badge listener. The
 * fields dataLoaded and pendingPosters hold type 4004 popup posters back until the popup request
 * completes. lastRefreshTime and lastResumeTime throttle network re-checks, and resumeTime
 * measures visible time for the exit tracking event. Star-coin, classroom-star and
 * unfinished-homework dialogs all go through the PopupManager queue, and each is given the
 * manager's dismiss callback.
 */
package com.rendavel.home.singaporemath

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import cn.cydevex.ResourcesUtils
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.data.ChatEventType
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.common.BaseHomeFragment
import com.rendavel.home.databinding.SingaporeMathHomeFragmentBinding
import com.rendavel.home.junior.model.TopCardData
import com.rendavel.home.singaporemath.dialog.UnfinishHomeworkDialog
import com.rendavel.home.singaporemath.model.RankTrial
import com.rendavel.home.singaporemath.model.UnfinishHomework
import com.rendavel.home.singaporemath.view.IHomePageUserViewContainer
import com.rendavel.home.singaporemath.view.IHomePageUserViewInflateListener
import com.rendavel.home.singaporemath.view.NoneSSUserViewContainer
import com.rendavel.home.singaporemath.view.SSUserViewContainer
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.banner.ShadowedBannerView
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.network.util.NetworkUtil
import com.obvalia.talk.baseservice.badge.BadgeManager
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.ClassRoomStarDialogService
import com.obvalia.talk.baseservice.service.FloatingViewConfig
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.service.StarCoinService
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.Util
import com.obvalia.utils.dialog.IDialog
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import org.json.JSONObject

/**
 * Registered with ARouter under this path. It receives badge messages through onNewMessage and
 * inflation notices from the user view containers through notifyInflated.
 */
@Route(path = "/junior/fragment/singaporehome")
class SingaporeMathHomeFragment : BaseHomeFragment<SingaporeMathHomeFragmentBinding>(),
    BadgeManager.OnNewMessageListener, IHomePageUserViewInflateListener {

    /**
     * Setting the lifecycle owner lets binding expressions follow LiveData. The badge listener
     * added here is removed again in onDestroy. Observers are attached before loadHomeData, so the
     * view model's results have a receiver.
     */
    override fun initData(): Boolean {
        dataBindingView.lifecycleOwner = this
        BadgeManager.getInstance().addListener(this)
        observeViewModels()
        reloadPosters()
        homepageViewModel.loadHomeData(context)

        return super.initData()
    }

    /**
     * refreshNetworkState adds the empty prompt view to this same header container when offline
     * and removes it when online.
     */
    override fun getPromptContainer(): ViewGroup {
        return dataBindingView.scrollHeaderContainer
    }

    /**
     * Retrying from the empty prompt runs the same two steps as the refresh layout callback: a
     * network check, which starts the student check when online, and a fresh poster round.
     */
    override fun onEmptyPromptClick() {
        refreshNetworkState()
        reloadPosters()
    }

    override fun getLayoutResId(): Int {
        return R.layout.singapore_math_home_fragment
    }

    override fun initViews() {
        super.initViews()

        // Shows the current unread chat count at once; later changes arrive through
        // onEventMainThread.
        dataBindingView.topBar.updateMessageTip(ChatManager.getInstance().totalUnread)
        UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "页面进入")

        // The loading overlay stays up until notifyInflated runs or refreshNetworkState finds no
        // network.
        dataBindingView.loadingContainer.visibility = View.VISIBLE
        dataBindingView.refreshLayout.H {
            refreshNetworkState()
            reloadPosters()
        }
        // Both banners get identical layout options before any posters arrive, so bindBanners only
        // has to supply data.
        setupBannerOption(dataBindingView.mainBanner)
        setupBannerOption(dataBindingView.subBanner)
    }

    override fun loadData() {
        super.loadData()
        // loadFloatingView uses context!!, so this must run while the fragment is attached.
        loadFloatingView()
    }

    /**
     * Called back by the user view container. The visibility check means the overlay is hidden and
     * its animation cancelled only on the first call after it was shown.
     */
    override fun notifyInflated() {
        if (dataBindingView.loadingContainer.visibility == View.VISIBLE) {
            dataBindingView.loadingContainer.visibility = View.GONE
            dataBindingView.loadingAnimation.cancelAnimation()
        }

        dataBindingView.refreshLayout.u()
    }

    /**
     * Tracking element IDs: the exit ID is sent from onPause and the enter ID from onResume.
     */
    private val pageExitTrackId = "1.2_Homepage_page.2_Default_area.2_A514854_ele"
    private val pageEnterTrackId = "1.2_Homepage_page.2_Default_area.2_A608455_ele"
    /**
     * Acts only on RESULT_OK with request code 110 and a non-null Intent while attached. A
     * starCount of 3 queues the classroom star dialog; a count of 0, or a missing extra (which
     * defaults to 0), shows nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK == resultCode && requestCode == 110
            && null != mActivity && null != data
        ) {
            val count: Int = data.getIntExtra("starCount", 0)
            if (count != 0) {
                // The Intent is captured, so showClassRoomStarDialog reads the count again when
                // PopupManager reaches this entry.
                PopupManager.getInstance().enqueue(301) { activity: Activity, dismiss: OnDialogDismiss ->
                    showClassRoomStarDialog(data, activity, dismiss)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the addListener call in initData, so onNewMessage no longer reaches this
        // fragment after it is destroyed.
        BadgeManager.getInstance().removeListener(this)
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // Any of the three appointment events re-runs the student check, which may rebuild the
        // user area and always reloads the card and home data.
        if (AppointmentEventType.kCancelAppointment == event.type
            || AppointmentEventType.kScheduleApplySuccess == event.type
            || AppointmentEventType.kRefreshAppointment == event.type
        ) {
            checkSsStudent()
            return
        }

        if (ChatEventType.kTotalUnreadMsgCountUpdate == event.type) {
            dataBindingView.topBar.updateMessageTip(ChatManager.getInstance().totalUnread)
            return
        }

        // Home refresh events trigger at most one network check per 30 seconds. Because
        // lastRefreshTime starts at 0, the first event always passes. After a refresh at t=100s,
        // an event at t=120s is ignored and one at t=131s refreshes again.
        if (HomePageEventType.RefreshHomePage == event.type) {
            val now = System.currentTimeMillis()
            if (now - lastRefreshTime > 30 * 1000) {
                refreshNetworkState()
                lastRefreshTime = now
            }
            return
        }
    }

    override fun onPause() {
        super.onPause()
        // client_ts here is the time visible since the last onResume; resumed at 1000 ms and
        // paused at 6000 ms reports 5000.
        UMAnalyticsHelper.reportBuriedEvent(
            context, false, 7, Util.toJsonString(
                "refer_url",
                "unknown",
                "client_ts",
                System.currentTimeMillis() - resumeTime
            ), pageExitTrackId
        )
    }

    /**
     * Both timestamps start at 0, so the first home-refresh event and the first resume always pass
     * their throttle checks.
     */
    private var lastRefreshTime: Long = 0
    private var lastResumeTime: Long = 0
    override fun onResume() {
        super.onResume()
        // The unread count refreshes on every resume. The network and student check runs at most
        // once per 10 seconds; resumes at 0s and 4s refresh once, and a resume at 12s refreshes
        // again.
        dataBindingView.topBar.updateMessageTip(ChatManager.getInstance().totalUnread)
        val now = System.currentTimeMillis()
        if (now - lastResumeTime > 10 * 1000) {
            refreshNetworkState()
            lastResumeTime = now
        }

        // Set before the enter event is sent. onPause subtracts it to get the visible duration,
        // while the enter event itself always reports 0.
        resumeTime = System.currentTimeMillis()
        UMAnalyticsHelper.reportBuriedEvent(
            context, false, 1, Util.toJsonString(
                "refer_url",
                "unknown",
                "client_ts",
                0
            ), pageEnterTrackId
        )
    }

    /**
     * Current user-area container. It stays null until the first student check result, and a null
     * value forces a container to be created.
     */
    private var userViewContainer: IHomePageUserViewContainer? = null
    private var resumeTime: Long = 0
    /**
     * Star-coin messages queue the reward dialog for the home page only. Every other message first
     * refreshes the profile. Then popuptype 1 opens the star-coin jar route at once, with fields
     * copied from the JSON, where optInt gives 0 and optString gives an empty string when a key is
     * missing; any other popuptype queues the jar dialog instead.
     */
    override fun onNewMessage(isStarCoin: Boolean, jsonObject: JSONObject) {
        if (isStarCoin) {
            PopupManager.getInstance().enqueueHomepageOnly(
                false,
                301
            ) { activity: Activity?, dismiss: OnDialogDismiss ->
                showStarCoinDialog(
                    jsonObject,
                    activity,
                    dismiss
                )
            }
            return
        }
        val service: ProfileService =
            ARouter.getInstance().build("/app_common/service/profile").navigation() as ProfileService
        service.refreshProfile()
        if (jsonObject.optInt("popuptype") == 1) {
            val param = Param()
            param.put("method", "StarCoinJar")
            param.put("coinamount", jsonObject.optInt("coinamount"))
            param.put("cn", jsonObject.optInt("cn"))
            param.put("reason", jsonObject.optString("reason"))
            param.put("voiceurl", jsonObject.optString("voiceurl"))
            RouterConstants.openRoute(
                activity,
                "/junior_star_coin/my_starcoin/dialog",
                param
            )
            return
        }
        PopupManager.getInstance().enqueueHomepageOnly(
            false,
            301
        ) { activity: Activity?, dismiss: OnDialogDismiss ->
            showStarCoinJarDialog(
                jsonObject,
                activity,
                dismiss
            )
        }
    }

    /**
     * Last student check result, compared with each new result to decide whether the user
     * container must be rebuilt.
     */
    private var ssStudent = false
    /**
     * Starts three independent requests. The first asks for poster types 8, 17, 200 and 4004 in
     * one call and hands each returned type to dispatchPosters; its failure callback hides both
     * banners and the top-bar award. The second fills or hides the jinGang grid, guarded against a
     * detached or destroyed fragment. The third opens the popup gate. If the service cannot be
     * resolved, none of the three runs.
     */
    private fun loadPosters() {
        val service =
            ARouter.getInstance().build("/advertise/service/getposter")
                .navigation() as? AdvertiseService


        service?.getAdvertisePosters2(
            arrayListOf(8, 17, 200, 4004),
            { type, posters ->
                dispatchPosters(type, posters)
            },
            { _, _ ->
                dataBindingView.mainBanner.visibility = View.GONE
                dataBindingView.subBanner.visibility = View.GONE
                dataBindingView.topBar.setTopBarAwardVisible(false)
            }
        )

        service?.getJinGangPosters(401, { postList ->
            if (mActivity != null && !isDestroy()) {
                dataBindingView.jinGangView.setData(postList)
            }
        }, {
            if (mActivity != null && !isDestroy()) {
                dataBindingView.jinGangView.visibility = View.GONE
            }
        })

        // Popup posters are only shown once this request has finished
        service?.popUpAdvertisePosters(40100) {
            // After reloadPosters, pendingPosters is non-null only if type 4004 arrived before
            // this callback; if 4004 comes later, dispatchPosters sees dataLoaded and shows it
            // directly.
            dataLoaded = true
            pendingPosters?.let {
                showPosterPopupDelayed(it)
            }
        }
    }

    /**
     * 刷新SS学员看到的界面
     */
    private fun checkSsStudent() {
        // The result comes back through the callback to onCheckStudentResult.
        SSLevelStudentChecker.checkStudent { checkResult ->
            onCheckStudentResult(checkResult)
        }
    }

    /**
     * Does nothing without a context. On the first result, true builds an SSUserViewContainer. A
     * later true only calls refresh on the existing container. A later false clears the area and
     * adds a NoneSSUserViewContainer.
     */
    private fun onCheckStudentResult(checkResult: Boolean) {
        context?.let { ctx ->
            if (userViewContainer == null || ssStudent != checkResult) {
                // The old view is removed before the replacement is added, so the container never
                // holds two user views.
                dataBindingView.userContainer.removeAllViews()
                ssStudent = checkResult
                userViewContainer = if (checkResult) {
                    SSUserViewContainer(ctx, this, this)
                } else {
                    NoneSSUserViewContainer(ctx, this, this)
                }
                dataBindingView.userContainer.addView(userViewContainer?.getView())
            } else {
                userViewContainer?.refresh()
            }

            // The order card and home data reload after every check, whether or not the container
            // was rebuilt.
            orderCardViewModel.loadOrderCard()
            homepageViewModel.refreshHomeData(context)
        }
    }

    /**
     * Maps posters to Banner(imageUrl, route) in the same order. An empty list hides the view.
     * Otherwise the click and show callbacks capture this list, so a position or item maps back to
     * its poster. Indicators appear only for two or more banners.
     */
    private fun bindBanners(banners: ShadowedBannerView?, posters: ArrayList<Poster>) {
        val bannerList = ArrayList<Banner>()
        for (i in posters.indices) {
            val poster = posters[i]
            bannerList.add(Banner(poster.imageUrl, poster.route))
        }

        if (bannerList.isEmpty()) {
            banners?.visibility = View.GONE
        } else {
            banners?.visibility = View.VISIBLE
            banners?.setBannerViewItemClick { data ->
                onBannerClick(
                    bannerList,
                    data
                )
            }
            banners?.setBannerViewShow { position -> onBannerShown(bannerList, position) }

            if (bannerList.size <= 1) {
                banners?.hideIndicators()
            } else {
                banners?.showIndicators()
            }
            banners?.setBanners(bannerList)
        }
    }

    private fun onBannerClick(bannerList: ArrayList<Banner>, data: Banner): Boolean {
        val count = bannerList.indexOf(data) + 1
        val route = data.route
        var url: String?
        if (!TextUtils.isEmpty(route) && route!!.contains("http")) {
            val subString = route.substring(route.indexOf("http"))
            url = if (route.contains("/web")) {
                // A malformed escape sequence throws IllegalArgumentException, so the undecoded
                // substring is kept instead.
                try {
                    URLDecoder.decode(subString, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    subString
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    subString
                }
            } else {
                subString
            }
        } else if (data.mode == 1) {
            url = data.url
        } else if (data.mode == 3) {
            url = data.action.newUrl
        } else {
            url = ""
        }
        UMAnalyticsHelper.reportBuriedEvent(
            context,
            false,
            2,
            Util.toJsonString("banner_order", count),
            "1.2_Homepage_page.2_Default_area.2_A512806_ele"
        )
        // If no path can be extracted, the event label falls back to the raw route.
        val resolvedUrl = UrlUtils.extractUrlPath(url)
        UMAnalyticsHelper.onEventGlobal(
            "Touch_Users", String.format(
                Locale.getDefault(),
                "BNR-%d-%s-点击",
                count,
                if (TextUtils.isEmpty(resolvedUrl)) route else resolvedUrl
            )
        )
        return false
    }

    /**
     * Uses the same URL resolution as onBannerClick, but by position. Out-of-range positions are
     * ignored, and position 0 is reported as BNR-1.
     */
    private fun onBannerShown(bannerList: ArrayList<Banner>, position: Int) {
        if (position < 0 || bannerList.size <= position) {
            return
        }

        val data = bannerList[position]
        val route = data.route
        var url: String?
        if (!TextUtils.isEmpty(route) && route!!.contains("http")) {
            val subString = route.substring(route.indexOf("http"))
            url = if (route.contains("/web")) {
                try {
                    URLDecoder.decode(subString, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    subString
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    subString
                }
            } else {
                subString
            }
        } else if (data.mode == 1) {
            url = data.url
        } else if (data.mode == 3) {
            url = data.action.newUrl
        } else {
            url = ""
        }

        val resolvedUrl = UrlUtils.extractUrlPath(url)
        UMAnalyticsHelper.onEventGlobal(
            "Touch_Users", String.format(
                Locale.getDefault(),
                "BNR-%d-%s-展示",
                position + 1,
                if (TextUtils.isEmpty(resolvedUrl)) route else resolvedUrl
            )
        )
    }

    /**
     * Only the first poster is used. An empty list or a blank image hides the award; otherwise it
     * is shown as a Lottie animation or an image, according to isLottie.
     */
    private fun bindPosterCard(posters: ArrayList<Poster>) {
        if (posters.size == 0 || TextUtils.isEmpty(posters[0].imageUrl)) {
            dataBindingView.topBar.setTopBarAwardVisible(false)
        } else {
            dataBindingView.topBar.showTopBarAward(
                posters[0].isLottie, posters[0].imageUrl
            ) { view -> onPosterCardClick(posters, view) }
        }
    }

    private fun onPosterCardClick(posters: ArrayList<Poster>, view: View) {
        // Opens the route of the same first poster that bindPosterCard displayed.
        RouterConstants.openRoute(mActivity, posters[0].route)
        UMAnalyticsHelper.onEventGlobal(
            "HomePage_PosterAward_Click",
            "首页推荐有奖点击"
        )
    }

    /**
     * Holds type 4004 posters that arrived before the popup request finished; reloadPosters resets
     * it to null at the start of each round.
     */
    private var pendingPosters: ArrayList<Poster>? = ArrayList()

    /**
     * Results are dropped once mActivity is null. Type 200 goes to the sub banner, 8 to the main
     * banner and 17 to the top-bar award. Type 4004 is shown only after dataLoaded is set and is
     * parked otherwise. Any other type is only logged.
     */
    private fun dispatchPosters(type: Int, posters: ArrayList<Poster>) {
        if (mActivity == null) return

        when (type) {
            200 -> {
                bindBanners(dataBindingView.subBanner, posters)
            }
            8 -> {
                bindBanners(dataBindingView.mainBanner, posters)
            }
            17 -> {
                bindPosterCard(posters)
            }
            4004 -> {
                if (dataLoaded) {
                    showPosterPopupDelayed(posters)
                } else {
                    pendingPosters = posters
                }
            }
            else -> {
                LogEx.error("未知类型")
            }
        }
    }

    /**
     * Set by the popup request's completion callback and cleared by reloadPosters; it is the gate
     * for type 4004 popups.
     */
    private var dataLoaded = false

    private fun showPosterPopupDelayed(posters: ArrayList<Poster>) {
        // Both the direct path and the parked path go through this 2000 ms delay on the main
        // looper before the popup is queued.
        Handler(Looper.getMainLooper()).postDelayed({ showPosterPopup(posters) }, 2000)
    }

    private fun showPosterPopup(posters: ArrayList<Poster>) {
        // Nothing runs until PopupManager reaches this entry and passes in an activity and a
        // dismiss callback.
        PopupManager.getInstance().enqueue(500) { activity, dismiss ->
            onPosterPopupShow(posters, activity, dismiss)
        }
    }

    private fun onPosterPopupShow(
        posters: ArrayList<Poster>,
        activity: Activity,
        dismiss: OnDialogDismiss
    ) {
        // No dialog is shown here, so dismissal is reported right away in both branches. With
        // posters present, only the first poster's route is opened, and only if that route is
        // non-empty.
        if (posters.isEmpty()) {
            dismiss.onDismiss()
        } else {
            val poster = posters[0]
            if (!TextUtils.isEmpty(poster.route)) {
                RouterConstants.openRoute(activity, poster.route)
            }
            dismiss.onDismiss()
        }
    }

    /**
     * The same dimension supplies both aspect width and height. Margin and paddings come from
     * dimension resources, converted to int pixels, on top of the base option of 335 by 150.
     */
    private fun setupBannerOption(banners: ShadowedBannerView?) {
        val realWidth = ResourcesUtils.getDimension(mActivity, R.dimen.banner_size).toInt()
        banners?.hideIndicators()
        banners?.setOption(
            ShadowedBannerView.BannerOption(
                335,
                150
            ).setPageMargin2(ResourcesUtils.getDimension(mActivity, R.dimen.banner_page_margin).toInt())
                .setPaddingOuter(ResourcesUtils.getDimension(mActivity, R.dimen.banner_outer_padding).toInt())
                .setAspectHeight(realWidth)
                .setAspectWidth(realWidth)
                .setPaddingInner(ResourcesUtils.getDimension(mActivity, R.dimen.banner_inner_padding).toInt())
        )
    }

    private fun loadFloatingView() {
        val service =
            ARouter.getInstance().build("/advertise/service/getposter")
                .navigation() as? AdvertiseService
        // Asks the advertise service for floating view type 4000 bound to this fragment. context!!
        // requires an attached fragment.
        service?.showFloatingView(
            this,
            4000, FloatingViewConfig.Builder(context!!).build()
        )
    }

    /**
     * Clears the popup gate before requesting, so 4004 posters from this round wait for this
     * round's popup request rather than an earlier one.
     */
    private fun reloadPosters() {
        pendingPosters = null
        dataLoaded = false
        loadPosters()
    }

    private fun showClassRoomStarDialog(
        data: Intent,
        activity: Activity,
        dismiss: OnDialogDismiss
    ) {
        val service =
            ARouter.getInstance()
                .build("/junior_afterclass/service/show_class_room_star")
                .navigation() as? ClassRoomStarDialogService
        // The count is read again from the stored Intent. The dismiss callback is handed on, so
        // PopupManager is told when the star dialog closes.
        service?.showClassRoomStarDialog(
            activity,
            data.getIntExtra("starCount", 0)
        ) { notifyStarDialogDismiss(dismiss) }
    }

    private fun notifyStarDialogDismiss(dismiss: OnDialogDismiss) {
        dismiss.onDismiss()
    }

    private fun showStarCoinJarDialog(
        jsonObject: JSONObject,
        activity: Activity?,
        dismiss: OnDialogDismiss
    ) {
        // Uses the fragment's mActivity, not the activity PopupManager passed in, and shows
        // nothing when detached.
        mActivity?.let { fragmentActivity ->
            val service = ARouter.getInstance().build("/junior_star_coin/my_starcoin/dialog/inner")
                .navigation() as? StarCoinService
            service?.showStarCoinDialog(fragmentActivity, jsonObject) { dialog -> onStarCoinJarDialogDismiss(dismiss, dialog) }
        }
    }

    private fun onStarCoinJarDialogDismiss(dismiss: OnDialogDismiss, dialog: IDialog) {
        dismiss.onDismiss()
    }

    private fun showStarCoinDialog(
        jsonObject: JSONObject,
        activity: Activity?,
        dismiss: OnDialogDismiss
    ) {
        // Same lookup as the jar dialog, but shows the reward variant; it is reached only for
        // messages flagged as star coin.
        mActivity?.let { fragmentActivity ->
            val service = ARouter.getInstance().build("/junior_star_coin/my_starcoin/dialog/inner")
                .navigation() as? StarCoinService
            service?.showStarCoinRewardDialog(fragmentActivity, jsonObject) { dialog -> onStarCoinDialogDismiss(dismiss, dialog) }
        }
    }

    private fun onStarCoinDialogDismiss(dismiss: OnDialogDismiss, dialog: IDialog) {
        dismiss.onDismiss()
    }

    /**
     * Online, it runs the student check and removes the empty prompt if it is attached. Offline,
     * it hides the loading overlay and attaches the prompt. The indexOfChild checks stop the same
     * view being added twice, which Android rejects for a view that already has a parent.
     */
    private fun refreshNetworkState() {
        context?.let {
            if (NetworkUtil.isNetworkAvailable(it)) {
                checkSsStudent()
                emptyPrompt.view?.let {
                    if (dataBindingView.scrollHeaderContainer.indexOfChild(it) != -1) {
                        dataBindingView.scrollHeaderContainer.removeView(it)
                    }
                }
            } else {
                dataBindingView.loadingContainer.visibility = View.GONE
                dataBindingView.loadingAnimation.cancelAnimation()
                emptyPrompt.view?.let {
                    if (dataBindingView.scrollHeaderContainer.indexOfChild(it) == -1) {
                        dataBindingView.scrollHeaderContainer.addView(it)
                    }
                }
            }
        }
    }

    /**
     * Observers are bound to the fragment's lifecycle. Null values for the rank trial and for
     * unfinished homework are ignored, not bound.
     */
    private fun observeViewModels() {
        orderCardViewModel.getLiveData().observe(this) {
            bindTopCard(it)
        }

        homepageViewModel.rankTrial.observe(this) {
            it?.let { trial -> bindTrial(trial) }
        }

        homepageViewModel.unfinishHomework.observe(this) {
            it?.let { homework -> onUnfinishHomework(homework) }
        }
    }

    private fun bindTrial(trial: RankTrial) {
        val display = trial.display
        // Shown only when the route is non-empty and display equals 1. A display of 0, 2 or null
        // hides the row. The show event fires each time the trial binds visibly.
        if (TextUtils.isEmpty(trial.route) || display == null || display != 1) {
            dataBindingView.trialContainer.visibility = View.GONE
        } else {
            UMAnalyticsHelper.onEventGlobal(
                "singapore_math_trial_test_event",
                "singapore_math_trial_test_tag_show"
            )
            dataBindingView.trialContainer.visibility = View.VISIBLE
            dataBindingView.tvTrialTitle.text = trial.title
            dataBindingView.tvTrialClick.text = trial.clicktext
            ImageLoadUtil.getImageLoader().displayImage(
                trial.icon, dataBindingView.ivTrialIcon
            )
            ImageLoadUtil.getImageLoader().displayImage(
                trial.arrowicon, dataBindingView.ivTrialArrow
            )
            dataBindingView.trialContainer.setOnClickListener { view ->
                UMAnalyticsHelper.onEventGlobal(
                    "singapore_math_trial_test_event",
                    "singapore_math_trial_test_tag_click"
                )
                // The route was checked to be non-empty when this listener was set.
                RouterConstants.openRoute(activity, trial.route!!)
            }
        }
    }

    private fun onUnfinishHomework(homework: UnfinishHomework) {
        // Each emission with unfinish set to true queues another dialog entry; false queues
        // nothing.
        if (homework.unfinish) {
            PopupManager.getInstance().enqueue(301) { activity: Activity?, onDismiss: OnDialogDismiss ->
                showUnfinishHomeworkDialog(
                    homework,
                    activity,
                    onDismiss
                )
            }
        }
    }

    private fun showUnfinishHomeworkDialog(
        homework: UnfinishHomework,
        activity: Activity?,
        onDismiss: OnDialogDismiss
    ) {
        // Skipped when PopupManager supplies no activity. The dialog receives onDismiss so it can
        // report its own closing.
        if (activity != null) {
            UMAnalyticsHelper.onEventGlobal(
                "singapore_math_unfinish_homework_event",
                "unfinish_homework_alert_show"
            )
            val dialog = UnfinishHomeworkDialog(activity, homework, onDismiss)
            dialog.show()
        }
    }

    private fun bindTopCard(data: TopCardData) {
        // A cardType of 0 hides the card. Any other value shows it with title, subtitle and button
        // text, and the button opens data.route.
        if (data.cardType == 0) {
            dataBindingView.topCardContainer.visibility = View.GONE
        } else {
            dataBindingView.topCardContainer.visibility = View.VISIBLE
            dataBindingView.tvTopCardTitle.text = data.title
            dataBindingView.tvTopCardSubTitle.text = data.subTitle
            dataBindingView.tvTopCardButton.text = data.buttonText
            dataBindingView.tvTopCardButton.setOnClickListener { view ->
                onTopCardClick(
                    data,
                    view
                )
            }
        }
    }

    private fun onTopCardClick(data: TopCardData, view: View) {
        RouterConstants.openRoute(activity, data.route)
    }

    companion object
}
