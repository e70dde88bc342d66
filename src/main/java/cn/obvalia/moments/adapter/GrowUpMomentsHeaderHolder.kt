/*
 * Builds a header holding a shadowed banner carousel filled with posters from an advertise service
 * looked up through ARouter. The constructor inflates and tags the view, sizes and configures the
 * banner, hides its indicators and requests posters at once. loadPosters can also be called again
 * to refresh the posters. The success callback maps each poster to a Banner of image URL and
 * route, while an empty list or a failure hides the banner.
 */
package cn.obvalia.moments.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.cydevex.ResourcesUtils
import cn.obvalia.moments.R

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.banner.ShadowedBannerView
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster

import me.jessyan.autosize.utils.ScreenUtils

class GrowUpMomentsHeaderHolder(mContext: Context, parent: ViewGroup) {

    private val context = mContext
    private var banner: ShadowedBannerView? = null
    private var view: View

    init {
        view = LayoutInflater.from(mContext).inflate(R.layout.z, null)
        view.setTag(this)

        var screenWidth = ScreenUtils.getRawScreenSize(mContext)[0]
        val screenHeight = ScreenUtils.getRawScreenSize(mContext)[1]
        // Only pad mode in landscape narrows the banner width to 0.382 of the raw screen width, so
        // 2000 px gives 764; otherwise the full raw width is kept.
        if (PadManager.getInstance().isPadMode() && screenWidth > screenHeight) {
            screenWidth = (screenWidth * 0.382).toInt()
        }

        banner = view.findViewById(R.id.c)
        banner?.setOption(
            ShadowedBannerView.BannerOption(335, 110)
                .setPageMargin2(ResourcesUtils.getDimension2(context, R.dimen.w).toInt())
                .setPaddingOuter(ResourcesUtils.getDimension2(context, R.dimen.b).toInt())
                .setAspectWidth(ResourcesUtils.getDimension2(context, R.dimen.j).toInt())
                .setAspectHeight(ResourcesUtils.getDimension2(context, R.dimen.j).toInt())
                .setPaddingInner(ResourcesUtils.getDimension2(context, R.dimen.a).toInt())
                .setWidth(screenWidth)
        )
        banner?.hideIndicators()
        loadPosters()
    }

    fun getView(): View {
        return view
    }

    fun loadPosters() {
        // The service is resolved by route path and then cast, so the navigation must return an
        // AdvertiseService.
        val posterService = ARouter.getInstance().build("/advertise/service/getposter").navigation() as AdvertiseService
        // This is a one-element list holding 9, and only its first entry is passed on as the
        // requested position.
        val positions = arrayListOf<Int>(9)
        posterService.getJinGangPosters(
            positions[0],
            { posterArrayList ->
                onPostersLoaded(
                    positions[0],
                    posterArrayList
                )
            },
            { errorMsg -> onPostersFailed(errorMsg) }
        )
    }

    private fun onPostersLoaded(i: Int, posters: ArrayList<Poster>) {
        if (posters.size == 0) {
            banner?.visibility = View.GONE
        } else {
            val banners = ArrayList<Banner>()
            // Posters keep their order in the banner list.
            for (k in 0 until posters.size) {
                val url = posters[k].imageUrl
                val route = posters[k].route
                banners.add(Banner(url, route))
            }
            banner?.visibility = View.VISIBLE
            banner?.setBanners(banners)
        }
    }

    private fun onPostersFailed(errorMsg: String?) {
        banner?.visibility = View.GONE
    }
}
