/*
 * Base activity that fixes the startup order for every screen. onCreate hands off to
 * onCreateActivity, which styles the status bar, inflates or binds the content and runs initData.
 * Only if initData succeeds does it register for EventBus, start orientation and home-key
 * watching, and call the view hooks in a fixed order. onResume and onPause keep shared state in
 * step: the foreground flag, the static front activity, screenshot observing, analytics and the
 * stored foreground setting. onDestroy undoes the registrations, and getResources is overridden so
 * every resource lookup reapplies AutoSize density or pins font scale to 1.0.
 */
package com.belrano.baselogic.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.widget.AdapterView
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import cn.cydevex.ui.Clearable
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import com.belrano.baselogic.FontScaleController
import com.belrano.baselogic.base.AppHelper
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.base.BaseAppHelper
import com.belrano.baselogic.constants.BaseEventType
import com.belrano.baselogic.constants.BaseSPConstants
import com.belrano.baselogic.constants.DialogBackPressedHandler
import com.belrano.baselogic.font.FontUtils
import com.belrano.baselogic.fragment.DefaultFragmentTransactor
import com.belrano.baselogic.fragment.FragmentTransactor
import com.belrano.baselogic.fragment.FragmentTransactorOwner
import com.belrano.baselogic.popup.popuplist.PopupManager
import com.belrano.baselogic.screenshot.Observe
import com.belrano.baselogic.screenshot.ScreenShotObserver
import com.belrano.baselogic.share.SocialShareManager
import com.belrano.baselogic.utils.HomeListener
import com.belrano.baselogic.utils.PrivacyHelper
import com.belrano.baselogic.utils.permission.PermissionUtil
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.service.PushService
import com.obvalia.talk.baseui.dialog.EyeProtectionDlg
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.talk.baseui.widgets.NavigationBar
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.autosize.RendaVelAdapt
import com.obvalia.utils.permission.PermissionHelper
import de.greenrobot.event.EventBus
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.internal.CancelAdapt
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Subclasses provide initData, getLayoutResId, getViews, initViews and registerListeners;
 * onCreateActivity calls initData first, then the three view hooks in that order after the base
 * views are wired.
 */
