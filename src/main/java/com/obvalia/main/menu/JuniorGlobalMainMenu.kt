/*
 * Bottom navigation menu that the factory picks for product 3 on the global channel. On creation
 * it inflates a four-tab menu, registers itself as the selection listener and sets the item text
 * colors. The tabs are home, course, help and my. Their fragments are fetched by route path in the
 * order of the position constants, which are also the indices passed to onItemSelectListener. Each
 * selection re-applies the skin icons, reports the position and logs analytics. It tracks
 * mSelectedIndex, so a repeat tap on home or course posts a refresh event instead of switching
 * immersion.
 */
package com.obvalia.main.menu

import android.content.Context
import android.content.res.ColorStateList
import android.view.MenuItem

import androidx.fragment.app.Fragment

import cn.cydevex.ResourcesUtils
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

class JuniorGlobalMainMenu(context: Context, container: BottomNavigationView, viewModel: JuniorMainViewModel) :
    AbsMainMenuView(context, container, viewModel) {

    init {
        container.inflateMenu(R.menu.menu_junior_global_main)
        container.setOnItemSelectedListener(this)
        // Arguments fill the selected, pressed and default states in that order, so selected and
        // pressed text is c_ff8000 and every other item is c_b2b2b2.
        container.itemTextColor = createColorStateList(
            ResourcesUtils.getColor(context, R.color.c_ff8000),
            ResourcesUtils.getColor(context, R.color.c_ff8000),
            ResourcesUtils.getColor(context, R.color.c_b2b2b2)
        )
    }

    /**
     * ColorStateList takes the first state set that matches, so the empty set in last place is the
     * fallback, and a selected item keeps the first color even while pressed.
     */
    private fun createColorStateList(uncheck: Int, pressed: Int, checked: Int): ColorStateList {
        val colors = intArrayOf(uncheck, pressed, checked)
        val states = arrayOfNulls<IntArray>(3)
        states[0] = intArrayOf(android.R.attr.state_selected)
        states[1] = intArrayOf(android.R.attr.state_pressed)
        states[2] = intArrayOf()
        return ColorStateList(states, colors)
    }

    /**
     * Starts at the home position, so the first home selection counts as a repeat tap and posts a
     * refresh rather than applying immersion.
     */
    private var mSelectedIndex = 0

    companion object {
        private const val MAIN_TAB_POSITION_HOME = 0
        private const val MAIN_TAB_POSITION_COURSE = 1
        private const val MAIN_TAB_POSITION_HELP = 2
        private const val MAIN_TAB_POSITION_MY = 3
    }

    /**
     * List order follows the position constants, so index 0 is home, 1 course, 2 help and 3 my.
     */
    override fun getFragmentList(): List<Fragment> {
        return listOf(
            getFragmentList(MAIN_TAB_POSITION_HOME),
            getFragmentList(MAIN_TAB_POSITION_COURSE),
            getFragmentList(MAIN_TAB_POSITION_HELP),
            getFragmentList(MAIN_TAB_POSITION_MY)
        )
    }

    private fun getFragmentList(index: Int): Fragment {
        return when (index) {
            MAIN_TAB_POSITION_COURSE -> {
                // The hard cast throws if the route yields null or something that is not a
                // Fragment.
                ARouter.getInstance().build("/main/global").navigation() as Fragment
            }
            MAIN_TAB_POSITION_HELP -> {
                // The help tab is a web view fragment with its nav bar turned off; its url is the
                // help center URL, then "?", then two fixed full-screen and back-icon flags.
                ARouter.getInstance().build("/webview/web/fragment/palfishwebview").withBoolean(
                    "fragmentShowNavBar", false
                ).withString(
                    "url",
                    String.format(
                        Locale.getDefault(), "%s?%s", RendaVelAppUrlSuffix.kHelpCenter.buildUrl(),
                        "rendavel_fullscreen=1&disable_back_icon=1"
                    )
                ).navigation() as Fragment
            }
            MAIN_TAB_POSITION_MY -> {
                ARouter.getInstance().build("/talk/module/my/fragment/juniormy").navigation() as Fragment
            }
            else -> {
                ARouter.getInstance().build("/junior/fragment/globalhome").navigation() as Fragment
            }
        }

    }

    /**
     * Immersion is turned off only while the my tab (position 3) is selected.
     */
    override fun getImmersionControlIndex(): Int {
        return MAIN_TAB_POSITION_MY
    }

    override fun getMessageCoinViewIndex(): Int {
        return MAIN_TAB_POSITION_COURSE
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Skin icons for the whole bar are re-applied before each branch applies the chosen icon
        // for its own tab.
        ChangeIconHelper.getInstance().applyBottomNavigation(container)
        when (item.itemId) {
            R.id.junior_home -> {
                onItemSelectListener?.invoke(MAIN_TAB_POSITION_HOME)
                UMAnalyticsHelper.onEvent(
                    context,
                    "First_Page",
                    "页面进入"
                )
                UMAnalyticsHelper.reportEvent(
                    context,
                    false,
                    2,
                    Util.buildJsonString(
                        "refer_url",
                        "unknown"
                    ),
                    "1.2_Homepage_page.2_Default_area.2_A608454_ele"
                )
                // Tapping home while home is already selected posts RefreshHomePage; coming from
                // another tab only switches immersion.
                if (mSelectedIndex == MAIN_TAB_POSITION_HOME) {
                    //此处通知首页刷新
                    EventBus.getDefault()
                        .post(Event(HomePageEventType.RefreshHomePage))
                } else {
                    setCurrentTabPosition(MAIN_TAB_POSITION_HOME)
                }
                mSelectedIndex = MAIN_TAB_POSITION_HOME

                ChangeIconHelper.getInstance()
                    .applyTabIcon(0, "home_tab_icon_choose", container)

            }
            R.id.junior_course -> {
                onItemSelectListener?.invoke(MAIN_TAB_POSITION_COURSE)
                UMAnalyticsHelper.reportEvent(
                    context,
                    false,
                    2,
                    Util.buildJsonString(
                        "refer_url",
                        "unknown"
                    ),
                    "1.2_A514329_page.2_Default_area.2_A514330_ele"
                )
                // A repeat tap on course posts RefreshHomeCourse, the same pattern as the home
                // tab.
                if (mSelectedIndex == MAIN_TAB_POSITION_COURSE) {
                    EventBus.getDefault()
                        .post(Event(HomePageEventType.RefreshHomeCourse))
                } else {
                    setCurrentTabPosition(MAIN_TAB_POSITION_COURSE)
                }
                mSelectedIndex = MAIN_TAB_POSITION_COURSE

                ChangeIconHelper.getInstance()
                    .applyTabIcon(1, "class_log_tab_icon_choose", container)


                // Class report tips are requested on every course selection, repeat taps included.
                viewModel.getClassReportTips(true)

            }
            R.id.junior_help -> {
                onItemSelectListener?.invoke(MAIN_TAB_POSITION_HELP)
                // Help has no refresh event, so a repeat tap only keeps the index.
                if (mSelectedIndex != MAIN_TAB_POSITION_HELP) {
                    setCurrentTabPosition(MAIN_TAB_POSITION_HELP)
                }
                mSelectedIndex = MAIN_TAB_POSITION_HELP
            }
            R.id.junior_my -> {
                onItemSelectListener?.invoke(MAIN_TAB_POSITION_MY)

                // Opening my removes the badge and clears isShowBadgeView, so updateBadgeView only
                // brings the badge back when the update checker reports one.
                hideBadgeView()
                isShowBadgeView = false

                UMAnalyticsHelper.onEvent(
                    context,
                    "my_tab",
                    "页面进入"
                )

                // Updating the index only inside this check has the same effect, because on a
                // repeat tap it already equals MAIN_TAB_POSITION_MY.
                if (mSelectedIndex != MAIN_TAB_POSITION_MY) {
                    setCurrentTabPosition(MAIN_TAB_POSITION_MY)
                    mSelectedIndex = MAIN_TAB_POSITION_MY
                }

                // Tab icon indices 0, 1 and 3 match the position constants; the help tab gets no
                // chosen icon here.
                ChangeIconHelper.getInstance()
                    .applyTabIcon(3, "my_tab_icon_choose", container)

            }
        }
        // Returning true lets the navigation bar mark the tapped item as selected.
        return true
    }
}
