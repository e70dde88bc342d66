/*
 * Builds the four-tab Singapore math bottom navigation, which has no referral tab, and handles tab
 * taps. The constructor inflates the menu, registers this object for selection and reselection and
 * sets the tab text colours. getMenuItems returns fragments in the order of the indices that
 * onNavigationItemSelected assigns, 0 to 3. That index is then passed to itemListener and
 * updateImmersion. Reselecting home or the record tab posts a refresh event on the default
 * EventBus.
 */
package com.rendavel.main.menu

import android.content.Context
import android.view.MenuItem
import androidx.fragment.app.Fragment
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rendavel.main.R
import com.rendavel.main.viewmodel.JuniorMainViewModel
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.Event
import com.obvalia.utils.Util
import de.greenrobot.event.EventBus

class SingaporeMathMainMenu(
    context: Context,
    bottomNavigation: BottomNavigationView,
    viewModel: JuniorMainViewModel
) : AbsMainMenuView(context, bottomNavigation, viewModel) {
    companion object {}

    init {
        bottomNavigation.inflateMenu(R.menu.menu_singapore_math_main)
        bottomNavigation.setOnItemSelectedListener(this)
        bottomNavigation.setOnItemReselectedListener(this)
        bottomNavigation.setItemTextColor(
            createColorStateList(
                ResourcesUtils.getColor(context, R.color.main_tab_text_checked),
                ResourcesUtils.getColor(context, R.color.main_tab_text_checked),
                ResourcesUtils.getColor(context, R.color.main_tab_text_normal)
            )
        )
    }

    /**
     * Index of the last recognised tab, 0 to 3. Unknown ids leave it unchanged.
     */
    private var selectedIndex = 0

    override fun getPrimaryItemId(): Int = 2

    override fun getCustomItemId(): Int = -1

    /**
     * With four tabs, My sits at position 3, so the immersive and update ids are 3 here.
     */
    override fun getImmersiveItemId(): Int = 3

    override fun getUpdateItemId(): Int = 3

    /**
     * Index 0 and anything outside 1 to 3 map to the home route. The non-null casts throw if a
     * route yields null or a non-Fragment.
     */
    private fun createFragment(which: Int): Fragment {
        when (which) {
            1 -> return ARouter.getInstance().build("/main/singapore/course").navigation() as Fragment
            2 -> return ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation() as Fragment
            3 -> return ARouter.getInstance().build("/my/fragment/junior_my").navigation() as Fragment
            else -> return ARouter.getInstance().build("/junior/fragment/singaporehome").navigation() as Fragment
        }
    }

    /**
     * Reading each lazy delegate while the list is built creates all four fragments during this
     * call. The order must match the indices below.
     */
    override fun getMenuItems(): List<Fragment> {
        val mainFragment by lazy { createFragment(0) }
        val myCourseFragment by lazy { createFragment(1) }
        val lessonReportFragment by lazy { createFragment(2) }
        val myFragment by lazy { createFragment(3) }
        return mutableListOf(
            mainFragment,
            myCourseFragment,
            lessonReportFragment,
            myFragment)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.tab_singapore_home -> {
                selectedIndex = 0
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "首页-Tab点击")
                UMAnalyticsHelper.reportBuriedEvent(
                    context,
                    false,
                    2,
                    Util.toJsonString("refer_url", "unknown"),
                    "1.2_Homepage_page.2_Default_area.2_A608454_ele"
                )
            }
            R.id.tab_singapore_schedule -> {
                selectedIndex = 1
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "我的课表-Tab点击")
            }
            R.id.tab_singapore_record -> {
                selectedIndex = 2
                // Asks the view model for tips, passing true, each time the record tab is
                // selected.
                viewModel.requestTips(true)
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "上课记录-Tab点击")
                UMAnalyticsHelper.reportBuriedEvent(
                    context,
                    false,
                    2,
                    Util.toJsonString("refer_url", "unknown"),
                    "1.2_A514329_page.2_Default_area.2_A514330_ele"
                )
            }
            R.id.tab_singapore_my -> {
                selectedIndex = 3
                // getUpdateItemId is 3, the position of the My tab itself.
                removeItemView(getUpdateItemId())
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "我的-Tab点击")
            }
        }
        // An unrecognised id arrives here with the previous index, so the last tab is reported
        // again. Returning true keeps the item selected.
        itemListener?.invoke(selectedIndex)
        updateImmersion(selectedIndex)
        return true
    }

    /**
     * Only home and the record tab react to a second tap. Schedule and My do nothing.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        when (item.itemId) {
            R.id.tab_singapore_home -> {
                EventBus.getDefault().post(Event(HomePageEventType.RefreshHomePage))
            }
            R.id.tab_singapore_record -> {
                EventBus.getDefault().post(Event(HomePageEventType.RefreshHomeCourse))
            }
        }
    }
}
