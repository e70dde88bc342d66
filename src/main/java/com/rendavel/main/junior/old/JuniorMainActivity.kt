/*
 * Runs the junior main screen: a bottom menu built by AbsMainMenuView supplies the fragments that
 * a ViewPager shows, and menu taps switch pages. LiveData from JuniorMainViewModel and events from
 * the event bus drive the tab badges, the class report tips and the gift-lesson banner. Popups for
 * badges, coupons and the magic-window dialog go through the PopupManager queue, which is attached
 * in initData. The fragments list and fragmentIds are shared by refreshMenuFragments and the pager
 * adapter: hashes of removed fragments make the adapter drop their pages. Leaving the screen with
 * back takes two presses within 3000 ms.
 */
package com.rendavel.main.junior.old

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import cn.cydevex.ResourcesUtils
import cn.cydevex.gray.FunctionGray
import cn.cydevex.gray.IGrayValueGetter
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.data.ChatEventType
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.common.viewmodel.HomepageViewModel
import com.rendavel.home.junior.view.HomeClassReportTipsView
import com.rendavel.home.junior.view.TaskCenterGuideView
import com.rendavel.main.helper.CheckAppUpdateHelper
import com.rendavel.main.helper.MainInit
import com.rendavel.main.junior.R
import com.rendavel.main.junior.databinding.ActivityJuniorMainBinding
import com.rendavel.main.menu.AbsMainMenuView
import com.rendavel.main.menu.SingaporeMathMainChinaMenu
import com.rendavel.main.viewmodel.ClassReportTipsModel
import com.rendavel.main.viewmodel.JuniorMainViewModel
import com.obvalia.account.AccountEventType
import com.obvalia.baselogic.FontScaleController
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.MainTabController
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.baselogic.constants.FunctionNotifyType
import com.obvalia.baselogic.dialog.HwMagicDialog
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.skin.ChangeIconHelper
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.log.monitor.MonitorManager
import com.obvalia.talk.baseservice.badge.BadgeMessageManager
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.talk.baseservice.service.CouponGainService
import com.obvalia.talk.baseservice.service.CouponMessageEventType
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.talk.baseui.widgets.RedPointNumberView
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.Event
import com.obvalia.utils.Util
import com.obvalia.utils.storage.AppKeyValueStore
import me.jessyan.autosize.AutoSizeConfig

/**
 * Implements MainTabController through selectTab and FontScaleController, and relies on the base
 * class for mBindingView, mViewModel and the initData, initObserver, initViews and
 * registerListeners hooks.
 */
