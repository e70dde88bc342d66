/*
 * Sets up a three-item bottom navigation bar whose selection is reported as an index from 0 to 2.
 * Each selection updates the immersion state and then calls itemListener with that index.
 * getMenuItems builds the matching fragments through ARouter, and its list order must match those
 * indices. Reselecting the home item posts a refresh event on EventBus instead of switching pages.
 * selectedIndex starts at 0, while getDefaultIndex reports 1.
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

class GlobalMainMenu(context: Context, container: BottomNavigationView, viewModel: JuniorMainViewModel) :
    AbsMainMenuView(context, container, viewModel) {

    companion object

    private var selectedIndex: Int = 0

    init {
        container.inflateMenu(R.menu.a)
        container.setOnItemSelectedListener(this)
        container.setOnItemReselectedListener(this)
        container.setItemTextColor(
            createColorStateList(
                ResourcesUtils.getColor(context, com.rendavel.main.R.color.g),
                ResourcesUtils.getColor(context, com.rendavel.main.R.color.g),
                ResourcesUtils.getColor(context, com.rendavel.main.R.color.d)
            )
        )
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // An id outside the three cases leaves selectedIndex unchanged, so the previous index is
        // reported again.
        when (item.itemId) {
            R.id.b -> selectedIndex = 0
            R.id.a -> {
                selectedIndex = 1
                // Only the course item pushes a flag into the view model, and it never sets it
                // back to false.
                viewModel.setCourseTabSelected(true)
            }

            R.id.c -> selectedIndex = 2
        }
        updateImmersion(selectedIndex)
        itemListener?.invoke(selectedIndex)
        // Returning true tells BottomNavigationView to show this item as selected.
        return true
    }

    /**
     * Reselection never changes selectedIndex or calls itemListener.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        if (item.itemId == R.id.b) {
            //复选首页tab，触发首页刷新
            EventBus.getDefault().post(com.obvalia.utils.Event(HomePageEventType.RefreshHomePage))
        }
    }

    /**
     * Each cast throws if the route returns null or something that is not a Fragment.
     */
    private fun createFragment(index: Int): Fragment {
        return when (index) {
            1 -> {
                ARouter.getInstance().build("/main/junior/course").navigation() as Fragment
            }

            2 -> {
                ARouter.getInstance().build("/my/fragment/junior_my").navigation() as Fragment
            }

            else -> {
                ARouter.getInstance().build("/junior/fragment/globalhome").navigation() as Fragment
            }
        }
    }

    /**
     * Position in this list is the page index: 0 is the global home page, 1 is the course page and
     * 2 is the personal page. Each call creates three new fragment instances.
     */
    override fun getMenuItems(): List<Fragment> = ArrayList<Fragment>().apply {
        add(createFragment(0))
        add(createFragment(1))
        add(createFragment(2))
    }

    fun getPageCount() = 3

    fun getDefaultIndex() = 1
}
