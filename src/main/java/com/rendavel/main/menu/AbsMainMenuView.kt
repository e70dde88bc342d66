/*
 * Base class for the main bottom tab bar: it finds tab item views inside a Material
 * BottomNavigationView, attaches or detaches a cached badge view on a tab, switches the status bar
 * style by tab, and opens the official WeChat route. Subclasses supply tab ids by overriding
 * getters that return -1 by default, the value the badge methods treat as no tab. create picks the
 * subclass from the UI style flags and the SDK app id.
 */
package com.rendavel.main.menu

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.rendavel.main.R
import com.rendavel.main.viewmodel.JuniorMainViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.utils.ImmersionUtil

/**
 * 主tab菜单页
 */
abstract class AbsMainMenuView(
    protected val context: Context,
    protected val bottomNavigation: BottomNavigationView,
    protected val viewModel: JuniorMainViewModel
) : NavigationBarView.OnItemSelectedListener,
    NavigationBarView.OnItemReselectedListener {

    /**
     * Badge views keyed by tab index; an entry stays after removeItemView, so addItemView reuses
     * it instead of inflating again.
     */
    private val itemViews: SparseArray<View> = SparseArray()
    private var itemSelectedListener: ((index: Int) -> Unit)? = null

    fun getItemView(index: Int): ViewGroup? {
        // Child 0 must be the BottomNavigationMenuView; the inner return leaves the method with
        // the item at index, or null if that child is missing or of another type.
        return bottomNavigation.getChildAt(0)
            .let { it as? BottomNavigationMenuView }
            ?.let { return it.getChildAt(index) as? BottomNavigationItemView }
    }

    protected val itemListener: ((index: Int) -> Unit)?
        get() = itemSelectedListener

    fun putItemView(index: Int, view: View) {
        itemViews.put(index, view)
    }

    fun setItemListener(listener: (index: Int) -> Unit) {
        this.itemSelectedListener = listener
    }

    fun getCachedItemView(index: Int): View? {
        return itemViews.get(index)
    }

    fun removeItemView(index: Int) {
        // -1 is the default from the id getters, meaning the subclass has no such tab.
        if (index == -1) return

        val parent = getItemView(index)
        val cachedView = getCachedItemView(index)

        if (parent != null && cachedView != null) {
            parent.removeView(cachedView)
        }
    }

    fun updateImmersion(index: Int) {
        val activity = context as? Activity ?: return

        // Only the tab equal to getImmersiveItemId gets false; with the default -1, every real tab
        // index gets true.
        if (getImmersiveItemId() == index) {
            ImmersionUtil.setStatusBarStyle(activity, false)
        } else {
            ImmersionUtil.setStatusBarStyle(activity, true)
        }
    }

    fun openOfficialWechat(ctype: Int) {
        val isFirst = Param()
        isFirst.put("source", 0)
        isFirst.put("ctype", ctype)
        // The hard cast requires an Activity context, unlike updateImmersion, which returns early
        // otherwise.
        RouterConstants.openRoute(
            context as Activity,
            "/advertise/service/official/wechat",
            isFirst
        )
    }

    fun addItemView(index: Int) {
        if (index == -1) return

        val parent = getItemView(index)

        if (parent != null) {
            // Detaching first keeps a second call from adding a view that already has a parent,
            // which addView rejects.
            removeItemView(index)

            // 初始化view
            if (itemViews.get(index) == null) {
                // Inflating against parent without attaching gives the view layout params of the
                // item's FrameLayout type, which the cast below relies on.
                val itemView = LayoutInflater.from(context).inflate(R.layout.view_menu_item_badge, parent, false)
                putItemView(index, itemView)
            }

            val params = getCachedItemView(index)?.layoutParams as? FrameLayout.LayoutParams
            params?.apply {
                gravity = Gravity.CENTER
            }
            parent.addView(getCachedItemView(index), params)
        }
    }

    /**
     * 检查更新角标展示
     */
    fun refreshUpdateBadge() {
        // The badge stays shown only while the update manager reports any badge.
        if (CheckUpdateManagerWrapper.getInstance().hasAnyBadge()) {
            // When getUpdateItemId keeps its default -1, both branches return at once and no badge
            // changes.
            addItemView(getUpdateItemId())
        } else {
            removeItemView(getUpdateItemId())
        }

    }

    /** 获取主Tab 首个菜单Item的id */

    open fun getPrimaryItemId(): Int {
        return -1
    }

    /** 获取主Tab 第二个菜单Item的id */

    open fun getSecondaryItemId(): Int {
        return -1
    }

    /** 获取主Tab 更新(检查版本号)的id */

    open fun getUpdateItemId(): Int {
        return -1
    }

    /** 获取主Tab 第沉浸/非沉浸式的id */

    open fun getImmersiveItemId(): Int {
        return -1
    }

    /** 获取主Tab 自定义Item角标的id */

    open fun getCustomItemId(): Int {
        return -1
    }

    abstract fun getMenuItems(): List<Any?>

    companion object {

        fun create(
            context: Context,
            container: BottomNavigationView,
            viewModel: JuniorMainViewModel,
            awardTabEnabled: Boolean
        ): AbsMainMenuView? {
            // Checks run in order: style two, then three or one, then seven, then six. Only style
            // two looks at the SDK app id, awardTabEnabled reaches only JuniorMainMenu, and any
            // other style yields null.
            return if (UIStyleController.isStyleTwo()) {
                if (BaseApp.getInstance().getSdkAppId() == "palfih-cn") {
                    SingaporeMathMainChinaMenu(
                        context,
                        container,
                        viewModel
                    )
                } else {
                    SingaporeMathMainMenu(
                        context,
                        container,
                        viewModel
                    )
                }
            } else if (UIStyleController.isStyleThree() || UIStyleController.isStyleOne()) {
                JuniorMainMenu(
                    context,
                    container,
                    viewModel,
                    awardTabEnabled
                )
            } else if (UIStyleController.isStyleSeven()) {
                TrainingMainMenu(context, container, viewModel)
            } else if (UIStyleController.isStyleSix()) {
                SinologyMainMenu(context, container, viewModel)
            } else {
                null
            }
        }
    }

    /** 获取创建 ColorStateList 对象（根据不同的颜色状态）  */

    fun createColorStateList(
        selectedColor: Int,
        pressedColor: Int,
        defaultColor: Int
    ): ColorStateList {
        val colors = intArrayOf(selectedColor, pressedColor, defaultColor)

        val states = arrayOfNulls<IntArray>(3)
        states[0] = intArrayOf(android.R.attr.state_selected)
        states[1] = intArrayOf(android.R.attr.state_pressed)
        // colors[i] pairs with states[i], and ColorStateList takes the first state set that
        // matches. A selected and pressed item therefore shows selectedColor, and a pressed-only
        // one shows pressedColor. The empty set matches everything, so it must stay last as the
        // default.
        states[2] = intArrayOf()

        return ColorStateList(states, colors)
    }
}
