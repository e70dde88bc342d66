/*
 * Builds the five-tab junior bottom navigation, decides what the fourth tab shows, and reacts to
 * taps on the tabs. The constructor inflates the menu, registers this object for both selection
 * and reselection, styles the tabs, sets the fourth item from the award flag and may add a badge
 * to it. getMenuItems returns fragments in the order of the indices that onNavigationItemSelected
 * assigns. A list position, selectedIndex and the value passed to itemListener and updateImmersion
 * therefore all name the same tab.
 */
package com.rendavel.main.menu

import android.content.Context
import android.text.TextUtils
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rendavel.main.R
import com.rendavel.main.viewmodel.JuniorMainViewModel
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.skin.ChangeIconHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.Util
import com.obvalia.utils.storage.AppKeyValueStore
import de.greenrobot.event.EventBus

class JuniorMainMenu(
    context: Context,
    bottomNavigation: BottomNavigationView,
    viewModel: JuniorMainViewModel,
    isAwardTypeTab: Boolean
) : AbsMainMenuView(context, bottomNavigation, viewModel) {
    companion object {
        /**
         * Built once when the companion is initialised, from getShareBaseUrl(false). referralUrl
         * falls back to it.
         */
        private val REFERRAL_URL =
            "${RendaVelShareUrlSuffix.getShareBaseUrl(false)}/main/activity/referral/poster?gname=secondmaker&position=apptab&showhead=true&rendavel_fullscreen=1&disable_back_icon=1&hide_close_button=true"
    }

    /**
     * Index of the last recognised tab, starting at 0, the home tab. An unknown item id leaves it
     * unchanged.
     */
    private var selectedIndex = 0
    private val awardTabEnabled: Boolean

    init {
        this.awardTabEnabled = isAwardTypeTab
        bottomNavigation.inflateMenu(R.menu.menu_junior_main)
        bottomNavigation.setOnItemSelectedListener(this)
        bottomNavigation.setOnItemReselectedListener(this)
        bottomNavigation.setItemIconSizeRes(R.dimen.junior_main_tab_icon_size)
        bottomNavigation.setItemTextAppearanceActive(R.style.JuniorMainTabTextActive)
        bottomNavigation.setItemTextAppearanceInactive(R.style.JuniorMainTabTextInactive)

        // Must follow inflateMenu, because the menu is empty before it. Position 3 is the item
        // whose icon and title follow awardTabEnabled.
        val item = bottomNavigation.menu.getItem(3)
        if (awardTabEnabled) {
            item.setIcon(R.drawable.ic_tab_award)
            item.setTitle(R.string.tab_award)
        } else {
            item.setIcon(R.drawable.ic_tab_recommend)
            item.setTitle(R.string.tab_recommend)
        }
        updateAwardTabBadge()
    }

    // The online config may supply its own referral path; otherwise the default poster page is used
    private val referralUrl: String
        get() {
            // Read on every access. A null or empty value selects REFERRAL_URL; any other value is
            // appended to the base URL, so "/a/b" gives base + "/a/b".
            val entrance = OnlineConfig.getInstance().getString("junior_home_referral_tab")
            return if (TextUtils.isEmpty(entrance)) {
                REFERRAL_URL
            } else {
                "${RendaVelShareUrlSuffix.getShareBaseUrl(false)}${entrance}"
            }
        }

    override fun getPrimaryItemId(): Int = 1

    override fun getSecondaryItemId(): Int = 2

    override fun getCustomItemId(): Int = 1

    override fun getImmersiveItemId(): Int = 4

    override fun getUpdateItemId(): Int = 4

    /**
     * Maps a tab index to an ARouter route. Index 0 and any index outside 1 to 4 fall through to
     * the home route. The as? casts turn a route that yields no Fragment into null.
     */
    private fun createFragment(which: Int): Fragment? {
        when (which) {
            1 -> return ARouter.getInstance().build("/main/junior/course").navigation() as? Fragment
            2 -> return ARouter.getInstance().build("/message/fragment/list")
                .withBoolean("fragmentShowNavBack", false).navigation() as? Fragment

            // Follows the same flag as menu item 3, so this fragment matches the icon and title
            // set in init.
            3 -> return if (awardTabEnabled) {
                ARouter.getInstance().build("/webview/web/fragment/palfishwebview")
                    .withBoolean("fragmentShowNavBar", false)
                    .withString("url", referralUrl)
                    .withBoolean("lazyinit", true)
                    .navigation() as? Fragment
            } else {
                ARouter.getInstance().build("/main/junior/rec/advertise/compose").navigation() as? Fragment
            }

            4 -> return ARouter.getInstance().build("/my/fragment/junior_my").navigation() as? Fragment
            else -> return ARouter.getInstance().build("/junior/fragment/home/compose").navigation() as? Fragment
        }
    }

    // Shows the badge on the award tab at most once per day
    private fun updateAwardTabBadge() {
        // For example, a time saved yesterday evening and a call this morning fall on different
        // days, so item 3 gets a badge view and now is stored. A second construction later today
        // adds nothing.
        val lastTimestamp = AppKeyValueStore.getLong("showAwardTabBadgeTime")
        if (awardTabEnabled && !TimeUtil.isSameDay(lastTimestamp, System.currentTimeMillis())) {
            addItemView(3)
            AppKeyValueStore.putLong("showAwardTabBadgeTime", System.currentTimeMillis())
        }
    }

    /**
     * Each lazy delegate is read while the list is built, so all five fragments are created during
     * this call.
     */
    override fun getMenuItems(): List<Fragment?> {
        val homeFragment by lazy { createFragment(0) }
        val schoolFragment by lazy { createFragment(1) }
        val msgCenterFragment by lazy { createFragment(2) }
        val awardFragment by lazy { createFragment(3) }
        val myFragment by lazy { createFragment(4) }
        return mutableListOf(
            homeFragment,
            schoolFragment,
            msgCenterFragment,
            awardFragment,
            myFragment
        )
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Runs before the branch, so every selection reapplies the tab text colours, even one with
        // an unknown id.
        ChangeIconHelper.getInstance().applyTabTextColors(bottomNavigation)
        when (item.itemId) {
            R.id.tab_junior_home -> {
                selectedIndex = 0
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "首页-Tab点击")

                UMAnalyticsHelper.reportBuriedEvent(
                    context,
                    false,
                    2,
                    Util.toJsonString("refer_url", "unknown"),
                    "1.2_Homepage_page.2_Default_area.2_A608454_ele"
                )
                ChangeIconHelper.getInstance().applyTabIcon(0, "home_tab_icon_choose", bottomNavigation)
            }

            R.id.tab_junior_course -> {
                selectedIndex = 1
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "帮助中心-Tab点击")
            }

            R.id.tab_junior_message -> {
                selectedIndex = 2
                UMAnalyticsHelper.reportBuriedEvent(
                    context,
                    false,
                    2,
                    Util.toJsonString("refer_url", "unknown"),
                    "1.2_A514329_page.2_Default_area.2_A514330_ele"
                )
                ChangeIconHelper.getInstance().applyTabIcon(2, "class_log_tab_icon_choose", bottomNavigation)
                viewModel.requestTips(true)
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "预约上课-Tab点击")
            }

            R.id.tab_junior_award -> {
                selectedIndex = 3
                ChangeIconHelper.getInstance().applyTabIcon(3, "star_shop_tab_icon_choose", bottomNavigation)
                // selectedIndex is 3 here, so this removes the badge view that updateAwardTabBadge
                // added at that position.
                removeItemView(selectedIndex)
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "推荐有礼-Tab点击")
            }

            R.id.tab_junior_my -> {
                selectedIndex = 4
                removeItemView(getUpdateItemId())
                openOfficialWechat(0)
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "我的-Tab点击")
                ChangeIconHelper.getInstance().applyTabIcon(4, "my_tab_icon_choose", bottomNavigation)
            }
        }

        // An unmatched id reaches this point with the previous index, so the last recognised tab
        // is reported again.
        itemListener?.invoke(selectedIndex)
        updateImmersion(selectedIndex)
        return true
    }

    /**
     * Only the home and course tabs react to a second tap, each by posting its own refresh event.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        when (item.itemId) {
            R.id.tab_junior_home -> {
                EventBus.getDefault().post(Event(HomePageEventType.RefreshHomePage))
            }

            R.id.tab_junior_course -> {
                EventBus.getDefault().post(Event(HomePageEventType.RefreshHomeCourse))
            }
        }
    }
}
