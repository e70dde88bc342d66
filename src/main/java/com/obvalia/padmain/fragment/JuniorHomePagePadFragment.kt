/*
 * Runs the pad home page, which shows a banner carousel, a horizontal row of posters and a
 * horizontal list of cards, all fed by a view model tied to the host activity. initData connects
 * the view model's LiveData to observers that fill the observable lists. initViews hands those
 * same lists to the adapters, so list changes reach the screen through the adapters. onResume
 * refreshes the page each time, and the card observer hides the loader that refreshPage shows.
 * Badge messages refresh the profile and show star-coin dialogs, directly or through the homepage
 * popup queue.
 */
package com.obvalia.padmain.fragment

import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.banner.ShadowedBannerView
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.SingleClassAppointmentUtilsEventType
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.padmain.R
import com.obvalia.padmain.adapter.HomeCardAdapter
import com.obvalia.padmain.adapter.HomeTopAdapter
import com.obvalia.padmain.databinding.FragmentJuniorHomePagePadBinding
import com.obvalia.padmain.enums.CardType
import com.obvalia.padmain.viewmodel.HomePagePadViewModel
import com.obvalia.talk.baseservice.badge.BadgeManager
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.service.StarCoinService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import org.json.JSONObject

@Route(
    path = "/padmain/junior/main/fragment/homepage",
    name = "pad首页"
)
class JuniorHomePagePadFragment : BaseFragment<FragmentJuniorHomePagePadBinding>(),
    AdapterHalfClickListener, BadgeManager.OnNewMessageListener {
    companion object

    /**
     * Assigned in initViews. If banner data reaches updateBanners before then, the lateinit access
     * throws.
     */
    private lateinit var bvBanner: ShadowedBannerView
    /**
     * Set only by the ssLevelStudent observer, and here it only chooses which plan label text to
     * show.
     */
    private var expanded = false
    private var cardAdapter: HomeCardAdapter? = null
    /**
     * Lazy, so the view model is created on first use. Its store and lifecycle owner is the
     * activity when one is attached, otherwise this fragment.
     */
    private val viewModel: HomePagePadViewModel by lazy {
        createViewModel(this)
    }

    /**
     * Bound to HomeTopAdapter. The posterList observer changes this same instance, never a new
     * one.
     */
    private var topList = ObservableArrayList<Any>()
    /**
     * The list the card adapter draws. It is replaced whenever cards for the current type arrive.
     */
    private var cardList = ObservableArrayList<Any>()
    /**
     * Copy of the last non-empty ALL result, put back into cardList when the type changes to ALL.
     */
    private var allCards = ObservableArrayList<Any>()
    /**
     * The type used both for load requests and for picking the entry out of the cardsByTypeLive
     * map.
     */
    private var cardType: CardType = CardType.ALL

    /**
     * Returns a new Param on each call, because callers add their own entries to it.
     */
    private fun clearFragmentsParam(): Param {
        return Param().apply { put("clearFragments", true) }
    }

    private fun createViewModel(fragment: JuniorHomePagePadFragment): HomePagePadViewModel {
        val application = BaseApp.getApplication()
        val storeOwner: ViewModelStoreOwner = (fragment.activity ?: fragment)
        val lifecycleOwner: LifecycleOwner = fragment.activity ?: fragment

        return RendaVelViewModel.get(
            application,
            storeOwner,
            HomePagePadViewModel::class.java,
            lifecycleOwner
        )
    }

    /**
     * Width and outer padding come from dimension resources, and toInt drops any fraction.
     */
    private fun configureBanner() {
        bvBanner.setOption(
            ShadowedBannerView.BannerOption(
                290,
                120
            ).setWidth(ResourcesUtils.getDimension(context,R.dimen.h).toInt())
                .setPaddingOuter(ResourcesUtils.getDimension(context,R.dimen.b).toInt())
        )
    }

    private fun hideLoading() {
        dataBindingView.refreshLayout.visibility = View.GONE
        dataBindingView.refreshLayout.stopAnimation()
    }

    private fun showLoading() {
        dataBindingView.refreshLayout.visibility = View.VISIBLE
        dataBindingView.refreshLayout.playDelayed()
    }

    /**
     * The loader started here is hidden only by the cardsByTypeLive observer, whether the result
     * has cards or not.
     */
    private fun refreshPage() {
        OnlineConfig.getInstance().requestUpdate()
        showLoading()
        viewModel.loadCards(cardType)
    }

    private fun updateBanners(list: ArrayList<Banner>?) {
        // A null list still shows the banner view. Only an empty list hides it, and INVISIBLE
        // keeps its layout space.
        if (list == null || list.isNotEmpty()) {
            bvBanner.visibility = View.VISIBLE
            // With a single banner, the indicators are hidden.
            if (list?.size == 1) {
                bvBanner.hideIndicators()
            }
            bvBanner.setBanners(list)
            bvBanner.setBannerViewItemClick { bannerViewItem ->
                val position = (list?.indexOf(bannerViewItem) ?: 0) + 1
                val route = bannerViewItem.route
                // analytics path: the http part of the route (decoded for web routes), else the banner's own url
                val routeForAnalyse = if (!TextUtils.isEmpty(route) && route!!.contains("http")) {
                    var httpPart = route.substring(route.indexOf("http"))
                    if (route.contains("/web")) {
                        try {
                            httpPart = URLDecoder.decode(httpPart, "utf-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                    }
                    httpPart
                } else if (bannerViewItem.mode == 1) {
                    bannerViewItem.url
                } else if (bannerViewItem.mode == 3) {
                    bannerViewItem.action.newUrl
                } else {
                    ""
                }

                UMAnalyticsHelper.onEvent(
                    mActivity, "Pad",
                    String.format(
                        Locale.getDefault(),
                        "pad-banner-点击-%d-%s",
                        position,
                        UrlUtils.extractUrlPath(routeForAnalyse)
                    )
                )
                // A non-empty route always wins. Mode 1 without a route opens the web view with
                // url and title, and any other mode navigates nowhere but is still logged.
                if (!TextUtils.isEmpty(bannerViewItem.route)) {
                    mFragmentTransactor?.transactActivity(
                        bannerViewItem.route,
                        clearFragmentsParam()
                    )
                } else if (bannerViewItem.mode == 1) {
                    val param = clearFragmentsParam().apply {
                        put("url", bannerViewItem.url)
                        put("title", bannerViewItem.text)
                    }
                    mFragmentTransactor?.transactActivity("/webview/web/webview", param)
                }
                // Returns true on every click path.
                true
            }
            bvBanner.setBannerViewShow {
                val position = it
                // The show callback gives a 0-based position. A null list falls back to an empty
                // Banner, so the event is still logged.
                val bannerViewItem = list?.get(position) ?: Banner()
                val route = bannerViewItem.route
                // Builds the analytics path the same way as the click handler, so show and click
                // events for one banner carry matching paths.
                val routeForBannerAnalyse = if (!TextUtils.isEmpty(route) && route!!.contains("http")) {
                    var httpPart = route.substring(route.indexOf("http"))
                    if (route.contains("/web")) {
                        try {
                            httpPart = URLDecoder.decode(httpPart, "utf-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                    }
                    httpPart
                } else if (bannerViewItem.mode == 1) {
                    bannerViewItem.url
                } else if (bannerViewItem.mode == 3) {
                    bannerViewItem.action.newUrl
                } else {
                    ""
                }
                UMAnalyticsHelper.onEvent(
                    mActivity,
                    "Pad",
                    String.format(
                        Locale.getDefault(),
                        "pad-banner-展示-%d-%s",
                        position + 1,
                        UrlUtils.extractUrlPath(routeForBannerAnalyse)
                    )
                )
            }
        } else {
            bvBanner.visibility = View.INVISIBLE
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.b
    }

    override fun initData(): Boolean {
        // Returning false skips all observer setup and the badge listener registration when the
        // activity is gone or finishing.
        if (activity == null || activity!!.isFinishing) {
            return false
        }

        viewModel.scheduleNear(context!!, this)
        // Paired with removeListener in onDestroy.
        BadgeManager.getInstance().addListener(this)

        // Only ALL has a case, and it restores the cached allCards. Other types wait for
        // cardsByTypeLive to fill cardList.
        viewModel.cardType.observe(this, Observer {
            cardType = it
            when (it) {
                CardType.ALL -> {
                    cardList.clear()
                    cardList.addAll(allCards)
                }
            }
        })

        viewModel.cardsByTypeLive.observe(this, Observer { cards ->
            val eventCards = cards[cardType]
            if (eventCards?.isNotEmpty() == true) {
                // If the view model's order item is no longer among the new cards, the adapter's
                // countdown timer is cancelled before the list is replaced.
                if (!eventCards.contains(viewModel.order)) {
                    cardAdapter?.cancelCountDownTimer()
                }
                hideLoading()
                cardList.clear()
                cardList.addAll(eventCards)

                // Only ALL results are cached, for the type observer to restore later.
                when (cardType) {
                    CardType.ALL -> {
                        allCards.clear()
                        allCards.addAll(cardList)
                    }
                }
            } else {
                // On an empty or missing result the previous cards stay and the loading indicator
                // is hidden.
                hideLoading()
                RendavelToastUtils.showLongRes(R.string.a)
            }
        })

        viewModel.banners.observe(this, Observer { banners ->
            updateBanners(banners)
        })

        viewModel.ssLevelStudent.observe(this, Observer { isSS ->
            expanded = isSS
            if (expanded) {
                // ssLevelStudent true shows string d, otherwise string e.
                dataBindingView.tvShowPlan.text = getString(R.string.d)
            } else {
                dataBindingView.tvShowPlan.text = getString(R.string.e)
            }
        })


        viewModel.posterList.observe(this,Observer{ posterList ->
            if (topList.size == posterList.size) {
                if (!topList.containsAll(posterList)) {
                    topList.clear()
                    topList.addAll(posterList)
                }
            } else {
                topList.clear()
                topList.addAll(posterList)
            }
        })

        return super.initData()
    }

    override fun initViews() {
        bvBanner = dataBindingView.bannerView
        configureBanner()

        dataBindingView.topRecyclerview.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // Passes the same topList instance, so later posterList updates reach this adapter.
        val topAdapter = HomeTopAdapter(mActivity, topList as ObservableArrayList<Poster>, this)
        dataBindingView.topRecyclerview.adapter = topAdapter

        dataBindingView.cardRecyclerview.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // The adapter's callback goes through refreshPage, so it also updates online config and
        // shows the loader.
        cardAdapter = HomeCardAdapter(mActivity!!, this, cardList) {
            refreshPage()
        }
        dataBindingView.cardRecyclerview.adapter = cardAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        BadgeManager.getInstance().removeListener(this)
    }

    override fun onEventMainThread(event: Event) {
        // ON_BIND only reopens learn info and skips the appointment handling below.
        if (event.type == SingleClassAppointmentUtilsEventType.ON_BIND) {
            viewModel.openLearnInfo(requireActivity())
            return
        }

        when (event.type) {
            // These appointment events reload the current card type without showing the loader.
            AppointmentEventType.kCancelAppointment, AppointmentEventType.kScheduleApplySuccess, AppointmentEventType.kRefreshAppointment -> {
                viewModel.loadCards(cardType)
            }
            else -> {}
        }
    }

    /**
     * The tag is logged only when it is non-empty. clearFragments is always added before the base
     * handling.
     */
    override fun onHalfClick(route: String, params: Param, tag: String) {
        if (!TextUtils.isEmpty(tag)) {
            UMAnalyticsHelper.onEvent(mActivity, "Pad", tag)
        }
        params.put("clearFragments", true)
        super.onHalfClick(route, params, tag)
    }

    override fun onResume() {
        super.onResume()
        // Each resume reopens learn info and then does a full refresh.
        viewModel.openLearnInfo(requireActivity())
        refreshPage()
    }

    override fun onNewMessage(display: Boolean, payload: JSONObject?) {
        // A displayable message with a payload goes through the homepage popup queue. Calling
        // onDismiss when the dialog closes, or at once when there is no activity, lets the queue
        // continue.
        if (display && payload != null) {
            PopupManager.getInstance().enqueueHomepageOnly(
                false,
                301
            ) { activity, onDismissListener ->
                if (activity == null) {
                    onDismissListener.onDismiss()
                    return@enqueueHomepageOnly
                }
                val starCoinService = ARouter.getInstance().build("/junior_star_coin/my_starcoin/dialog/inner")
                    .navigation() as? StarCoinService
                starCoinService?.showStarCoinRewardDialog(activity, payload) { _ ->
                    onDismissListener.onDismiss()
                }
            }
            return
        }

        // All other messages refresh the profile first.
        val profileService = ARouter.getInstance().build("/app_common/service/profile")
            .navigation() as? ProfileService
        profileService?.refreshProfile()

        // optInt gives 0 and optString gives an empty string for missing keys, so a payload with
        // popuptype 1 always opens the jar dialog, possibly with zeros or empty strings.
        if (payload != null && payload.optInt("popuptype") == 1) {
            val param = Param().apply {
                put("method", "StarCoinJar")
                put("coinamount", payload.optInt("coinamount"))
                put("cn", payload.optInt("cn"))
                put("reason", payload.optString("reason"))
                put("voiceurl", payload.optString("voiceurl"))
            }
            RouterConstants.openRoute(activity, "/junior_star_coin/my_starcoin/dialog", param)
            return
        }

        // The remaining messages queue the regular star-coin dialog.
        PopupManager.getInstance().enqueueHomepageOnly(
            false,
            301
        ) { activity, onDismissListener ->
            val starCoinService = ARouter.getInstance().build("/junior_star_coin/my_starcoin/dialog/inner")
                .navigation() as? StarCoinService
            // A null payload reaching this point releases the queue without showing a dialog.
            if (payload == null) {
                onDismissListener.onDismiss()
                return@enqueueHomepageOnly
            }
            // A null activity at this point throws on the non-null assertion.
            starCoinService?.showStarCoinDialog(activity!!, payload!!) { _ ->
                onDismissListener.onDismiss()
            }
        }
    }
}
