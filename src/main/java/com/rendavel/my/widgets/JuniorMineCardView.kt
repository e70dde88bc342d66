/*
 * Builds a card from three stacked RecyclerViews: a 4-column poster grid, a linear list of entries
 * and a 4-column discover grid. Poster clicks go to JuniorMineCardViewPosterPresenter, which
 * routes and then calls reportCardClick with the poster's 1-based position. Clicks on both entry
 * lists come back to onItemClick, which dispatches on the item id. The hiddenIds set is shared
 * state: setItemVisibleWithText writes it, and setDiscoverContainerAdData filters every rebuilt
 * discover list through it. setOralCourseRights only takes effect at the next non-empty discover
 * rebuild.
 */
package com.rendavel.my.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.my.R
import com.rendavel.my.adapter.MineNormalModel
import com.rendavel.my.adapter.MyMineAdapter
import com.rendavel.my.adapter.MyMineNormalAdapter
import com.obvalia.baselogic.PackageDownload
import com.obvalia.baselogic.arse.PackageHelper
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
 * The card of the older "my" tab (MyFragment): the tab's posters (the operation area), its own
 * entries (wallet, coupons, ...) and the discover list, each a list of its own.
 */
class JuniorMineCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ItemClickPresenter<MineNormalModel> {

    /**
     * The poster grid; it is assigned in init and toggled by setMyContainerAdData and
     * setOperationVisible.
     */
    private var recyclerView : RecyclerView? = null
    /**
     * This is null when the context is not an Activity, and the routes then receive a null
     * activity.
     */
    private var activity : Activity? = context as? Activity
    private val normalRecyclerView = RecyclerView(context)
    private val discoverRecyclerView = RecyclerView(context)

    /** Ids of the entries the tab hid (setItemVisible); they stay out of both lists. */
    private val hiddenIds = mutableSetOf<Int>()

    /**
     * Still false when init builds the discover items, so the first discover list always uses
     * false.
     */
    private var oralCourseRights = false

