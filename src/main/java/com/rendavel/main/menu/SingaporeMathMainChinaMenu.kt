/*
 * Builds the five-tab Singapore math bottom navigation, including a referral web tab, creates its
 * fragments through ARouter and handles tab taps. The constructor inflates the menu, registers
 * this object for selection and reselection and sets the tab text colours. getMenuItems returns
 * fragments in the order that onNavigationItemSelected numbers the tabs, 0 to 4. That index is
 * then passed to itemListener and updateImmersion. Reselecting home or the record tab posts a
 * refresh event on the default EventBus.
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
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.utils.Event
import com.obvalia.utils.Util
import de.greenrobot.event.EventBus

class SingaporeMathMainChinaMenu(
    context: Context,
    bottomNavigation: BottomNavigationView,
    viewModel: JuniorMainViewModel
) : AbsMainMenuView(context, bottomNavigation, viewModel) {
    companion object {}

    init {
        bottomNavigation.inflateMenu(R.menu.menu_singapore_math_main_china)
        bottomNavigation.setOnItemSelectedListener(this)
        bottomNavigation.setOnItemReselectedListener(this)
        // The first two colour arguments are the checked colour and the third is the normal one.
        bottomNavigation.setItemTextColor(
            createColorStateList(
                ResourcesUtils.getColor(context, R.color.main_tab_text_checked),
                ResourcesUtils.getColor(context, R.color.main_tab_text_checked),
                ResourcesUtils.getColor(context, R.color.main_tab_text_normal)
            )
        )
    }

    /**
     * Rebuilt on each read from getShareBaseUrl(true). Only the gname value changes between
     * production and other servers.
     */
    private val referralUrl: String
        get() = (RendaVelShareUrlSuffix.getShareBaseUrl(true)
                + "/main/activity/referral/poster?isMath=true&entrance=mathtab&gname="
                + (if (ServerUrlUtil.isProduction()) "palfishmath" else "palfishmath-app"))

    /**
     * Index of the last recognised tab, 0 to 4. An unknown item id leaves it unchanged.
     */
    private var selectedIndex = 0

    override fun getPrimaryItemId(): Int = 2

    override fun getCustomItemId(): Int = -1

    override fun getImmersiveItemId(): Int = 4

    /**
     * 4 is the position of the My tab, and selecting that tab passes this value to removeItemView.
     */
    override fun getUpdateItemId(): Int = 4

    /**
     * Index 0 and any index outside 1 to 4 map to the home route. The casts are non-null, so a
     * route that yields null or a non-Fragment throws here.
     */
    private fun createFragment(which: Int): Fragment {
        when (which) {
            1 -> return ARouter.getInstance().build("/main/singapore/course").navigation() as Fragment

            2 -> return ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation() as Fragment

            // Keeps the web fragment's nav bar, turns its back control off and passes referralUrl,
            // which is read anew at this point.
            3 ->
                return ARouter.getInstance().build("/webview/web/fragment/palfishwebview")
                    .withBoolean("fragmentShowNavBar", true)
                    .withBoolean("fragmentShowNavBack", false)
                    .withString("url", referralUrl)
                    .withBoolean("lazyinit", true)
                    .navigation() as Fragment

            4 ->
                return ARouter.getInstance().build("/my/fragment/junior_my").navigation() as Fragment

            else ->
                return ARouter.getInstance().build("/junior/fragment/singaporehome").navigation() as Fragment
        }
    }

    /**
     * All five lazy delegates are read while the list is built, so every fragment is created
     * during this call. The list order must match the indices set below.
     */
    override fun getMenuItems(): List<Fragment> {
        val mainFragment by lazy { createFragment(0) }
        val myCourseFragment by lazy { createFragment(1) }
        val lessonReportFragment by lazy { createFragment(2) }
        val referralFragment by lazy { createFragment(3) }
        val myFragment by lazy { createFragment(4) }
        return mutableListOf(
            mainFragment,
            myCourseFragment,
            lessonReportFragment,
            referralFragment,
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
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "上课记录-Tab点击")
                UMAnalyticsHelper.reportBuriedEvent(
                    context,
                    false,
                    2,
                    Util.toJsonString("refer_url", "unknown"),
                    "1.2_A514329_page.2_Default_area.2_A514330_ele"
                )
                viewModel.requestTips(true)
            }
            R.id.tab_singapore_referral -> {
                selectedIndex = 3
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "推荐有礼-Tab点击")
            }
            R.id.tab_singapore_my -> {
                selectedIndex = 4
                removeItemView(getUpdateItemId())
                UMAnalyticsHelper.onEventGlobal("Touch_Users", "我的-Tab点击")
            }
        }
        // Runs for every id, so an unrecognised one reports the last index again. Returning true
        // keeps the tapped item shown as selected.
        itemListener?.invoke(selectedIndex)
        updateImmersion(selectedIndex)
        return true
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        when (item.itemId) {
            R.id.tab_singapore_home -> {
                EventBus.getDefault().post(Event(HomePageEventType.RefreshHomePage))
            }
            // The record tab posts RefreshHomeCourse here, while the schedule tab does nothing on
            // reselection.
            R.id.tab_singapore_record -> {
                EventBus.getDefault().post(Event(HomePageEventType.RefreshHomeCourse))
            }
        }
    }
}