class JuniorMainActivity :
    BaseBindingActivity<JuniorMainViewModel, ActivityJuniorMainBinding>(),
    FontScaleController, MainTabController {

    /**
     * Starts at 0, so the first back press is always far more than 3000 ms after it and only shows
     * the toast.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Stays null until setupBottomMenu runs, which in style three waits for the student check
     * callback; until then every safe call on it does nothing.
     */
    private var menuView: AbsMainMenuView? = null

    // Fragment
    private var fragments: List<Fragment?> = ArrayList()
    /**
     * Holds the hash codes of fragments dropped by the latest refreshMenuFragments; it is cleared
     * on each refresh, so only the most recent removal set reaches getItemPosition.
     */
    private val fragmentIds = ArrayList<Long>()

    /**
     * 是否为华为 Magic Windows 设备
     *
     * 通过配置信息判断是否为华为 MagicWindows 设备
     *
     * @return true 表示是 MagicWindows 设备，false 反之
     */
    private fun isHwMagicWindows(): Boolean =
        resources.configuration.toString().contains("hw-magic-windows")


    /**
     * 刷新菜单 Fragments
     *
     * 更新底部菜单的 Fragment 列表并通知 Adapter
     */
    private fun refreshMenuFragments() {
        // With no menu the new list is empty, so every old fragment is marked for removal and the
        // pager ends up with zero pages.
        val newFragments = menuView?.menuItems ?: emptyList()
        fragmentIds.clear()
        // Old fragments are compared before the list is replaced, because afterwards they can no
        // longer be found; for example old [A, B, C] and new [A, C, D] leave only B's hash in
        // fragmentIds.
        fragments.filter { it != null && !newFragments.contains(it) }
            .forEach { fragmentIds.add(it.hashCode().toLong()) }
        fragments = newFragments
        // notifyDataSetChanged makes the pager ask getItemPosition for each live page, which is
        // where fragmentIds is read; if the adapter is not set or is not a FragmentPagerAdapter,
        // nothing is notified.
        val adapter = mBindingView.viewPager.adapter
        (adapter as? FragmentPagerAdapter)?.notifyDataSetChanged()
    }

    /**
     * 选择指定的底部菜单标签
     *
     * @param tabIndex
     */
    override fun selectTab(tabIndex: Int) {
        val menu = mBindingView.bottomNavigation.menu
        // Out-of-range indexes are ignored; with four menu items only 0 to 3 change the selection,
        // and -1 or 4 do nothing.
        if (tabIndex >= 0 && tabIndex <= menu.size() - 1) {
            mBindingView.bottomNavigation.selectedItemId = menu.getItem(tabIndex).itemId
        }
    }

    /**
     * 刷新 Junior UI 配置
     *
     * 获取灰度配置，保存是否显示 Junior UI
     */
    private fun refreshJuniorUiConfig() {
        // The key includes the app name and version code, so each app build reads its own gray
        // switch.
        val senseKey =
            "show_junior_" + AppInstanceHelper.getAppHelper().appName() + "_" + Util.getVersionCode(this)
        // The ready and changed callbacks both store the flag, while not-ready and error leave the
        // stored value untouched; the key check ignores callbacks for any other key.
        FunctionGray.getGrayValueAsync(senseKey, object : IGrayValueGetter {
            override fun onNotReady(key: String) {}
            override fun onValueReady(key: String, on: Boolean) {
                if (key == senseKey) {
                    AppKeyValueStore.putBoolean("SP_APP_STYLE_SHOW_JUNIOR_UI", on)
                }
            }

            override fun onValueChanged(key: String, on: Boolean) {
                if (key == senseKey) {
                    AppKeyValueStore.putBoolean("SP_APP_STYLE_SHOW_JUNIOR_UI", on)
                }
            }

            override fun onError(key: String) {}
        })
    }

    private fun showMagicDialog() {
        // The queue priority for this dialog is 405, while the badge and coupon popups in this
        // class use 302.
        val priority = 405
        PopupManager.getInstance().enqueue(
            priority
        ) { activity, dismiss -> showHwMagicDialog(activity, dismiss) }
    }

    private fun showMenuBadgeDrawable(tabId: Int, drawable: Drawable) {
        // If the menu or the tab view is missing, no badge is shown; the old badge is removed
        // before it is re-added, so repeated calls do not stack copies.
        val tabView: ViewGroup = menuView?.getItemView(tabId) ?: return
        menuView?.removeItemView(tabId)
        // The badge view is inflated once per tab and then reused from the menu's cache.
        var badgeView: View? = menuView?.getCachedItemView(tabId)
        if (badgeView == null) {
            badgeView = LayoutInflater.from(this).inflate(
                R.layout.view_menu_red_point,
                tabView,
                false
            )
            menuView?.putItemView(tabId, badgeView)
        }
        val unReadTextView: RedPointNumberView? = badgeView?.findViewById(R.id.red_point_view)
        unReadTextView?.setDrawable(drawable)
        // Inflating with tabView as the root but not attached gives the badge layout params
        // generated by tabView, so this cast needs tabView to produce FrameLayout params.
        val layoutParams = badgeView?.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        tabView.addView(badgeView, layoutParams)
    }

    private fun showMenuBadgeCount(tabId: Int, count: Int) {
        // Same steps as showMenuBadgeDrawable, but the red point is given a number instead of a
        // drawable.
        val tabView: ViewGroup = menuView?.getItemView(tabId) ?: return
        menuView?.removeItemView(tabId)
        var badgeView: View? = menuView?.getCachedItemView(tabId)
        if (badgeView == null) {
            badgeView = LayoutInflater.from(this).inflate(R.layout.view_menu_red_point, tabView, false)
            menuView?.putItemView(tabId, badgeView)
        }
        var unReadTextView: RedPointNumberView? = badgeView?.findViewById(R.id.red_point_view)
        unReadTextView?.setData(count)

        val layoutParams = badgeView?.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        tabView.addView(badgeView, layoutParams)
    }

    private fun setupBottomMenu(isNeedReportClass: Boolean) {
        menuView = AbsMainMenuView.create(
            this,
            mBindingView.bottomNavigation,
            this.mViewModel,
            isNeedReportClass
        )

        // getItem unwraps entries with !!, so null entries in this list can't be shown as pages,
        // while getItemId maps them to 0.
        fragments = menuView?.menuItems ?: emptyList()
        mBindingView.viewPager.adapter = getFragmentAdapter(object : FragmentSelector() {
            override fun getItemPosition(`object`: Any): Int {
                val id = `object`.hashCode().toLong()
                // Pages whose fragment hash was recorded by refreshMenuFragments report
                // POSITION_NONE and are destroyed; all others keep their position.
                return if (fragmentIds.contains(id)) {
                    PagerAdapter.POSITION_NONE
                } else {
                    PagerAdapter.POSITION_UNCHANGED
                }
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }

            override fun getItemId(position: Int): Long {
                // FragmentPagerAdapter builds each fragment's tag from this id, so a different
                // fragment at the same position gets a new tag instead of reusing the old page.
                return fragments[position]?.hashCode()?.toLong() ?: 0L
            }
        })
        mBindingView.viewPager.currentItem = 0
        // The limit equals the page count, so once created every tab's fragment stays alive; with
        // four tabs the limit is 4, while ViewPager raises a zero-page limit to 1.
        mBindingView.viewPager.offscreenPageLimit = fragments.size

        // 设置默认不使用系统 Icon
        mBindingView.bottomNavigation.itemIconTintList = null

        // Menu taps jump straight to the page without a smooth scroll, as selectMenuTab passes
        // false.
        menuView?.setItemListener { tabIndex: Int ->
            this.selectMenuTab(
                tabIndex
            )
        }
        menuView?.refreshUpdateBadge()
    }

    private fun selectMenuTab(tabIndex: Int) {
        mBindingView.viewPager.setCurrentItem(tabIndex, false)
    }

    override fun getLayoutResId(): Int = R.layout.activity_junior_main

    override fun initData(): Boolean {
        // Cleared again in onDestroy.
        BaseApp.currentActivity = this

        MainInit.initialize(this)

        // onNewIntent passes later intents through the same handler.
        MainInit.handleOpenIntent(this, intent)

        // 检查更新
        CheckAppUpdateHelper.checkAppUpdate(this)

        // Attaching gives queued popups an activity to show in; popups enqueued from onCreate,
        // onResume and bus events depend on it.
        PopupManager.getInstance().attach(this, this)

        BaseApp.getInstance().onAppResume()
        return true
    }

    override fun initObserver() {
        mViewModel.unfinishLiveData.observe(this) { hasUnfinished: Boolean ->
            updateMenuSelection(
                hasUnfinished
            )
        }
        mViewModel.showLiveData.observe(this) { openBadge: Boolean ->
            resetMenuSelection(
                openBadge
            )
        }
        mViewModel.tipsLiveData.observe(this) { bannerModel: ClassReportTipsModel? ->
            updateClassReportTips(
                bannerModel
            )
        }

        mViewModel.shareLiveData.observe(this) { show: Boolean ->
            updateMenuRedPoint(
                show
            )
        }
        mViewModel.classLeft.observe(this) { left: Int ->
            updateUnclaimedGiftTips(
                left
            )
        }
        // tabIndex is fed the total unread chat count in initViews and on unread-count events, and
        // here it drives the number badge on the secondary tab.
        mViewModel.tabIndex.observe(this) { unReadCount: Int ->
            updateMenuCount(
                unReadCount
            )
        }
    }

    override fun initViews() {
        // Seeds the unread count before the menu exists, so the badge can appear as soon as the
        // menu is built.
        mViewModel.setTabIndex(ChatManager.getSharedInstance().totalUnread)
        // In style three the menu is built only after checkStudent calls back, and the result
        // decides isNeedReportClass; other styles pass true at once.
        if (UIStyleController.isStyleThree) {
            SSLevelStudentChecker.checkStudent { canNext ->
                setupBottomMenu(
                    canNext
                )
            }
        } else {
            setupBottomMenu(true)
        }
        ChangeIconHelper.getInstance().register(BaseApp.getApplication())

        if (!UIStyleController.isStyleTwo) {
            mViewModel.requestShareStatus()
        }

        // In style three this check runs right after checkStudent is called, so it sees the menu
        // only if that callback has already run.
        if (menuView is SingaporeMathMainChinaMenu) {
            mViewModel.requestClassLeft()
        }
        if (UIStyleController.isStyleThree) {
            mViewModel.requestWechatBindCheck()
        }
    }

    override fun registerListeners() {
        super.registerListeners()
        mBindingView.icon.setOnClickListener { v: View ->
            this.onMagicButtonClick(
                v
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any canceled or failed result for request code 1 closes the activity. Other failures go
        // to the base class. Successful results go to the base class and are also forwarded to
        // every non-null fragment.
        if (Activity.RESULT_OK != resultCode) {
            if (1 == requestCode) {
                finish()
                return
            }

            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in fragments) {
            if (null == fragment) {
                continue
            }

            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackNavigationRequested(): Boolean {
        // The task center guide gets the first chance to handle back; if it does, the exit timer
        // is not touched.
        if (TaskCenterGuideView.handleBackPressed(this)) {
            return true
        }

        val currentTimestamp = System.currentTimeMillis()
        // With a press at 10000 ms, a second press at 12500 gives 2500 < 3000 and exits, while one
        // at 13500 gives 3500, shows the toast again and restarts the window; every branch
        // consumes the event.
        val isExit = (currentTimestamp - this.lastBackPressTime) < 3000
        if (isExit) {
            // 两次返回， 退出程序
            finish()
            return true
        } else {
            RendavelToastUtils.showToast(getString(R.string.press_again_to_exit))
            this.lastBackPressTime = currentTimestamp
            return true
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1.0f) {
            // 仅调用 getResources()，不使用返回值
            getResources()
        }
        // The menu is rebuilt on a configuration change only when the app helper asks for it; the
        // base class is called afterwards.
        if (AppInstanceHelper.getAppHelper().shouldRefreshMenu()) {
            refreshMenuFragments()
        }

        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both run before super.onCreate, so they are in place ahead of whatever the base class
        // does there.
        ImmersionUtil.applyImmersion(this)
        if (DeviceUtils.shouldStopAutoSize()) {
            AutoSizeConfig.getInstance().stop(this)
        }

        super.onCreate(savedInstanceState)
        refreshJuniorUiConfig()

        // The same configuration check controls the visibility of the magic button in onResume.
        if (isHwMagicWindows()) {
            showMagicDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Undoes initData's assignment; the icon helper registered in initViews is unregistered
        // next.
        BaseApp.currentActivity = null

        BaseApp.getInstance().onAppDestroy()

        ChangeIconHelper.getInstance().unregister(BaseApp.getApplication())
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // On logout the call manager service, if the router returns one, is released before the
        // login state is checked again.
        if (AccountEventType.kLoggedOut === event.type) {
            (ARouter.getInstance().build("/freetalk/service/call/manager").navigation() as? CallManagerService)?.releaseCallManager()
            checkLoggingStatus()
        } else if (CheckUpdateManagerWrapper.EventType.kAppUpdateStatus == event.type || FunctionNotifyType.kUpdateNotifyStatus == event.type) {
            menuView?.refreshUpdateBadge()
        } else if (BadgeMessageManager.EventType.kGainNewBadge === event.type) {
            // Gaining a badge queues the certification page at priority 302, the same level used
            // for coupons and for pending badges in onResume.
            val priority = 302
            PopupManager.getInstance().enqueue(priority) { activity, dismiss ->
                Companion.openCertificationPage(
                    activity, dismiss
                )
            }
        } else if (CouponMessageEventType.kGainNewCoupon === event.type) {
            val priority = 302
            PopupManager.getInstance().enqueue(priority) { activity, dismiss ->
                showCouponGainPopup(
                    activity, dismiss
                )
            }
        } else if (event.type === ChangeIconHelper.ChangeIconState.kGetResourceSuccess) {
            // Skin icons are applied to the whole menu first, then the first tab's icon is set
            // again by name.
            ChangeIconHelper.getInstance().applyIcons(mBindingView.bottomNavigation)
            ChangeIconHelper.getInstance().setItemIcon(0, "home_tab_icon_choose", mBindingView.bottomNavigation)
        } else if (ChatEventType.kTotalUnreadMsgCountUpdate == event.type) {
            // Recomputes the unread total from ChatManager instead of trusting the event's
            // payload.
            mViewModel.setTabIndex(ChatManager.getSharedInstance().totalUnread)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        MainInit.handleOpenIntent(this, intent)
        // The new intent may come from a sign-in flow, so the login state is checked right after
        // handling it.
        checkLoggingStatus()
    }

    override fun onPause() {
        super.onPause()
        // The popup flag is reset when the screen pauses; after a restore it is set from the saved
        // bundle instead.
        RendaVelViewModel.get(application, this, HomepageViewModel::class.java, this).isPopupShown =
            false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Empty results are not passed to the monitor; Android delivers them when a permission
        // request is interrupted.
        if (grantResults.isNotEmpty()) {
            MonitorManager.onPermissionResult(requestCode, grantResults)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // onSaveInstanceState always writes true, so after a restore the popup flag reads true
        // unless the key is missing, in which case getBoolean gives false.
        RendaVelViewModel.get(application, this, HomepageViewModel::class.java, this)
            .isPopupShown = savedInstanceState.getBoolean("activity_restore_tag")
    }

    override fun onResume() {
        super.onResume()
        checkLoggingStatus()
        mViewModel.requestTips(false)
        if (AppInstanceHelper.getAppHelper().shouldCheckHomework()) {
            mViewModel.requestUnfinishHomework(this)
        }
        // This check runs on every resume, so while badges remain a certification popup is queued
        // each time the screen comes back.
        if (BadgeMessageManager.getInstance().hasBadges()) {
            val priority = 302
            PopupManager.getInstance().enqueue(priority) { activity, dismiss ->
                Companion.showCertificationPopup(
                    activity, dismiss
                )
            }
        }
        mBindingView.icon.visibility = if (isHwMagicWindows()) View.VISIBLE else View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("activity_restore_tag", true)
    }

    /**
     * 更新菜单选择状态
     *
     * 当存在未完成任务时，自动选择主要菜单项
     *
     * @param hasUnfinished 是否有未完成任务
     */
    private fun updateMenuSelection(hasUnfinished: Boolean) {
        // Only a true value adds the primary item view; false leaves the menu as it is.
        if (hasUnfinished) {
            menuView?.let { it.addItemView(it.primaryItemId) }
        }
    }

    /**
     * 重置菜单选择状态
     *
     * 选中更新对应的菜单项
     */
    private fun resetMenuSelection(isBadgeOpen: Boolean) {
        // Whatever value arrives, the item view for updateItemId is added.
        menuView?.let { it.addItemView(it.updateItemId) }
    }

    /**
     * 更新班级报告提示信息
     *
     * 根据班级报告提示数据更新视图显示
     *
     * @param bannerModel 班级报告提示数据模型，包含提示文本和路由URL
     */
    private fun updateClassReportTips(bannerModel: ClassReportTipsModel?) {
        // A null model or empty tips text removes any tips shown; otherwise the tips attach to the
        // primary tab's view.
        if (null != bannerModel && !TextUtils.isEmpty(bannerModel.tipsText)) {
            val view: ViewGroup? =
                menuView?.let { it.getItemView(it.primaryItemId) }
            // Without a primary tab view nothing is shown, and tips already on screen are left in
            // place.
            if (null != view) {
                HomeClassReportTipsView.showTips(
                    this, view, bannerModel.tipsText,
                    bannerModel.routeurl
                )
            }
        } else {
            HomeClassReportTipsView.removeTips(this)
        }
    }

    /**
     * 更新菜单红点显示
     *
     * 根据分享状态更新菜单的自定义红点显示
     *
     * @param show 是否显示红点
     */
    private fun updateMenuRedPoint(show: Boolean) {
        if (show) {
            // With no menu the id falls back to -1, and showMenuBadgeDrawable then returns early
            // because menuView is null.
            val customTabId = menuView?.customItemId ?: -1
            val redDrawable = ResourcesUtils.getDrawable(this, R.drawable.menu_red_point)
            showMenuBadgeDrawable(customTabId, redDrawable)
        } else {
            menuView?.let { menuView?.removeItemView(it.customItemId) }
        }
    }

    /**
     * 更新未领取的赠课提示
     *
     * 根据未领取的赠课数量更新提示视图显示
     *
     * @param left 未领取的赠课数量
     */
    private fun updateUnclaimedGiftTips(left: Int) {
        val tabV: View = this.mBindingView.tabContainer
        if (left > 0) {
            // For left = 3 the banner reads "3节赠课未领取" and is hidden 15000 ms later.
            mBindingView.titleText.text = "${left}节赠课未领取"
            // Earlier hides are not cancelled, so after two updates the first timer can hide the
            // newer banner before its own 15 s pass.
            mBindingView.titleText.postDelayed(
                { this.hideGiftTips() },
                15 * 1000.toLong()
            )
            tabV.visibility = View.VISIBLE
        } else {
            tabV.visibility = View.GONE
        }
    }

    /**
     * 隐藏礼物提示
     *
     * 隐藏未领取的赠课提示视图
     */
    private fun hideGiftTips() {
        // The delayed hide can fire after the activity is destroyed; this check keeps it from
        // touching the binding then.
        if (!isDestroy()) {
            mBindingView.tabContainer.visibility = View.GONE
        }
    }

    /**
     * 更新菜单消息数量提示
     *
     * 根据未读消息数量更新菜单的数字红点显示
     *
     * @param unReadCount 未读消息数量
     */
    private fun updateMenuCount(unReadCount: Int) {
        if (unReadCount > 0) {
            // Same -1 fallback as updateMenuRedPoint; with no menu the badge call returns early.
            val tabId: Int = this.menuView?.secondaryItemId ?: -1
            this.showMenuBadgeCount(tabId, unReadCount)
        } else {
            menuView?.let { menuView?.removeItemView(it.secondaryItemId) }
        }
    }

    /**
     * 魔术按钮点击事件处理
     *
     * 处理魔术按钮的点击事件，显示魔术对话框
     *
     * @param view 被点击的视图
     */
    private fun onMagicButtonClick(view: View) {
        showMagicDialog()
    }

    /**
     * The popup handlers here get the host activity and a dismiss callback from PopupManager;
     * calling onDismiss tells the queue the popup is done.
     */
    companion object {
        /**
         * 打开认证页面
         *
         * 跳转到获取认证的页面
         *
         * @param activity 当前Activity
         * @param dismiss  弹窗关闭回调
         */
        private fun openCertificationPage(activity: Activity, dismiss: OnDialogDismiss?) {
            // Navigates to the certification page without calling dismiss; showCertificationPopup
            // takes the same route.
            ARouter.getInstance().build("/common_badge/get_certification").navigation()
        }

        /**
         * 显示优惠券获取弹窗
         *
         * 显示新优惠券获取的弹窗提示
         *
         * @param activity 当前Activity
         * @param dismiss  弹窗关闭回调
         */
        private fun showCouponGainPopup(activity: Activity, dismiss: OnDialogDismiss) {
            (ARouter.getInstance().build("/pay/service/coupon/gain")
                .navigation() as? CouponGainService)?.showCouponGain(
                activity
            ) { aBoolean: Boolean ->
                openMyCouponOrDismiss(
                    dismiss,
                    aBoolean
                )
            }
        }

        /**
         * 根据条件打开我的优惠券页面或关闭弹窗
         *
         * 如果需要显示我的优惠券则跳转，否则仅关闭弹窗
         *
         * @param dismiss  弹窗关闭回调
         * @param openCoupon 是否打开我的优惠券页面
         */
        private fun openMyCouponOrDismiss(dismiss: OnDialogDismiss, openCoupon: Boolean) {
            // When the coupon page is opened, dismiss is not called; only the false branch reports
            // the popup as done.
            if (openCoupon) {
                ARouter.getInstance().build("/pay/coupon/mycoupon").navigation()
            } else {
                dismiss.onDismiss()
            }
        }

        /**
         * 显示认证弹窗
         *
         * 显示获取认证的弹窗提示
         *
         * @param activity 当前Activity
         * @param dismiss  弹窗关闭回调
         */
        private fun showCertificationPopup(activity: Activity, dismiss: OnDialogDismiss?) {
            ARouter.getInstance().build("/common_badge/get_certification").navigation()
        }

        /**
         * 显示华为魔术对话框
         *
         * 显示华为设备专用的魔术对话框
         *
         * @param activity 当前Activity
         * @param dismiss  弹窗关闭回调
         */
        private fun showHwMagicDialog(activity: Activity, dismiss: OnDialogDismiss) {
            val dialog: RendaVelDialog = HwMagicDialog(activity)
            dialog.setOnPopupDismissListener(object : PopupDismissListener {
                // Only a confirmed close reports the dismissal to the popup queue; closing without
                // confirming does not call onDismiss.
                override fun onDismiss(confirm: Boolean) {
                    if (confirm) {
                        dismiss.onDismiss()
                    }
                }
            })
            dialog.show()
        }
    }
}
