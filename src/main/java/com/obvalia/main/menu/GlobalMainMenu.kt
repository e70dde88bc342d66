/*
 * Builds the main screen's bottom navigation: home, course, an optional help tab and a my tab. The
 * help tab appears only when AndroidPlatformUtil.A() returns true. That one flag drives both the
 * fragment list and the menu item's visibility, so page indices shift: with help hidden, the my
 * page sits at index 2 instead of 3. Taps reach onNavigationItemSelected, which calls the item
 * listener, moves the page through setCurrentTabPosition and records the tab in mSelectedIndex. A
 * second tap on home or course then posts a refresh event instead of switching.
 */
package com.obvalia.main.menu

import android.content.Context
import android.view.MenuItem

import androidx.fragment.app.Fragment

import cn.cydevex.ResourcesUtils
import cn.obvalia.main.R

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.skin.ChangeIconHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.main.viewmodel.JuniorMainViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event

import de.greenrobot.event.EventBus

import java.util.Locale

class GlobalMainMenu(
    context: Context, container: BottomNavigationView,
    viewModel: JuniorMainViewModel
) :
    AbsMainMenuView(context, container, viewModel) {
    /**
     * Holds a tab constant from the companion object, not a page index, and starts at home;
     * tapping my stores 3 even when its page index is 2.
     */
    private var mSelectedIndex = 0

    /**
     * This order must match the page indices used by setCurrentTabPosition and getMyTabPageIndex:
     * home 0, course 1, help 2 when present, then my.
     */
    override fun getFragmentList(): List<Fragment> {
        val fragments: MutableList<Fragment> = ArrayList()
        fragments.add(getFragmentList(MAIN_TAB_POSITION_HOME))
        fragments.add(getFragmentList(MAIN_TAB_POSITION_COURSE))
        if (isLanguageChinese) {
            fragments.add(getFragmentList(MAIN_TAB_POSITION_HELP))
        }
        fragments.add(getFragmentList(MAIN_TAB_POSITION_MY))
        return fragments
    }

    /**
     * Each branch first passes the tab constant to the optional item listener, then compares it
     * with mSelectedIndex before moving the page. Returning true for every item, unknown ids
     * included, lets the navigation view show the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        ChangeIconHelper.p()
            .c(
                getContainer()
            )
        when (item.itemId) {
            R.id.junior_home -> {
                if (getOnItemSelectListener() != null) {
                    getOnItemSelectListener()!!(MAIN_TAB_POSITION_HOME)
                }
                UMAnalyticsHelper.f(
                    getContext(),
                    "First_Page",
                    "页面进入"
                )
                UMAnalyticsHelper.c(getContext(),
                    false,
                    2,
                    Util.b("refer_url", "unknown"),
                    "1.2_Homepage_page.2_Default_area.2_A608454_ele")

                // A repeat tap on home posts RefreshHomePage on the default EventBus rather than
                // switching pages.
                if (mSelectedIndex == MAIN_TAB_POSITION_HOME) {
                    EventBus.getDefault().post(Event(HomePageEventType.RefreshHomePage))
                } else {
                    setCurrentTabPosition(MAIN_TAB_POSITION_HOME)
                }

                mSelectedIndex = MAIN_TAB_POSITION_HOME
                ChangeIconHelper.p()
                    .u(
                        0,
                        "home_tab_icon_choose",
                        getContainer()
                    )
            }
            R.id.junior_course -> {
                if (getOnItemSelectListener() != null) {
                    getOnItemSelectListener()!!(MAIN_TAB_POSITION_COURSE)
                }
                UMAnalyticsHelper.c(
                    getContext(),
                    false,
                    2,
                    Util.b("refer_url", "unknown"),
                    "1.2_A514329_page.2_Default_area.2_A514330_ele"
                )

                // Same rule as home: a repeat tap on course posts RefreshHomeCourse.
                if (mSelectedIndex == MAIN_TAB_POSITION_COURSE) {
                    EventBus.getDefault().post(Event(HomePageEventType.RefreshHomeCourse))
                } else {
                    setCurrentTabPosition(MAIN_TAB_POSITION_COURSE)
                }

                mSelectedIndex = MAIN_TAB_POSITION_COURSE
                ChangeIconHelper.p()
                    .u(
                        1,
                        "class_log_tab_icon_choose",
                        getContainer()
                    )
                // Runs on every course tap, repeated or not.
                getViewModel().getClassReportTips(true)
            }
            R.id.junior_my -> {
                if (getOnItemSelectListener() != null) {
                    getOnItemSelectListener()!!(MAIN_TAB_POSITION_MY)
                }
                UMAnalyticsHelper.f(
                    getContext(),
                    "my_tab",
                    "页面进入"
                )
                // A repeat tap on my does nothing beyond the listener and icon calls. The switch
                // uses the computed page index, and showAddOfficeWeChatDialog(0) runs only when
                // arriving from another tab.
                if (mSelectedIndex != MAIN_TAB_POSITION_MY) {
                    setCurrentTabPosition(getMyTabPageIndex())
                    mSelectedIndex = MAIN_TAB_POSITION_MY
                    showAddOfficeWeChatDialog(0)
                }

                ChangeIconHelper.p()
                    .u(
                        3,
                        "my_tab_icon_choose",
                        getContainer()
                    )
            }
            R.id.junior_help -> {
                if (getOnItemSelectListener() != null) {
                    getOnItemSelectListener()!!(MAIN_TAB_POSITION_HELP)
                }
                // Help has no refresh event; page index 2 holds help only when the help fragment
                // was added, and the menu item is hidden otherwise.
                if (mSelectedIndex != MAIN_TAB_POSITION_HELP) {
                    setCurrentTabPosition(MAIN_TAB_POSITION_HELP)
                }
                mSelectedIndex = MAIN_TAB_POSITION_HELP
            }
            else -> {
            }
        }
        return true
    }


    /**
     * Read once at construction. It is declared before the init block because Kotlin runs property
     * initializers and init blocks in source order, and init reads this flag.
     */
    private var isLanguageChinese = AndroidPlatformUtil.A()

    init {
        container.inflateMenu(R.menu.menu_global_main)
        container.setOnItemSelectedListener(this)
        container.itemTextColor = createColorStateList(
            ResourcesUtils.a(context, R.color.c_ff8000),
            ResourcesUtils.a(context, R.color.c_ff8000),
            ResourcesUtils.a(context, R.color.c_b2b2b2)
        );
        // The help tab is only shown for Chinese language
        container.menu.findItem(R.id.junior_help).isVisible = isLanguageChinese
    }

    /**
     * Creates each tab's fragment through ARouter by route path and casts the result to Fragment,
     * so a route that yields no Fragment throws here. Positions outside the four constants fall
     * back to the home fragment.
     */
    private fun getFragmentList(position: Int): Fragment {
        return when (position) {
            MAIN_TAB_POSITION_HOME -> ARouter.getInstance()
                .build("/junior/fragment/globalhome").navigation() as Fragment

            MAIN_TAB_POSITION_COURSE -> ARouter.getInstance().build("/main/global")
                .navigation() as Fragment

            MAIN_TAB_POSITION_MY -> ARouter.getInstance()
                .build("/my/fragment/junior_my")
                .navigation() as Fragment

            MAIN_TAB_POSITION_HELP -> {
                // The result is "<help center url>?rendavel_fullscreen=1&disable_back_icon=1",
                // which assumes the base URL has no query string of its own.
                val url = String.format(
                    Locale.getDefault(),
                    "%s?%s",
                    RendaVelAppUrlSuffix.kHelpCenter.b(),
                    "rendavel_fullscreen=1&disable_back_icon=1"
                )
                // The web fragment gets its navigation bar turned off and the help URL as its url
                // argument.
                ARouter.getInstance().build("/webview/web/fragment/palfishwebview")
                    .withBoolean("fragmentShowNavBar", false)
                    .withString(
                        "url",
                        url
                    )
                    .navigation() as Fragment
            }

            else -> {
                ARouter.getInstance().build("/junior/fragment/globalhome").navigation() as Fragment
            }
        }
    }

    /**
     * Points at the my page, so it follows the same 3-or-2 shift.
     */
    override fun getImmersionControlIndex(): Int {
        return getMyTabPageIndex()
    }

    // Page index of the my tab in the fragment list, which has no help page unless Chinese.
    private fun getMyTabPageIndex(): Int {
        return if (isLanguageChinese) MAIN_TAB_POSITION_MY else MAIN_TAB_POSITION_MY - 1
    }

    /**
     * Course is index 1 in both layouts, since help is inserted after it.
     */
    override fun getMessageCoinViewIndex(): Int {
        return MAIN_TAB_POSITION_COURSE
    }

    /**
     * Tab identifiers; each equals its page index except MY, which is page 2 when help is absent.
     */
    companion object {
        private const val MAIN_TAB_POSITION_HOME = 0
        private const val MAIN_TAB_POSITION_COURSE = 1
        private const val MAIN_TAB_POSITION_HELP = 2
        private const val MAIN_TAB_POSITION_MY = 3
    }
}