abstract class RendaVelBaseActivity : FragmentActivity(), FontScaleController, Observe, RendaVelAdapt,
    FragmentTransactorOwner {

    /**
     * Created in onCreateActivity and disabled in onDestroy; it stays null if initData fails.
     */
    private var orientationEventListener: OrientationEventListener? = null
    /**
     * True between onResume and onPause; it starts true, so it reads as foreground before the
     * first onPause.
     */
    protected var bIsForeGround = true
        private set
    /**
     * Time of the last background report from the home listener, from System.currentTimeMillis;
     * zero means no pending background period, and onResume resets it after checking it.
     */
    protected var mMillsWhenPressHome: Long = 0
    /**
     * Points to this instance from a successful onCreateActivity until onDestroy, so it is null
     * before setup and after teardown.
     */
    protected var activity: RendaVelBaseActivity? = null
        private set
    /**
     * Set from the configuration in onCreateActivity, then updated by the orientation listener as
     * the device turns.
     */
    private var bIsLandScape = false
    private var mHomeWatcher: HomeListener? = null

    /**
     * activity 窗口中是中含有键盘
     */
    protected var mIsKeyboardShowing: Boolean = false

    /**
     * Filled lazily by getFragmentTransactor.
     */
    protected var mFragmentTransactor: FragmentTransactor? = null

    protected var mNavBar: NavigationBar? = null

    /**
     * Set from R.id.rootView in getBaseViews; onDestroy walks it with recycleView.
     */
    protected var mRootView: ViewGroup? = null

    /**
     * SENSOR counts for both canLandscape and canPortrait, so a free-rotating activity follows the
     * device in either direction.
     */
    private val canLandscape: Boolean
        get() {
            val oriention = requestedOrientation
            return oriention == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || oriention == ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    || oriention == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

    private val canPortrait: Boolean
        get() {
            val oriention = requestedOrientation
            return oriention == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || oriention == ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    || oriention == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

    /**
     * 判断当前是否横屏
     */
    open val isScreenLandscape: Boolean
        get() = bIsLandScape

    /**
     * 监听窗口可见区域高度变化，判断键盘是否弹出
     */
    private fun monitorKeyboard() {
        val decorView = window.decorView
        // The reference size is taken once when monitoring starts: screen width in landscape,
        // height otherwise. It is not recomputed if the screen turns later.
        val keyBoardMiniSize = if (isScreenLandscape) AndroidPlatformUtil.getScreenWidth(this) else AndroidPlatformUtil.getScreenHeight(this)
        decorView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // With a zero reference size the listener returns at once and the keyboard
                    // state never changes.
                    if (keyBoardMiniSize == 0) {
                        return
                    }
                    val r = Rect()
                    decorView.getWindowVisibleDisplayFrame(r)

                    val screenHeight = r.height()
                    // Example: a reference of 2000 px and a visible frame height of 1300 px give
                    // 700, above the 200 px threshold, so the keyboard counts as showing. A frame
                    // of 1900 px gives 100 and counts as hidden.
                    val heightDifference = keyBoardMiniSize - screenHeight
                    val flag = heightDifference > 200
                    // Only a change of state reaches onKeyboardStateChange, so layout passes with
                    // the same result are ignored.
                    if (mIsKeyboardShowing == flag) {
                        return
                    }
                    mIsKeyboardShowing = flag
                    onKeyboardStateChange(mIsKeyboardShowing)
                }
            })
    }


    override fun attachBaseContext(newBase: Context?) {
        // Calligraphy wrapping needs both the global font switch and the subclass opt-in through
        // supportCustomFont.
        if (FontUtils.getEnabled() && supportCustomFont()) {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    open fun supportCustomFont(): Boolean {
        return false
    }

    /**
     * 是否需要登陆才能显示内容
     *
     * @return 默认为true，子类根据情况实现该方法
     */
    protected open fun needLogin(): Boolean {
        return true
    }

    /**
     * 登录状态失效时清除登录信息并跳转登录页
     */
    protected open fun checkLoggingStatus() {
        val account = AppHelper.getAccount()
        // Skipped for screens that return false from needLogin and while privacy mode is on;
        // otherwise only an invalid login triggers the cleanup.
        if (needLogin() && !PrivacyHelper.isPrivacyMode()) {
            if (account.isLoginInvalid()) {
                account.clearLoginInfo()
                // The login screen opens only when forced login is enabled or no activity is
                // current; login info is cleared and push unregistered either way.
                if (BaseSPConstants.isForceLoginEnabled() || BaseApp.currentActivity == null) {
                    if (com.obvalia.utils.helper.AppHelper.isRouterLoginEnabled()) {
                        // The event reaches every registered RendaVelBaseActivity, whose
                        // onEventMainThread finishes it, before the login route opens with
                        // NEW_TASK and CLEAR_TOP and the invalid-login tips string.
                        EventBus.getDefault().post(Event(BaseEventType.DESTROY_ALL_ACTIVITIES))
                        ARouter.getInstance().build(BaseAppHelper.getLoginPath()).withFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        ).withString("tips", account.getInvalidTips()).navigation()
                    } else {
                        BaseAppHelper.startLogin(this, true)
                    }
                }
                // Push is unregistered whenever the login was found invalid, even when no login
                // screen is opened.
                val pushService = ARouter.getInstance().build("/talk/service/push").navigation() as PushService
                pushService.unregisterPush()
            }
        }
    }

    @CallSuper
    protected open fun getBaseViews() {
        var view = findViewById<View?>(R.id.navBar)
        if (view is NavigationBar) {
            mNavBar = view
        }
        view = findViewById(R.id.rootView)
        // A null lookup clears mRootView and a ViewGroup sets it; any other view type leaves the
        // earlier value alone.
        if (view == null || view is ViewGroup) {
            mRootView = view as ViewGroup?
        }
    }

    @CallSuper
    protected open fun initBaseViews() {
        mNavBar?.let { navBar ->
            if (navBar.isBackViewVisible()) {
                // The listener is attached only when the nav bar shows its back view. It hides the
                // soft keyboard first and skips onBackPressed once the activity is finishing.
                navBar.backView.setOnClickListener { v ->
                    AndroidPlatformUtil.hideSoftInput(this)
                    if (!isFinishing) {
                        onBackPressed()
                    }
                }
            }
            // Right-view clicks always go to onNavBarRightViewClick, which does nothing unless
            // overridden.
            navBar.setOnRightViewClickListener { v ->
                onNavBarRightViewClick()
            }
        }
    }

    /**
     * 导航栏右侧按钮点击回调
     */
    protected open fun onNavBarRightViewClick() {
    }


    /**
     * 是否显示黑色状态栏
     */
    protected open fun showBlackStatusBar(): Boolean {
        return true
    }

    /**
     * 隐藏状态条
     */
    protected open fun hideStatusBar(): Boolean {
        return false
    }

    @SuppressLint("ObsoleteSdkInt")
    protected fun isDestroy(): Boolean {
        // A finishing activity already counts as destroyed; otherwise the platform flag is used on
        // API 17 and up, and the fragment manager's flag below that.
        if (this.isFinishing) {
            return true
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed
        } else supportFragmentManager.isDestroyed
    }

    /**
     * 初始化数据
     *
     * @return 初始化数据是否成功，如果不成功，则返回false，并禁止之后的流程
     */
    protected abstract fun initData(): Boolean

    protected abstract fun getLayoutResId(): Int

    /**
     * 根据R.id获取界面控件
     */
    protected abstract fun getViews()

    /**
     * 获取界面控件后的初始化
     */
    protected abstract fun initViews()

    /**
     * 注册监听对象
     */
    protected abstract fun registerListeners()

    protected open fun needMonitorKeyboard(): Boolean {
        return false
    }

    override fun getFragmentTransactor(): FragmentTransactor? {
        // Created on first request and reused afterwards.
        if (mFragmentTransactor == null) {
            mFragmentTransactor = DefaultFragmentTransactor(this)
        }
        return mFragmentTransactor
    }

    /**
     * 键盘高度改变回调
     * @param isShowing 是否显示键盘
     */
    @CallSuper
    open fun onKeyboardStateChange(isShowing: Boolean) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the share manager after the normal dispatch,
        // whatever its request code.
        SocialShareManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // When embedded in a parent that is the app's current activity, the parent handles back.
        // Otherwise DialogBackPressedHandler gets the first chance, and the default behaviour runs
        // only if it reports the press unhandled.
        if (parent == BaseApp.currentActivity && BaseApp.currentActivity != null) {
            parent.onBackPressed()
        } else {
            val handled = DialogBackPressedHandler.onBackPressed(this)
            if (!handled) {
                super.onBackPressed()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources runs the getResources override, which reapplies density or resets font
        // scale whenever the incoming font scale differs from 1.0.
        if (newConfig.fontScale != 1.0f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Activity 创建的时候调用
     * @param savedInstanceState 之前保存的数据
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate is called inside onCreateActivity, which is why the missing-super lint
        // check is suppressed; the empty lambda is never run because isSetUpBinding is false.
        onCreateActivity(savedInstanceState, false) {}
    }

    protected open fun onCreateActivity(savedInstanceState: Bundle?, isSetUpBinding: Boolean, dataBinding: () -> Unit) {
        // The status bar is styled before super.onCreate and before any content is set.
        ImmersionUtil.setStatusBar(this, showBlackStatusBar(), hideStatusBar())
        bIsLandScape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        super.onCreate(savedInstanceState)
        // With binding, the lambda takes the place of setContentView; without it, the layout from
        // getLayoutResId is inflated.
        if (isSetUpBinding) {
            dataBinding()
        } else {
            setContentView(getLayoutResId())
        }

        // A false initData finishes the activity and returns before keyboard monitoring, EventBus
        // registration, orientation listening, the view hooks and the home listener are set up.
        if (!initData()) {
            finish()
            return
        }
        if (needMonitorKeyboard()) {
            monitorKeyboard()
        }
        activity = this
        EventBus.getDefault().register(this)

        orientationEventListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(degrees: Int) {
                // Exactly 0 and 360 are skipped, so upright readings never change the flag.
                if (degrees == 0 || degrees == 360) {
                    return
                }
                // Example: 90 degrees lies in 45 to 135, so with a SENSOR request bIsLandScape
                // becomes true. 10 degrees is not horizontal, so it becomes false unless the
                // requested orientation allows no portrait.
                val isHorizontal = 45 <= degrees && degrees <= 135 || 225 <= degrees && degrees <= 315
                bIsLandScape = if (isHorizontal) {
                    canLandscape
                } else {
                    !canPortrait
                }
            }
        }
        orientationEventListener?.enable()

        // Base views are resolved and wired before the subclass hooks run, so getViews and
        // initViews can rely on mNavBar and mRootView.
        getBaseViews()
        initBaseViews()
        getViews()
        initViews()
        registerListeners()
        // Registered on the application context. Its foreground callback runs the login check, and
        // its background callback records the time that onResume later compares.
        mHomeWatcher = HomeListener()
        mHomeWatcher?.setOnHomePressedListener(object : HomeListener.OnHomePressedListener {
            override fun onAppForeground() {
                LogEx.d("app go foreground")
                checkLoggingStatus()
                TKLog.event("foreground", Param())
            }

            override fun onAppBackground() {
                mMillsWhenPressHome = System.currentTimeMillis()
                TKLog.event("background", Param())
                LogEx.d("app go background")
            }
        })
        if (mHomeWatcher != null) {
            mHomeWatcher?.register(BaseApp.getAppContext())
        }
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreateActivity: stop orientation, leave EventBus, release view
        // references under mRootView, clear activity and unregister the home listener.
        orientationEventListener?.disable()
        EventBus.getDefault().unregister(this)
        recycleView(mRootView)
        activity = null
        if (mHomeWatcher != null) {
            mHomeWatcher?.unregister(BaseApp.getAppContext())
        }
        System.gc()
    }

    /**
     * EventBus calls this on the main thread for every posted Event; only DESTROY_ALL_ACTIVITIES
     * is acted on.
     */
    fun onEventMainThread(event: Event) {
        if (BaseEventType.DESTROY_ALL_ACTIVITIES == event.getEventType()) {
            finish()
        }
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        bIsForeGround = false
        ScreenShotObserver.stopObserve()
        MobclickAgent.onPause(this)
        BaseSPConstants.setAppForeground(false)
        // Cleared only if no other activity has already claimed the front slot.
        if (frontActivity === this) {
            frontActivity = null
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results go to both permission helpers; the superclass handler is not called here.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(permissions, grantResults)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        bIsForeGround = true
        frontActivity = this
        val sp = BaseSPConstants
        // The eye protection overlay is shown or hidden on every resume so it matches the stored
        // setting.
        if (sp.isEyeProtectionOn()) {
            EyeProtectionDlg.show(this)
        } else {
            EyeProtectionDlg.hide(this)
        }
        // Screenshot observing runs only while resumed and is stopped in onPause.
        ScreenShotObserver.startObserve(this, this)
        // Account info is refreshed only when a background time was recorded and
        // TimeUtil.getInterval reports more than 5 between then and now. The timestamp is reset
        // either way, so one return triggers at most one refresh.
        if (mMillsWhenPressHome > 0) {
            if (TimeUtil.getInterval(System.currentTimeMillis(), mMillsWhenPressHome) > 5) {
                AppHelper.getAccount().refreshInfo(null)
            }
        }
        mMillsWhenPressHome = 0
        sp.setAppForeground(true)
        PopupManager.getInstance().resume()
    }

    @SuppressLint("ObsoleteSdkInt")
    @CallSuper
    override fun onStop() {
        super.onStop();
        //在onStop中保存cookies
        CookieManager.getInstance().flush()
    }

    override fun onScreenShot(filePath: String?, generateSuffix: String, qrCodeUrl: String) {
        // Empty paths and a disabled screenshot feature are ignored; otherwise the file path,
        // suffix and QR code URL are passed to the screenshot route.
        if (TextUtils.isEmpty(filePath) || !BaseApp.isScreenShotEnabled()) {
            return
        }
        ARouter.getInstance().build("/talk/base/activity/screen/shot").withString("filepath", filePath)
            .withString("generate_suffix", generateSuffix).withString("qrCodeUrl", qrCodeUrl).navigation()
    }

    protected var usePad = false

    /**
     * Runs on every resource access, including the one in onConfigurationChanged.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        //如果自定义了字体大小，在这里禁用掉
        if (this !is CancelAdapt) {
            // Non-CancelAdapt activities get AutoSize density converted globally and then against
            // getBaseSizeInDP, by width unless checkIsBaseOnWidth is overridden. With the default
            // 375 dp, a 1080 px wide screen gets density 1080 / 375 = 2.88.
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
            AutoSizeCompat.autoConvertDensity(
                super.getResources(),
                getBaseSizeInDP(), checkIsBaseOnWidth()
            )
        } else {
            // CancelAdapt activities keep the system density but have font scale forced to 1.0 in
            // place. updateConfiguration pushes the configuration back into the resources on every
            // call.
            if (resources.configuration.fontScale != 1.0f) {
                val configuration = resources.configuration
                configuration.fontScale = 1.0f
            }
            resources.updateConfiguration(resources.configuration, resources.displayMetrics)
        }
        return resources
    }

    open fun checkIsBaseOnWidth(): Boolean {
        return true
    }

    open fun getBaseSizeInDP(): Float {
        return 375.0f
    }

    companion object {
        /**
         * Shared by all instances; set and read through setSelectPictureTag and
         * getSelectPictureTag with no other logic.
         */
        private var sLongSelectPictureTag: Long = 0

        /**
         * The last activity to resume; onPause clears it only when it still refers to the pausing
         * activity.
         */
        private var frontActivity: Activity? = null

        /**
         * Depth first: children are handled before the view's own adapter and Clearable cleanup.
         * Each background drawable loses its callback, so it no longer refers to the view.
         */
        fun recycleView(view: View?) {
            view?.let {
                if (it.background != null) {
                    it.background.callback = null
                }
                if (it is ViewGroup) {
                    val count = it.childCount
                    for (i in 0 until count) {
                        recycleView(it.getChildAt(i))
                    }
                }
                if (it is AdapterView<*>) {
                    val adapter = it.adapter
                    if (adapter is Clearable) {
                        adapter.clear()
                    }
                }
                if (it is Clearable) {
                    it.clear()
                }
            }
        }

        fun getFrontActivity(): Activity? {
            return frontActivity
        }

        /**
         * 获取用于区分选择图片不同时间点的tag
         *
         * @return 获取的tag，用于唯一的标记选择图片的某一个时间
         */
        fun getSelectPictureTag(): Long {
            return sLongSelectPictureTag
        }

        fun setSelectPictureTag(`val`: Long) {
            sLongSelectPictureTag = `val`
        }

        /**
         * A null activity counts as destroyed. Activities that are not RendaVelBaseActivity are
         * checked only for finishing.
         */
        fun isActivityDestroyed(activity: Activity?): Boolean {
            if (activity == null) {
                return true
            }
            if (activity is RendaVelBaseActivity) {
                return activity.isDestroy()
            }
            return activity.isFinishing
        }
    }
}
