/*
 * Sets up a three-tab bottom navigation bar and keeps the tab index in step with the chosen menu
 * item. The init block inflates the menu, registers this object for both selection and reselection
 * callbacks, and sets icon size and text colors. getMenuItems returns home, course and my
 * fragments in that order, which fixes the indexes 0 to 2 that onNavigationItemSelected passes to
 * itemListener and updateImmersion. Reselecting the home tab posts a RefreshHomePage event on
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
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class SinologyMainMenu(
    context: Context,
    container: BottomNavigationView,
    viewModel: JuniorMainViewModel
) : AbsMainMenuView(context, container, viewModel) {

    companion object

    /**
     * Selecting an id not matched below leaves this value unchanged, so the previous index is
     * reported again.
     */
    private var selectedIndex: Int = 0

    init {
        container.inflateMenu(R.menu.sinology_main_menu)
        container.setOnItemSelectedListener(this)
        container.setOnItemReselectedListener(this)
        container.setItemIconSizeRes(R.dimen.main_menu_icon_size)
        // The first two arguments are the same plain text color and the third is the accent color.
        val colorId = createColorStateList(ResourcesUtils.getColor(context, R.color.sinology_menu_text), ResourcesUtils.getColor(context, R.color.sinology_menu_text), ResourcesUtils.getColor(context, R.color.sinology_menu_text_accent))

        container.setItemTextColor(colorId)
    }

    override fun getMenuItems(): List<Fragment> {
        // The lazy values are read by listOf at once, so each call runs createFragment three
        // times.
        val homeFragment by lazy { createFragment(0) }
        val courseFragment by lazy { createFragment(1) }
        val myFragment by lazy { createFragment(2) }
        return listOf(homeFragment, courseFragment, myFragment)
    }


    /**
     * Any index outside 0 to 2 falls back to the home route. Each branch casts the navigation
     * result, so a result that is not a Fragment throws.
     */
    private fun createFragment(index: Int): Fragment {
        return when (index) {
            0 -> ARouter.getInstance().build("/sinology_home/fragment/home").navigation() as Fragment
            1 -> ARouter.getInstance().build("/sinology_course/fragment/course").navigation() as Fragment
            2 -> ARouter.getInstance().build("/sinology_my/fragment/my").navigation() as Fragment
            else -> {
                ARouter.getInstance().build("/sinology_home/fragment/home").navigation() as Fragment
            }
        }
    }


    /**
     * The value 2 is the index of the my tab.
     */
    override fun getImmersiveItemId(): Int {
        return 2
    }

    /**
     * -1 lies outside the tab indexes 0 to 2.
     */
    override fun getCustomItemId(): Int {
        return -1
    }

    override fun getPrimaryItemId(): Int {
        return -1
    }

    /**
     * This matches the my tab index, so the item view removed on selecting that tab belongs to the
     * tab itself.
     */
    override fun getUpdateItemId(): Int {
        return 2
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.sinology_menu_home) {
            selectedIndex = 0
        } else if (item.itemId == R.id.sinology_menu_course) {
            selectedIndex = 1
        } else if (item.itemId == R.id.sinology_menu_my) {
            selectedIndex = 2
            // Runs only when the my tab is selected.
            removeItemView(getUpdateItemId())
        }

        // Here the listener runs before updateImmersion. TrainingMainMenu calls the two in the
        // opposite order.
        itemListener?.invoke(selectedIndex)
        updateImmersion(selectedIndex)

        return true
    }

    /**
     * Only the home tab reacts to reselection. Reselecting the course or my tab does nothing.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        if (item.itemId == R.id.sinology_menu_home) {
            EventBus.getDefault()
                .post(Event(HomePageEventType.RefreshHomePage))
        }
    }
}
