/*
 * Builds the five-tab bottom navigation for the junior main screen. The init block inflates the
 * menu and registers this object as the selection listener. getFragmentList supplies one routed
 * fragment per tab in position order, and onNavigationItemSelected maps each menu id to the same
 * positions. The help and shopping tabs load a URL into the shared web view fragment, while home,
 * course and my come from their own routes. A private selectedIndex, starting at home, tells a
 * repeat tap, which posts a refresh event, from a switch, which is written to the base class's
 * currentTabPosition.
 */
package com.obvalia.main.menu

import android.content.Context
import android.view.MenuItem
import androidx.fragment.app.Fragment
import cn.obvalia.main.R
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.belrano.baselogic.constants.HomePageEventType
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix
import com.belrano.baselogic.skin.ChangeIconHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.main.viewmodel.JuniorMainViewModel
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import java.util.Locale

/**
 * The constructor parameters are not properties, so context, container and viewModel used in the
 * methods below are the base class's members filled from these arguments.
 */
class JuniorMainMenu(
    context: Context,
    container: BottomNavigationView,
    viewModel: JuniorMainViewModel
) :
    AbsMainMenuView(context, container, viewModel) {

    init {
        // Inflating here means the item ids matched in onNavigationItemSelected exist as soon as
        // the object is built.
        container.inflateMenu(R.menu.menu_junior_main)
        // Unless a reselect listener is registered, a tap on the already selected item also
        // reaches onNavigationItemSelected, and the refresh branches below rely on that.
        container.setOnItemSelectedListener(this)
    }

    /**
     * List position i must equal the tab's MAIN_TAB_POSITION value: 0 home, 1 help, 2 course, 3
     * shopping, 4 my. Each call resolves every route again instead of reusing earlier fragments.
     */
    override fun getFragmentList(): List<Fragment> {
        val List = mutableListOf<Fragment>()
        List.add(getFragmentList(0))
        List.add((getFragmentList(1)))
        List.add(getFragmentList(2))
        List.add(getFragmentList(3))
        List.add(getFragmentList(4))
        return List
    }

    /**
     * Index 0, and any value outside 1 to 4, falls to the else branch and yields the home
     * fragment. Each branch casts the routed result, so a route that resolves to null or to a
     * non-Fragment object throws here.
     */
    private fun getFragmentList(index: Int): Fragment {
        return when (index) {
            MAIN_TAB_POSITION_HELP -> {
                // Both query flags are appended after "?", so the formatted URL is
                // "<base>?rendavel_fullscreen=1&disable_back_icon=1". This assumes buildUrl()
                // returns a URL without its own query string.
                val url = String.format(
                    Locale.getDefault(),
                    "%s?%s",
                    RendaVelAppUrlSuffix.kHelpCenter.buildUrl(),
                    "rendavel_fullscreen=1&disable_back_icon=1"
                )
                // The web view fragment reads its page from the url extra, and fragmentShowNavBar
                // false hides its own navigation bar inside the tab.
                val palfishwebview =
                    ARouter.getInstance().build("/webview/web/fragment/palfishwebview")
                        .withBoolean("fragmentShowNavBar", false)
                        .withString("url", url)
                        .navigation()
                palfishwebview as Fragment
            }
            MAIN_TAB_POSITION_COURSE -> {
                val RJuniorAfterClassMyCourseFragment =
                    ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation()
                RJuniorAfterClassMyCourseFragment as Fragment
            }
            MAIN_TAB_POSITION_SHOPPING -> {
                // Built the same way as the help URL, but with the shop's base: "<shop
                // base>?rendavel_fullscreen=1&disable_back_icon=1".
                val url = String.format(
                    Locale.getDefault(),
                    "%s?%s",
                    RendaVelAppUrlSuffix.kStarShoppingUrl.buildUrl(),
                    "rendavel_fullscreen=1&disable_back_icon=1"
                )
                val palfishwebview =
                    ARouter.getInstance().build("/webview/web/fragment/palfishwebview")
                        .withBoolean("fragmentShowNavBar", false)
                        .withString("url", url)
                        .navigation()
                palfishwebview as Fragment
            }
            MAIN_TAB_POSITION_MY -> {
                val fragmentClass = ARouter.getInstance()
                    .build("/talk/module/my/fragment/juniormy").navigation()
                fragmentClass as Fragment
            }
            else -> {
                val PeakWordsHomeFragment =
                    ARouter.getInstance().build("/junior/fragment/home").navigation()
                PeakWordsHomeFragment as Fragment
            }
        }
    }

    /**
     * Each branch first reports the position to onItemSelectListener and only then updates
     * currentTabPosition. Returning true for every id, including unmatched ones, tells
     * BottomNavigationView to show the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Reapplies the skin to the whole bar before a branch swaps in the chosen tab's icon with
        // applyTabIcon.
        ChangeIconHelper.getInstance().applyBottomNavigation(container)
        when (item.itemId) {
            R.id.junior_home -> {
                onItemSelectListener?.invoke(MAIN_TAB_POSITION_HOME)
                UMAnalyticsHelper.onEvent(context, "First_Page", "页面进入")
                UMAnalyticsHelper.reportElementEvent(
                    context,
                    false,
                    2,
                    Util.buildJsonString(
                        "refer_url",
                        "unknown"
                    ), "1.2_Homepage_page.2_Default_area.2_A608454_ele"
                )
                // Worked case: selectedIndex starts at 0, so the very first Home tap posts
                // RefreshHomePage. After a move to Course (selectedIndex 2), a Home tap instead
                // sets currentTabPosition to 0.
                if (selectedIndex == MAIN_TAB_POSITION_HOME) {
                    EventBus.getDefault().post(Event(HomePageEventType.RefreshHomePage))
                } else {
                    currentTabPosition = MAIN_TAB_POSITION_HOME
                }
                selectedIndex = MAIN_TAB_POSITION_HOME
                ChangeIconHelper.getInstance()
                    .applyTabIcon(0, "home_tab_icon_choose", container)
            }
            // Help records a switch but posts no refresh event and applies no selected icon, so a
            // re-tap only calls the listener again.
            R.id.junior_help -> {
                onItemSelectListener?.invoke(MAIN_TAB_POSITION_HELP)
                if (selectedIndex != MAIN_TAB_POSITION_HELP) {
                    currentTabPosition = MAIN_TAB_POSITION_HELP
                }
                selectedIndex = MAIN_TAB_POSITION_HELP
            }
            R.id.junior_course -> {
                onItemSelectListener?.invoke(MAIN_TAB_POSITION_COURSE)
                UMAnalyticsHelper.reportElementEvent(
                    context,
                    false,
                    2,
                    Util.buildJsonString(
                        "refer_url",
                        "unknown"
                    ), "1.2_A514329_page.2_Default_area.2_A514330_ele"
                )
                if (selectedIndex == MAIN_TAB_POSITION_COURSE) {
                    EventBus.getDefault().post(Event(HomePageEventType.RefreshHomeCourse))
                } else {
                    currentTabPosition = MAIN_TAB_POSITION_COURSE
                }
                selectedIndex = MAIN_TAB_POSITION_COURSE
                ChangeIconHelper.getInstance()
                    .applyTabIcon(2, "class_log_tab_icon_choose", container)
                // Requested on every course tap, whether it is a switch or a repeat, after the
                // icon is applied.
                viewModel.getClassReportTips(true)
            }
            R.id.junior_shopping -> {
                onItemSelectListener?.invoke(MAIN_TAB_POSITION_SHOPPING)
                if (selectedIndex == MAIN_TAB_POSITION_SHOPPING) {
                    EventBus.getDefault().post(Event(HomePageEventType.RefreshCoinMall))
                } else {
                    currentTabPosition = MAIN_TAB_POSITION_SHOPPING
                }
                selectedIndex = MAIN_TAB_POSITION_SHOPPING
                ChangeIconHelper.getInstance()
                    .applyTabIcon(3, "star_shop_tab_icon_choose", container)
            }
            R.id.junior_my -> {
                onItemSelectListener?.invoke(MAIN_TAB_POSITION_MY)

                // The badge is hidden and its flag cleared on every My tap, even when My is
                // already selected.
                hideBadgeView()
                showBadgeView = false
                UMAnalyticsHelper.onEvent(context, "my_tab", "页面进入")
                // Both fields are set inside the check here, which ends in the same state as the
                // other branches, since an equal selectedIndex needs no reassignment.
                if (selectedIndex != MAIN_TAB_POSITION_MY) {
                    currentTabPosition = MAIN_TAB_POSITION_MY
                    selectedIndex = MAIN_TAB_POSITION_MY
                }
                ChangeIconHelper.getInstance()
                    .applyTabIcon(4, "my_tab_icon_choose", container)
            }
        }
        return true
    }

    /**
     * Both 4s equal MAIN_TAB_POSITION_MY, the tab whose tap clears the badge. These indexes must
     * change along with any reordering of the menu.
     */
    override fun getImmersionControlIndex(): Int = 4


    override fun getBadgeViewIndex(): Int = 4

    /**
     * Both 2s equal MAIN_TAB_POSITION_COURSE, the tab that requests class report tips.
     */
    override fun getMessageCoinViewIndex(): Int = 2

    override fun getClassReportTipBaseIndex(): Int = 2

    /**
     * These values are list indexes into getFragmentList() and also the first argument to
     * applyTabIcon. Help sits at 1 even though it is declared last.
     */
    companion object {
        private const val MAIN_TAB_POSITION_HOME = 0
        private const val MAIN_TAB_POSITION_COURSE = 2
        private const val MAIN_TAB_POSITION_SHOPPING = 3
        private const val MAIN_TAB_POSITION_MY = 4
        private const val MAIN_TAB_POSITION_HELP = 1
    }

    /**
     * Holds the last tab handled by this menu, separate from the base class's currentTabPosition,
     * so that a repeat tap can be told apart from a switch.
     */
    private var selectedIndex: Int = 0
}
