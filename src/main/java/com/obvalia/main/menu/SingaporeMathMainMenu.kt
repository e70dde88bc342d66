/*
 * Builds a three-tab bottom navigation (home, course and my) from the Singapore math menu
 * resource, with the fragments routed through ARouter. The positions are 0 home, 1 course and 2
 * my, so the index overrides and applyTabIcon calls use 1 and 2 where the five-tab menus use 2 and
 * 4. onNavigationItemSelected reports each tap to onItemSelectListener, posts a refresh event on a
 * repeat tap of home or course, and sets the base class's currentTabPosition on a switch. A
 * private selectedIndex, starting at home, decides between the two.
 */
package com.obvalia.main.menu

import android.content.Context
import android.view.MenuItem
import androidx.fragment.app.Fragment
import cn.obvalia.main.R
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.belrano.baselogic.constants.HomePageEventType
import com.belrano.baselogic.skin.ChangeIconHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.main.viewmodel.JuniorMainViewModel
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class SingaporeMathMainMenu(
    context: Context,
    container: BottomNavigationView,
    viewModel: JuniorMainViewModel
) : AbsMainMenuView(context, container, viewModel) {
    init {
        // Inflated before the listener is set, so the ids matched in onNavigationItemSelected
        // exist from construction.
        container.inflateMenu(R.menu.menu_singapore_math_main)
        container.setOnItemSelectedListener(this)
    }

    /**
     * Three entries in position order: 0 home, 1 course, 2 my. Each call resolves the routes
     * again.
     */
    override fun getFragmentList(): List<Fragment> =
        mutableListOf(getFragmentList(0), getFragmentList(1), getFragmentList(2))

    /**
     * Index 0 and every unmatched value produce the home fragment. The casts throw when a route
     * gives null or a non-Fragment object.
     */
    private fun getFragmentList(index: Int): Fragment {
        return when (index) {
            MAIN_TAB_POSITION_COURSE -> {
                val RJuniorAfterClassMyCourseFragment =
                    ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation()
                RJuniorAfterClassMyCourseFragment as Fragment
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
     * 2 is MAIN_TAB_POSITION_MY here, the tab whose tap clears the badge, and
     * getImmersionControlIndex uses the same value.
     */
    override fun getBadgeViewIndex(): Int = 2

    /**
     * 1 is MAIN_TAB_POSITION_COURSE here, matching getClassReportTipBaseIndex below.
     */
    override fun getMessageCoinViewIndex(): Int = 1

    override fun getImmersionControlIndex(): Int = 2


    override fun getClassReportTipBaseIndex(): Int = 1


    /**
     * Values double as list indexes and applyTabIcon indexes, and must stay in step with the
     * overrides above.
     */
    companion object {
        private const val MAIN_TAB_POSITION_HOME = 0
        private const val MAIN_TAB_POSITION_COURSE = 1
        private const val MAIN_TAB_POSITION_MY = 2
    }

    /**
     * Begins at 0, so the first Home tap counts as a repeat and posts RefreshHomePage rather than
     * setting currentTabPosition.
     */
    private var selectedIndex: Int = 0

    /**
     * The skin is reapplied before any branch runs. Unmatched ids do nothing else, yet still
     * return true, which shows the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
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
                // Worked case: from Home, a Course tap sets currentTabPosition and selectedIndex
                // to 1. A second Course tap posts RefreshHomeCourse instead.
                if (selectedIndex == MAIN_TAB_POSITION_HOME) {
                    EventBus.getDefault().post(Event(HomePageEventType.RefreshHomePage))
                } else {
                    currentTabPosition = MAIN_TAB_POSITION_HOME
                }
                selectedIndex = MAIN_TAB_POSITION_HOME
                ChangeIconHelper.getInstance()
                    .applyTabIcon(0, "home_tab_icon_choose", container)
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
                // Icon index 1 here, against 2 in the five-tab menus, because course is the second
                // tab in this menu.
                ChangeIconHelper.getInstance()
                    .applyTabIcon(1, "class_log_tab_icon_choose", container)
                viewModel.getClassReportTips(true)
            }
            R.id.junior_my -> {
                onItemSelectListener?.invoke(MAIN_TAB_POSITION_MY)

                // Runs on every My tap, so the badge stays hidden even on a repeat tap.
                hideBadgeView()
                showBadgeView = false
                UMAnalyticsHelper.onEvent(context, "my_tab", "页面进入")
                // Both fields change only on a switch. On a repeat they already hold 2, so the
                // result matches the other branches.
                if (selectedIndex != MAIN_TAB_POSITION_MY) {
                    currentTabPosition = MAIN_TAB_POSITION_MY
                    selectedIndex = MAIN_TAB_POSITION_MY
                }

                ChangeIconHelper.getInstance()
                    .applyTabIcon(2, "my_tab_icon_choose", container)
            }
        }
        return true
    }
}