    /**
     * Picks the follow target by channel, and only when WeChat is installed. The india channel
     * opens a mini-program route, package and package_india open the _J url, and any other channel
     * opens the web page. Without WeChat it shows a toast.
     */
    private fun followOfficialAccount() {
        // Logged before the install check, so taps are counted even when only the toast follows.
        UMAnalyticsHelper.onEventGlobal("my_tab", "关注伴鱼公众号按钮点击")
        val isPackage = "package" == PackageHelper.instance.getChannel()
        val isPackageIndia = "package_india" == PackageHelper.instance.getChannel()
        val isIndian = "india" == PackageHelper.instance.getChannel()
        if (WeiXinHelper.isWeChatInstalled(context)) {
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
                    RendaVelAppUrlSuffix.kFollowRendaVelWeChat_J.buildUrl(),
                    Param()
                )
            } else {
                openWebUrl(
                    RendaVelAppUrlSuffix.kFollowRendaVelWeChat.buildUrl()
                )
            }

        } else {
            RendavelToastUtils.showLongRes(R.string.v)
        }
    }

    /**
     * Logs the entry's tag if it has one. An entry whose title equals the given literal opens or
     * downloads that package and reports true. Every other entry reports whether its route opened.
     */
    private fun handleModel(normalModel: MineNormalModel) : Boolean {
        if (!TextUtils.isEmpty(normalModel.logTag)) {
            UMAnalyticsHelper.onEventGlobal("my_tab", normalModel.logTag)
        }
        if (normalModel.title == "伴鱼阅读") {
            PackageDownload.openOrDownload(context, "com.rendavel.reading.camp")
            return true
        }
        return RouterConstants.openRoute(activity, normalModel.route, normalModel.routeParam).isSuccess
    }

    internal lateinit var myAdapter : MyMineAdapter

    private lateinit var discoverAdapter : MyMineNormalAdapter

    private lateinit var normalAdapter : MyMineNormalAdapter

    /**
     * Builds the three adapters and the column. The adapters must exist before the setters run,
     * since the setters edit their lists.
     */
    init {
        myAdapter = MyMineAdapter(context)
        // The presenter gets a back-reference to this card so that it can reach myAdapter and
        // reportCardClick.
        myAdapter.setItemClickPresenter(JuniorMineCardViewPosterPresenter().also { it.view = this })
        normalAdapter = MyMineNormalAdapter(context, MyMineNormalAdapter.defaultItems())
        normalAdapter.setItemClickPresenter(this)
        // Uses oralCourseRights at its initial false.
        discoverAdapter = MyMineNormalAdapter(context, MyMineNormalAdapter.buildItems(oralCourseRights))
        discoverAdapter.setItemClickPresenter(this)
        val posters = RecyclerView(context)
        posters.layoutManager = GridLayoutManager(context, 4)
        posters.adapter = myAdapter
        recyclerView = posters
        normalRecyclerView.layoutManager = LinearLayoutManager(context)
        normalRecyclerView.adapter = normalAdapter
        discoverRecyclerView.layoutManager = GridLayoutManager(context, 4)
        discoverRecyclerView.adapter = discoverAdapter
        // The child order fixes the on-screen order: posters, entries, then discover.
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.addView(posters)
        column.addView(normalRecyclerView)
        column.addView(discoverRecyclerView)
        addView(column)
    }

    private fun openMineRoute(route: String) {
        RouterConstants.openRoute(activity, route, Param())
        // Reports with an empty refer_url, whereas the wallet and coupon reports send "unknown".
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
     * Maps a 1-based poster position to its analytics element id. Only positions 1 through 9
     * report. For example, the third poster gives 3 and its element id, while 0 (a poster not
     * found) or 10 reports nothing.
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
            // Reports with the card's context, not the activity.
            UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString(), pageId!!)
        }
    }

    /**
     * Dispatches on the item id: -1 and 3 go through handleModel, and 1 to 9 each have a fixed
     * action. A null item or any other id does nothing.
     */
    override fun onItemClick(view: View, item: MineNormalModel?) {
        item ?: return
        when (item.id) {
            -1 -> {
                handleModel(item)
            }
            1 -> {
                // The app is opened only when an Activity is available, but the analytics event
                // below is sent either way.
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
                // Logs an extra event before the shared handleModel path.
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
                // Unlike most ids, this one follows the item's own route.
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
        // An empty list leaves the discover list as it is, unlike the poster grid, which is hidden
        // on empty.
        if (adList.isEmpty()) {
            return
        }
        // The list is rebuilt from fresh items on every call, so repeated calls don't accumulate
        // ads.
        val list = MyMineNormalAdapter.buildItems(oralCourseRights)
        val listAd = adList.map {
            MineNormalModel(iconUrl = it.imageUrl, title = it.title, route = it.route, logTag = it.title,
                isLottie = it.isLottie)
        }
        // Ads go in front. For example, 2 posters and 6 built items give ads at indexes 0 and 1
        // and the items at 2 to 7.
        list.addAll(0, listAd)

        this.discoverAdapter.getList().clear()
        // Entries hidden earlier stay out of every rebuilt list.
        this.discoverAdapter.getList().addAll(list.filter { it.id !in hiddenIds })
    }

    /**
     * An empty list hides the grid and keeps its old contents. A non-empty list shows the grid and
     * replaces its contents.
     */
    fun setMyContainerAdData(adList: ArrayList<Poster>) {
        if (adList.isEmpty()) {
            recyclerView?.visibility = View.GONE
            return
        }
        // This shares the view with setOperationVisible, so whichever runs last sets the
        // visibility.
        recyclerView?.visibility = View.VISIBLE
        this.myAdapter.getList().clear()
        this.myAdapter.getList().addAll(adList)
    }

    fun setOralCourseRights(oralCourseRights: Boolean) {
        this.oralCourseRights = oralCourseRights
    }

    /** Shows or hides the entry with this item id (MyMineNormalAdapter.createItem's ids). */
    fun setItemVisible(id: Int, visible: Boolean) {
        setItemVisibleWithText(id, visible, null)
    }

    /** As setItemVisible; a shown entry takes text as its title when text is given. */
    fun setItemVisibleWithText(id: Int, visible: Boolean, text: String?) {
        // Both lists are edited in place through the adapters' backing lists.
        val lists = listOf(normalAdapter.getList(), discoverAdapter.getList())
        if (!visible) {
            // The id is remembered so that a later setDiscoverContainerAdData also leaves it out.
            hiddenIds.add(id)
            lists.forEach { list -> list.removeAll { it.id == id } }
            return
        }
        hiddenIds.remove(id)
        // A shown entry is rebuilt from createItem, so an earlier custom title is replaced unless
        // new text is given.
        val base = MyMineNormalAdapter.createItem(id)
        val item = if (text.isNullOrEmpty()) base else base.copy(title = text)
        // The normal list is checked first, so an id present in both lists is replaced only in the
        // normal list.
        val holder = lists.firstOrNull { list -> list.any { it.id == id } }
        if (holder == null) {
            // A missing entry is appended to the normal list. For example, hiding id 5 and then
            // showing it with text "X" puts an entry titled "X" at the end of the normal list,
            // even if it had been in discover.
            normalAdapter.getList().add(item)
        } else {
            holder[holder.indexOfFirst { it.id == id }] = item
        }
    }

    /** The operation area: the tab's poster list. */
    fun setOperationVisible(visible: Boolean) {
        recyclerView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDiscoverVisible(visible: Boolean) {
        discoverRecyclerView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
