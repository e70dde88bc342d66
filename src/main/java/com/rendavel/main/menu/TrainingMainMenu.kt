/*
 * Sets up a four-tab bottom navigation bar: home, my course, appointment and my, at indexes 0 to
 * 3. The init block inflates the menu, registers this object for selection and reselection
 * callbacks, and sets icon size and text colors. Fragments come from ARouter routes, and the
 * appointment fragment also receives two boolean extras. Selecting a tab sets selectedIndex, runs
 * any tab-specific call, then calls updateImmersion and itemListener. Reselecting home or course
 * posts a different refresh event on EventBus.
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

class TrainingMainMenu(
    context: Context,
    container: BottomNavigationView,
    viewModel: JuniorMainViewModel
) : AbsMainMenuView(context, container, viewModel) {

    companion object

    private var selectedIndex: Int = 0

    init {
        container.inflateMenu(R.menu.training_main_menu)
        container.setOnItemSelectedListener(this)
        container.setOnItemReselectedListener(this)
        container.setItemIconSizeRes(R.dimen.main_menu_icon_size)
        val colorId = createColorStateList(ResourcesUtils.getColor(context, R.color.training_menu_text), ResourcesUtils.getColor(context, R.color.training_menu_text), ResourcesUtils.getColor(context, R.color.training_menu_text_accent))
        container.setItemTextColor(colorId)
    }

    override fun getMenuItems(): List<Fragment> {
        val homeFragment by lazy { createFragment(0) }
        val myCourseFragment by lazy { createFragment(1) }
        val appointmentFragment by lazy { createFragment(2) }
        val myFragment by lazy { createFragment(3) }
        // The list order sets the tab indexes used by onNavigationItemSelected and by the id
        // getters below.
        return listOf(homeFragment, myCourseFragment, appointmentFragment, myFragment)
    }


    /**
     * The when matches by value, so listing 2 before 1 does not change the result. An unknown
     * index falls back to the home route.
     */
    private fun createFragment(index: Int): Fragment {
        return when (index) {
            0 -> ARouter.getInstance().build("/junior/fragment/traininghome").navigation() as Fragment
            // The two extras go to the appointment fragment through ARouter: fragmentShowNavBack
            // is false and showAllLessons is true.
            2 -> ARouter.getInstance().build("/junior_appointment/junior/fragment").withBoolean("fragmentShowNavBack", false).withBoolean("showAllLessons", true).navigation() as Fragment
            1 -> ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation() as Fragment
            3 -> ARouter.getInstance().build("/my/fragment/training_my").navigation() as Fragment
            else -> {
                ARouter.getInstance().build("/junior/fragment/traininghome").navigation() as Fragment
            }
        }
    }


    /**
     * The value 3 is the my tab index, the same index that getUpdateItemId returns.
     */
    override fun getImmersiveItemId(): Int {
        return 3
    }

    override fun getCustomItemId(): Int {
        return -1
    }

    /**
     * The value 2 is the appointment tab index.
     */
    override fun getPrimaryItemId(): Int {
        return 2
    }

    override fun getUpdateItemId(): Int {
        return 3
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.training_menu_home) {
            selectedIndex = 0
        } else if (item.itemId == R.id.training_menu_course) {
            selectedIndex = 1
        } else if (item.itemId == R.id.training_menu_appointment) {
            selectedIndex = 2
            // Runs only when the appointment tab is selected.
            viewModel.requestTips(true)
        } else if (item.itemId == R.id.training_menu_my) {
            selectedIndex = 3
            // Removes the item view at index 3, which is the my tab itself.
            removeItemView(getUpdateItemId())
            openOfficialWechat(0)
        }

        // Here updateImmersion runs before the listener is notified.
        updateImmersion(selectedIndex)
        itemListener?.invoke(selectedIndex)
        return true
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        if (item.itemId == R.id.training_menu_home) {
            EventBus.getDefault().post(Event(HomePageEventType.RefreshHomePage))
        } else if (item.itemId == R.id.training_menu_course) {
            // Course reselection posts RefreshHomeCourse, not the RefreshHomePage event used for
            // home.
            EventBus.getDefault().post(Event(HomePageEventType.RefreshHomeCourse))
        }
    }
}
