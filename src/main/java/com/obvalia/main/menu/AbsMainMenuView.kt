/*
 * Base for the main screen's bottom navigation menus. The companion factory picks a concrete menu
 * by product id and channel. Each subclass supplies the tab fragments, handles item selection and
 * reports the chosen tab index through onItemSelectListener. Shared helpers switch immersion per
 * tab and manage a single badge view. That badge is inflated once, cached by the badge tab index
 * and re-attached to that tab's item view. The -1 index defaults make getItemView return null, so
 * badge calls do nothing unless a subclass overrides getBadgeViewIndex.
 */
package com.obvalia.main.menu

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import cn.obvalia.main.R

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.main.viewmodel.JuniorMainViewModel
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.helper.AppHelper

abstract class AbsMainMenuView(
    protected val context: Context,
    protected val container: BottomNavigationView,
    protected val viewModel: JuniorMainViewModel
) : NavigationBarView.OnItemSelectedListener {

    /**
     * Subclasses call this with the tab position of the selected item; until setItemSelectListener
     * is called it is null and the call is skipped.
     */
    protected var onItemSelectListener: ((index: Int) -> Unit)? = null

    //获取资源给fragment嵌入
    abstract fun getFragmentList(): List<Fragment>

    /**
     * -1 means no tab; subclasses override these index getters to point at a real tab position.
     */
    open fun getClassReportTipBaseIndex(): Int = -1

    /**
     * 消息视图的index
     */
    open fun getMessageCoinViewIndex(): Int = -1

    /**
     * 状态栏沉浸式控制index
     */
    open fun getImmersionControlIndex(): Int = -1

    open fun getBadgeViewIndex(): Int = -1

    /**
     * Keyed by tab index, so later shows reuse the same inflated badge instead of inflating a new
     * one.
     */
    protected val badgeMap = SparseArray<View>()

    /**
     * Only showBadgeView sets this and this class never clears it, so once shown, updateBadgeView
     * keeps showing the badge until a subclass resets it.
     */
    protected var isShowBadgeView = false

    /**
     * Expects the bar's first child to be the menu view, with one item view per tab; returns null
     * otherwise or when the index has no child, as with -1.
     */
    fun getItemView(index: Int): ViewGroup? {
        val rootView = container.getChildAt(0)
        if (rootView is BottomNavigationMenuView) {
            return rootView.getChildAt(index) as? BottomNavigationItemView
        }
        return null
    }

    companion object {
        /**
         * 根据分支product id 获取不同主页配置文件
         */
        fun getMainMenu(
            context: Context,
            container: BottomNavigationView,
            viewModel: JuniorMainViewModel
        ): AbsMainMenuView? {
            // Product 3 picks the global or standard junior menu by channel, 12 the parent menu
            // and 23 the Singapore math menu; any other id returns null.
            when (AppHelper.productId) {
                3 -> {
                    return if (TextUtils.equals(BaseApp.getInstance().getChannel(), "palfih-global"))
                        JuniorGlobalMainMenu(context, container, viewModel)
                    else JuniorMainMenu(context, container, viewModel)
                }
                12 -> {
                    return ParentMainMenu(context, container, viewModel)
                }
                23 -> {
                    return SingaporeMathMainMenu(context, container, viewModel)
                }
            }
            return null
        }
    }

    /**
     * 底部按钮点击事件
     */
    abstract override fun onNavigationItemSelected(item: MenuItem): Boolean

    fun hideBadgeView() {
        val index = getBadgeViewIndex()
        if (getItemView(index) != null) {
            // When the badge was never inflated, nothing is removed, so this is a no-op before the
            // first showBadgeView.
            if (badgeMap.get(index) != null) {
                getItemView(index)?.removeView(
                    badgeMap.get(
                        index
                    )
                )
            }
        }
    }

    /**
     * 切换tab页的时候，需要根据情况来设置tab页的沉浸式状态
     * @param position tab的索引
     */
    fun setCurrentTabPosition(position: Int) {
        // Contexts that are not an Activity skip immersion entirely.
        val activity = context as? Activity ?: return
        // For example, with getImmersionControlIndex returning 3, position 3 gets
        // applyImmersion(activity, false) and every other position gets true; with the default -1,
        // every position gets true.
        if (getImmersionControlIndex() == position) {
            ImmersionUtil.applyImmersion(activity, false)
        } else {
            ImmersionUtil.applyImmersion(activity, true)
        }
    }

    fun setItemSelectListener(mListener: (index: Int) -> Unit) {
        onItemSelectListener = mListener
    }

    fun showBadgeView() {
        isShowBadgeView = true
        val index = getBadgeViewIndex()
        if (getItemView(index) != null) {
            // Detaches any badge already attached first, so the cached view has no parent when
            // addView runs below.
            hideBadgeView()
            // Inflating with the item view as parent, but not attaching, gives the badge layout
            // params that suit that parent.
            if (badgeMap.get(index) == null) {
                badgeMap.put(
                    index,
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_junior_badge, getItemView(index), false)
                )
            }
            val params =
                badgeMap.get(index)?.layoutParams as? FrameLayout.LayoutParams
            // The badge is centered inside the tab's item view.
            params?.gravity = Gravity.CENTER
            getItemView(index)?.addView(
                badgeMap.get(
                    index
                ), params
            )
        }
    }

    fun updateBadgeView() {
        // Shows the badge if it was requested earlier or the update checker reports any badge;
        // otherwise removes it.
        if (isShowBadgeView || CheckUpdateManagerWrapper.getInstance().hasAnyBadge()) {
            showBadgeView()
        } else {
            hideBadgeView()
        }
    }

}
