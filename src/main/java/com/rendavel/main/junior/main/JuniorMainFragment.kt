package com.rendavel.main.junior.main

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.data.ChatEventType
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.main.junior.R
import com.rendavel.main.junior.databinding.FragmentJuniorMainBinding
import com.rendavel.main.menu.AbsMainMenuView
import com.rendavel.main.menu.SingaporeMathMainChinaMenu
import com.rendavel.main.viewmodel.JuniorMainViewModel
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.MainTabController
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.baselogic.constants.FunctionNotifyType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.widgets.RedPointNumberView
import com.obvalia.utils.Event

/**
 * 主页 Fragment（竖屏）
 *
 * The main activity hosts this fragment; it holds the bottom tab bar that AbsMainMenuView builds
 * for the current UI style and a pager with one page per tab.
 */
@Route(path = "/main/junior/main/portrait")
class JuniorMainFragment : BaseFragment<FragmentJuniorMainBinding>(), MainTabController {

    private val viewModel: JuniorMainViewModel by lazy {
        RendaVelViewModel.get(
            requireActivity().application,
            requireActivity(),
            JuniorMainViewModel::class.java,
            this
        )
    }

    private var menuView: AbsMainMenuView? = null

    // Fragment
    private var fragments: List<Fragment?> = ArrayList()

    /**
     * Pages for tabs whose route gave no fragment; the bar still switches to them.
     */
    private val emptyPages = HashMap<Int, Fragment>()

    override fun getLayoutResId(): Int = R.layout.fragment_junior_main

    override fun initViews() {
        observeViewModel()
        viewModel.setTabIndex(ChatManager.getInstance().getTotalUnreadCount())
        // In style three the menu waits for the student check, whose answer decides the award tab.
        if (UIStyleController.isStyleThree()) {
            SSLevelStudentChecker.checkStudent { canNext ->
                setupBottomMenu(canNext)
            }
        } else {
            setupBottomMenu(true)
        }

        if (!UIStyleController.isStyleTwo()) {
            viewModel.requestShareStatus()
        }
        if (menuView is SingaporeMathMainChinaMenu) {
            viewModel.requestClassLeft()
        }
        if (UIStyleController.isStyleThree()) {
            viewModel.requestWechatBindCheck()
        }
    }

    private fun observeViewModel() {
        viewModel.showLiveData.observe(this) {
            menuView?.let { it.addItemView(it.getUpdateItemId()) }
        }
        viewModel.shareLiveData.observe(this) { show ->
            if (show == true) {
                menuView?.let { it.addItemView(it.getCustomItemId()) }
            } else {
                menuView?.let { it.removeItemView(it.getCustomItemId()) }
            }
        }
        viewModel.classLeft.observe(this) { left -> updateUnclaimedGiftTips(left) }
        viewModel.tabIndex.observe(this) { unReadCount -> updateMenuCount(unReadCount) }
    }

    private fun setupBottomMenu(awardTabEnabled: Boolean) {
        // The check may answer after the view is gone.
        if (!isDataBindViewInitialized() || isDestroy()) {
            return
        }
        menuView = AbsMainMenuView.create(
            requireContext(),
            dataBindingView.bottomNavigation,
            viewModel,
            awardTabEnabled
        )
        @Suppress("UNCHECKED_CAST")
        fragments = (menuView?.getMenuItems() ?: emptyList<Fragment>()) as List<Fragment?>

        dataBindingView.viewPager.adapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position] ?: emptyPages.getOrPut(position) { Fragment() }
            }

            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_UNCHANGED
            }
        })
        dataBindingView.viewPager.currentItem = 0
        // Every tab stays in memory once created.
        dataBindingView.viewPager.offscreenPageLimit = fragments.size

        // 设置默认不使用系统 Icon
        dataBindingView.bottomNavigation.itemIconTintList = null

        menuView?.setItemListener { tabIndex -> selectMenuTab(tabIndex) }
        menuView?.refreshUpdateBadge()
        viewModel.tabIndex.value?.let { updateMenuCount(it) }
    }

    private fun selectMenuTab(tabIndex: Int) {
        dataBindingView.viewPager.setCurrentItem(tabIndex, false)
    }

    /**
     * 选择指定的底部菜单标签; indices outside the menu are ignored.
     */
    override fun selectTab(index: Int) {
        if (!isDataBindViewInitialized()) {
            return
        }
        val menu = dataBindingView.bottomNavigation.menu
        if (index >= 0 && index <= menu.size() - 1) {
            dataBindingView.bottomNavigation.selectedItemId = menu.getItem(index).itemId
        }
    }

    /**
     * The unread message count shows as a number on the secondary tab.
     */
    private fun updateMenuCount(unReadCount: Int) {
        val menu = menuView ?: return
        val tabId = menu.getSecondaryItemId()
        if (unReadCount > 0) {
            val tabView: ViewGroup = menu.getItemView(tabId) ?: return
            menu.removeItemView(tabId)
            var badgeView: View? = menu.getCachedItemView(tabId)
            if (badgeView == null) {
                badgeView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.view_menu_red_point, tabView, false)
                menu.putItemView(tabId, badgeView)
            }
            badgeView?.findViewById<RedPointNumberView>(R.id.red_point_view)?.setData(unReadCount)
            val layoutParams = badgeView?.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER
            tabView.addView(badgeView, layoutParams)
        } else {
            menu.removeItemView(tabId)
        }
    }

    /**
     * 未领取的赠课提示, hidden again 15 seconds later.
     */
    private fun updateUnclaimedGiftTips(left: Int) {
        if (!isDataBindViewInitialized()) {
            return
        }
        if (left > 0) {
            dataBindingView.titleText.text = "${left}节赠课未领取"
            dataBindingView.titleText.postDelayed({ hideGiftTips() }, 15 * 1000L)
            dataBindingView.tabContainer.visibility = View.VISIBLE
        } else {
            dataBindingView.tabContainer.visibility = View.GONE
        }
    }

    private fun hideGiftTips() {
        if (!isDestroy() && isDataBindViewInitialized()) {
            dataBindingView.tabContainer.visibility = View.GONE
        }
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        if (CheckUpdateManagerWrapper.EventType.kAppUpdateStatus == event.type ||
            FunctionNotifyType.kUpdateNotifyStatus == event.type
        ) {
            menuView?.refreshUpdateBadge()
        } else if (ChatEventType.kTotalUnreadMsgCountUpdate == event.type) {
            viewModel.setTabIndex(ChatManager.getInstance().getTotalUnreadCount())
        }
    }

    /**
     * Successful results that the activity hands on reach every tab page.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in fragments) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
