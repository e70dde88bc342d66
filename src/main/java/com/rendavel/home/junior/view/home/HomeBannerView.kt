/*
 * Turns a list of posters into a rounded, auto-scrolling banner carousel inside the home feed and
 * reports banner impressions and clicks to analytics. bind converts each poster into a Banner
 * holding its picture and route, configures the carousel, and installs show and click callbacks
 * that close over that call's banner list. Both callbacks take a display name from the banner's
 * route or, failing that, from its type-specific url, shorten it with UrlUtils.simplifyUrl and log
 * a Touch_Users event keyed by the banner's 1-based position. The binding is inflated lazily, on
 * the first getRootView or bind.
 */
package com.rendavel.home.junior.view.home

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeBannerBinding
import com.rendavel.home.junior.model.HomeListData
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.banner.ShadowedBannerView
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.utils.Util
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

class HomeBannerView(val context: Context, val parent: ViewGroup) :
    IHomeView<HomeListData<Poster>> {

    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeBannerBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_banner,
            parent,
            false
        )
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeListData<Poster>?) {
        // Null data or an empty list hides only the carousel; the root view stays in the feed and
        // the earlier banners are not replaced.
        if (data == null || data.list.isNullOrEmpty()) {
            binding.bannerView.visibility = View.GONE
            return
        }

        binding.bannerView.visibility = View.VISIBLE
        val bannerList = arrayListOf<Banner>()
        data.list.forEach {
            bannerList.add(Banner(it.getPicture(), it.getRoute()))
        }
        val radius = ResourcesUtils.getDimension(context, R.dimen.home_banner_radius).toInt()
        // Auto-scroll is halted before the new option is set and is restarted below only when
        // there is more than one banner.
        binding.bannerView.stopAutoScroll()
        // One radius dimension serves as the corner radius and as both the start and the end
        // margin.
        binding.bannerView.setOption(ShadowedBannerView.BannerOption(345, 155)
            .setRadius(
                radius
            )
            .setStartMargin(
                radius
            )
            .setEndMargin(radius)
            .setItemSpacing(ResourcesUtils.getDimension(context, R.dimen.home_banner_item_spacing).toInt()))

        // Both callbacks capture this call's bannerList, so after a rebind they look up positions
        // in the new list.
        binding.bannerView.setBannerViewItemClick { onBannerClick(bannerList, this, it) }
        binding.bannerView.setBannerViewShow { onBannerShow(bannerList, this, it) }

        // A single banner keeps auto-scroll stopped; two or more start it before the banners are
        // handed over.
        if (bannerList.size <= 1) {
            binding.bannerView.stopAutoScroll()
        } else {
            binding.bannerView.startAutoScroll()
        }
        binding.bannerView.setBanners(bannerList)
    }

    private fun onBannerShow(
        bannerList: ArrayList<Banner>,
        homeBannerView: HomeBannerView,
        pageIndex: Int
    ) {
        // Indices outside the list, negatives included, are dropped without logging.
        if (pageIndex < 0 || bannerList.size <= pageIndex) {
            return
        }
        val banner = bannerList[pageIndex]
        val route = banner.getRoute()
        var name: String?
        // Take the url starting at "http"; web routes carry it URL-encoded
        if (!TextUtils.isEmpty(route) && route!!.contains("http")) {
            name = route.substring(route.indexOf("http"), route.length)
            if (route.contains("/web")) {
                try {
                    name = URLDecoder.decode(name, "utf-8")
                } catch (ex: UnsupportedEncodingException) {
                    ex.printStackTrace()
                } catch (ex: IllegalArgumentException) {
                    ex.printStackTrace()
                }
            }
        } else if (banner.getType() == 1) {
            name = banner.getUrl()
        } else if (banner.getType() == 3) {
            name = banner.getUrlData().getNewUrl()
        } else {
            name = ""
        }

        name = UrlUtils.simplifyUrl(name)

        // Page 0 with the simplified name N gives an id beginning "BNR-1-N-"; an empty name falls
        // back to the raw route.
        val eventId = String.format(
            Locale.getDefault(),
            "BNR-%d-%s-\u5c55\u793a",
            pageIndex + 1, if (!TextUtils.isEmpty(name)) name else route
        )
        UMAnalyticsHelper.onEvent(
            homeBannerView.context,
            "Touch_Users",
            eventId
        )

    }

    private fun onBannerClick(
        bannerList: ArrayList<Banner>,
        homeBannerView: HomeBannerView,
        bnner: Banner
    ): Boolean {

        // The position is recovered by matching route and picture. return@forEachIndexed only
        // skips to the next element, so with duplicate banners the last match wins. With no match
        // the value stays -1 and is reported as order 0.
        var pageIndex = -1
        bannerList.forEachIndexed { index, banner ->
            if (TextUtils.equals(banner.getRoute(), bnner.getRoute()) && TextUtils.equals(
                    banner.getPicture(),
                    bnner.getPicture()
                )
            ) {
                pageIndex = index
                return@forEachIndexed
            }
        }

        val route = bnner.getRoute()
        var url: String?
        // Take the url starting at "http"; web routes carry it URL-encoded
        if (!TextUtils.isEmpty(route) && route!!.contains("http")) {
            url = route.substring(route.indexOf("http"), route.length)
            if (route.contains("/web")) {
                try {
                    url = URLDecoder.decode(url, "utf-8")
                } catch (ex: UnsupportedEncodingException) {
                    ex.printStackTrace()
                } catch (ex: IllegalArgumentException) {
                    ex.printStackTrace()
                }

            }
        } else {
            if (bnner.getType() == 1) {
                url = bnner.getUrl()
            } else if (bnner.getType() == 3) {
                url = bnner.getUrlData().getNewUrl()
            } else {
                url = ""
            }
        }

        // The element report goes out before the Touch_Users event and carries the same 1-based
        // order.
        UMAnalyticsHelper.reportElementEvent(
            homeBannerView.context,
            false,
            2,
            Util.createParams("banner_order", pageIndex + 1),
            "1.2_Homepage_page.2_Default_area.2_A512806_ele"
        )
        val name = UrlUtils.simplifyUrl(url)
        val eventId = String.format(
            Locale.getDefault(),
            "BNR-%d-%s-\u70b9\u51fb",
            pageIndex + 1,
            if (!TextUtils.isEmpty(name)) name else route
        )

        UMAnalyticsHelper.onEvent(
            homeBannerView.context,
            "Touch_Users",
            eventId
        )

        // Always false; what the carousel does with that value is decided by ShadowedBannerView.
        return false
    }

    companion object
}
