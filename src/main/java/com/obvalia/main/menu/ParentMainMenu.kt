/*
 * Builds a five-tab bottom navigation from the parent menu resource, whose items are matched by
 * the junior_ item ids. getFragmentList routes home, help, course, shopping and my fragments in
 * position order through ARouter, and onNavigationItemSelected maps taps to those positions. Help
 * and shopping are web pages shown in the shared web view fragment, and the shopping URL carries
 * an extra source=3 parameter. A private selectedIndex separates a repeat tap, which posts a
 * refresh event, from a switch, which sets the base class's currentTabPosition.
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
 * Context, container and viewModel are handed to AbsMainMenuView, and the methods below reach them
 * through the base class.
 */
class ParentMainMenu(
    context: Context,
    container: BottomNavigationView,
    viewModel: JuniorMainViewModel
) : AbsMainMenuView(context, container, viewModel) {
    init {
        // The menu resource must provide the junior_home, junior_help, junior_course,
        // junior_shopping and junior_my ids, or taps fall through the when without any effect.
        container.inflateMenu(R.menu.menu_parent_main)
        // Registering this object routes every tap, including a tap on the current item when no
        // reselect listener exists, to onNavigationItemSelected.
        container.setOnItemSelectedListener(this)
    }

    /**
     * Order matters: entry i is the fragment for tab position i, with 0 home, 1 help, 2 course, 3
     * shopping and 4 my.
     */
    override fun getFragmentList(): List<Fragment> =
        mutableListOf(
            getFragmentList(0),
            getFragmentList(1),
            getFragmentList(2),
            getFragmentList(3),
            getFragmentList(4)

        )

    /**
     * Every value not matched by a constant, 0 included, produces the home fragment. The casts
     * throw if a route resolves to null or to a non-Fragment object.
     */
    private fun getFragmentList(index: Int): Fragment {
        return when (index) {
            MAIN_TAB_POSITION_HELP -> {
                // Yields "<help base>?rendavel_fullscreen=1&disable_back_icon=1". Only %s
                // placeholders are used, so the locale does not change the text.
                val url =
                    String.format(
                        Locale.getDefault(), "%s?%s",
                        RendaVelAppUrlSuffix.kHelpCenter.buildUrl(),
                        "rendavel_fullscreen=1&disable_back_icon=1"
                    )
                // The web view fragment loads the url extra, with its own navigation bar turned
                // off by fragmentShowNavBar false.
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
                // Differs from the help URL only by the base and the trailing &source=3.
                val url =
                    String.format(
                        Locale.getDefault(), "%s?%s",
                        RendaVelAppUrlSuffix.kStarShoppingUrl.buildUrl(),
                        "rendavel_fullscreen=1&disable_back_icon=1&source=3"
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
     * 4 is MAIN_TAB_POSITION_MY, and 2 in the overrides below is MAIN_TAB_POSITION_COURSE. Keep
     * these in step with the constants.
     */
    override fun getBadgeViewIndex(): Int = 4

    override fun getMessageCoinViewIndex(): Int = 2

    override fun getImmersionControlIndex(): Int = 4


    override fun getClassReportTipBaseIndex(): Int = 2


    /**
     * These constants are both fragment list indexes and applyTabIcon indexes. Help is 1 despite
     * being listed last.
     */
    companion object {
        private const val MAIN_TAB_POSITION_HOME = 0
        private const val MAIN_TAB_POSITION_COURSE = 2
        private const val MAIN_TAB_POSITION_SHOPPING = 3
        private const val MAIN_TAB_POSITION_MY = 4
        private const val MAIN_TAB_POSITION_HELP = 1
    }

    /**
     * Starts at home (0), so the first Home tap is treated as a repeat and posts a refresh.
     */
    private var selectedIndex: Int = 0

    /**
     * Tab state is updated after onItemSelectListener runs. The method returns true for any id, so
     * the tapped item is always shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The bar-wide skin goes on first, and applyTabIcon then overrides the icon for the chosen
        // tab.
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
                // Worked case: Home to Shopping sets currentTabPosition 3 and selectedIndex 3. A
                // second Shopping tap then posts RefreshCoinMall and leaves currentTabPosition
                // alone.
                if (selectedIndex == MAIN_TAB_POSITION_HOME) {
                    EventBus.getDefault().post(Event(HomePageEventType.RefreshHomePage))
                } else {
                    currentTabPosition = MAIN_TAB_POSITION_HOME
                }
                selectedIndex = MAIN_TAB_POSITION_HOME
                ChangeIconHelper.getInstance()
                    .applyTabIcon(0, "home_tab_icon_choose", container)
            }
            // There is no analytics call, refresh event or icon change for help, only the switch
            // bookkeeping.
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
                // Runs on each course tap, including repeats.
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

                // Cleared unconditionally, so the badge stays hidden after any visit to My, even a
                // repeat tap.
                hideBadgeView()
                showBadgeView = false
                UMAnalyticsHelper.onEvent(context, "my_tab", "页面进入")
                // selectedIndex is only assigned when it differs, which leaves the same state as
                // assigning it always.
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
}
