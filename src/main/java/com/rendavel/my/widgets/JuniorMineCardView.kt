package com.rendavel.my.widgets

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.my.R
import com.rendavel.my.adapter.MineNormalModel
import com.rendavel.my.adapter.MyMineAdapter
import com.rendavel.my.adapter.MyMineNormalAdapter
import com.obvalia.baselogic.PackageDownload
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.Util

/**
 * Passes a null Context to FrameLayout, and activity and recyclerView start as null, so every use
 * of them must tolerate null.
 */
class JuniorMineCardView protected constructor() :
    FrameLayout(null), ItemClickPresenter<MineNormalModel> {

    private var recyclerView : RecyclerView? = null
    private var activity : Activity? = null

    /**
     * Decides which items createDiscoverItems builds; it only takes effect on the next
     * setDiscoverContainerAdData call.
     */
    private var oralCourseRights = false

    private fun followOfficialAccount() {
        UMAnalyticsHelper.onEventGlobal("my_tab", "关注伴鱼公众号按钮点击")
        val isPackage = AppInstanceHelper.getAppHelper().isPackage()
        val isPackageIndia = AppInstanceHelper.getAppHelper().isPackageIndia()
        val isIndian = AppInstanceHelper.getAppHelper().isIndian()
        // Without WeChat installed no route opens, and only a toast is shown.
        if (WeiXinHelper.isWeChatInstalled(context)) {
            // The isIndian check comes before the package checks, so it wins when both are true.
            if (isIndian) {
                UMAnalyticsHelper.onEventGlobal(
                    "offical_account_landing_guide",
                    "math_center_vx"
                )
                val url = "/weixin/miniprogram?id=gh_a3f365d7e63c&path=pages%2Fbind%2Findex&needautocode=true"
                RouterConstants.openRoute(
                    activity,
                    url,
                    Param()
                )
            } else if (isPackage || isPackageIndia) {
                RouterConstants.openRoute(
                    activity,
                    RendaVelAppUrlSuffix.kFollowRendaVelWeChat_J.value(),
                    Param()
                )
            } else {
                openWebUrl(
                    RendaVelAppUrlSuffix.kFollowRendaVelWeChat.value()
                )
            }

        } else {
            RendavelToastUtils.showLongRes(R.string.v)
        }
    }

    private fun handleModel(normalModel: MineNormalModel) : Boolean {
        // Empty log tags are skipped so that no blank analytics event is sent.
        if (!TextUtils.isEmpty(normalModel.logTag)) {
            UMAnalyticsHelper.onEventGlobal("my_tab", normalModel.logTag)
        }
        // This match is on the display title, so renaming the item sends it down the generic route
        // path.
        if (normalModel.title == "伴鱼阅读") {
            PackageDownload.openOrDownload(context, "com.rendavel.reading.camp")
            return true
        }
        // Returns whether the route opened; onItemClick ignores this result.
        return RouterConstants.openRoute(activity, normalModel.route, normalModel.routeParam).isSuccess()
    }

    /**
     * Must be assigned before setMyContainerAdData or the poster presenter runs, otherwise access
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var myAdapter : MyMineAdapter

    private lateinit var discoverAdapter : MyMineNormalAdapter

    private fun openMineRoute(route: String) {
        RouterConstants.openRoute(activity, route, Param())
        UMAnalyticsHelper.reportBuriedEvent(activity, false, 2, Util.toJsonString("refer_url", ""), "1.2_Me_kid_page.2_Default_area.2_A608529_ele")
    }

    private fun openCoupon() {
        ARouter.getInstance().build("/pay/coupon/mycoupon").navigation()
        UMAnalyticsHelper.onEventGlobal("my_tab", "优惠券按钮点击")
        UMAnalyticsHelper.reportBuriedEvent(activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_Me_kid_page.2_Default_area.2_A514469_ele")
    }

    private fun openWallet() {
        RouterConstants.openRoute(activity, "/wallet/activity/my", Param())
        UMAnalyticsHelper.onEventGlobal("my_tab", "立即充值/账户充值 按钮点击")
        UMAnalyticsHelper.reportBuriedEvent(activity, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_Me_kid_page.2_Default_area.2_A514468_ele")
    }

    private fun openWebUrl(url : String) {
        RouterConstants.openWebUrl(activity, url, Param())
    }

    /**
     * Position is 1-based; for example, the first poster maps to A512778. Values outside 1..9
     * report nothing.
     */
    internal fun reportCardClick(position : Int) {
        var pageId : String?
        when(position) {
            1 -> pageId = "1.2_Me_kid_page.2_Default_area.2_A512778_ele"
            2 -> pageId = "1.2_Me_kid_page.2_Default_area.2_A512779_ele"
            3 -> pageId = "1.2_Me_kid_page.2_Default_area.2_A512780_ele"
            4 -> pageId = "1.2_Me_kid_page.2_Default_area.2_A512781_ele"
            5 -> pageId = "1.2_Me_kid_page.2_Default_area.2_A512782_ele"
            6 -> pageId = "1.2_Me_kid_page.2_Default_area.2_A512783_ele"
            7 -> pageId = "1.2_Me_kid_page.2_Default_area.2_A512784_ele"
            8 -> pageId = "1.2_Me_kid_page.2_Default_area.2_A512785_ele"
            9 -> pageId = "1.2_Me_kid_page.2_Default_area.2_A512786_ele"
            else -> pageId = null
        }

        if (!TextUtils.isEmpty(pageId)) {
            UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString(), pageId!!)
        }
    }

    override fun onItemClick(v: View, item: MineNormalModel) {
        // Ids 1, 2, 6 and 9 ignore the item's own route, while -1 and 3 use it through
        // handleModel.
        when (item.id) {
            -1 -> {
                handleModel(item)
            }
            1 -> {
                // With no activity attached, no app opens, but the click is still reported.
                activity?.let { PackageDownload.openReadingApp(it) }
                UMAnalyticsHelper.reportBuriedEvent(
                    activity,
                    false,
                    2,
                    Util.toJsonString("refer_url", "unknown"),
                    "1.2_Me_kid_page.2_Default_area.2_A514466_ele"
                )
            }
            2 -> {
                activity?.let { PackageDownload.openPhonicsApp(it) }
                UMAnalyticsHelper.reportBuriedEvent(
                    activity,
                    false,
                    2,
                    Util.toJsonString("refer_url", "unknown"),
                    "1.2_Me_kid_page.2_Default_area.2_A514467_ele"
                )
            }
            3 -> {
                UMAnalyticsHelper.onEventGlobal("my_tab", "“我的” 小屋点击进入")
                handleModel(item)
            }
            4 -> {
                openWallet()
            }
            5 -> {
                openCoupon()
            }
            6 -> {
                openMineRoute(item.route)
            }
            7 -> {
                ARouter.getInstance().build("/message/activity/list").navigation()
            }
            8 -> {
                followOfficialAccount()
            }
            9 -> {
                RouterConstants.openRoute(activity, "/tina_parent/speaking/course_list", Param())
            }
        }
    }

    /**
     * 给那个单独的发现，单独更新用的
     */
    fun setDiscoverContainerAdData(adList: ArrayList<Poster>) {
        // An empty ad list leaves the discover list unchanged, keeping any previous items.
        if (adList.isEmpty()) {
            return
        }
        val list = MyMineNormalAdapter.createDiscoverItems(oralCourseRights)
        val listAd = adList.map {
            MineNormalModel(imageUrl = it.imageUrl, title = it.title, route = it.route, logTag = it.title,
                isLottie = it.isLottie)
        }
        // Ads go first, ahead of the fixed discover items.
        list.addAll(0, listAd)

        // Only the adapter's list is replaced; no notify call is made here.
        this.discoverAdapter.list.clear()
        this.discoverAdapter.list.addAll(list)
    }

    fun setMyContainerAdData(adList: ArrayList<Poster>) {
        // The card is hidden when there are no posters, and the old list is kept.
        if (adList.isEmpty()) {
            recyclerView?.visibility = View.GONE
            return
        }
        recyclerView?.visibility = View.VISIBLE
        this.myAdapter.list.clear()
        this.myAdapter.list.addAll(adList)
    }

    fun setOralCourseRights(oralCourseRights: Boolean) {
        this.oralCourseRights = oralCourseRights
    }
}
