/*
 * Abstract base activity that runs a fixed startup sequence and adds shared behavior to the
 * FragmentActivity lifecycle. onCreate hands off to onCreateActivity, which sets the status bar,
 * installs a back-dispatcher bridge and sets the layout. It then calls initData and, only on
 * success, registers with EventBus and runs getBaseViews, initBaseViews, getViews, initViews and
 * registerListeners in that order. onResume and onPause toggle the foreground flags, the
 * screenshot observer and a weakly held front-activity record in the companion, which
 * getFrontActivity exposes. getResources is overridden so every resource lookup applies AutoSize
 * density conversion and resets the font scale to 1.
 */
package com.obvalia.baselogic.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import cn.cydevex.ui.Clearable
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.FontHelper
import com.obvalia.baselogic.FontScaleController
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.BaseEventType
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.constants.DialogBackPressedHandler
import com.obvalia.baselogic.feedback.FloatingFeedbackManager
import com.obvalia.baselogic.feedback.FloatingFeedbackViewSupport
import com.obvalia.baselogic.fragment.DefaultFragmentTransactor
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.screenshot.Observe
import com.obvalia.baselogic.screenshot.ScreenShotObserver
import com.obvalia.baselogic.share.SocialShareManager
import com.obvalia.baselogic.utils.BackNavigation
import com.obvalia.baselogic.utils.PrivacyHelper
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.log.Param
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.PushService
import com.obvalia.talk.baseui.dialog.EyeProtectionDlg
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.talk.baseui.widgets.NavigationBar
import com.obvalia.talk.baseui.widgets.NavigationBarNew
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.autosize.RendaVelAdapt
import com.obvalia.utils.permission.PermissionHelper
import de.greenrobot.event.EventBus
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.lang.ref.WeakReference
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.internal.CancelAdapt
import me.jessyan.autosize.internal.CustomAdapt

/**
 * 基类 Activity，实现 Observe 接口
 * 用于截屏页面判断
 *
 * 功能:
 * 1. 字体大小
 * 2. 键盘隐藏/显示
 * 3. 字体自定义控制
 * 4. 截屏监听处理
 */
abstract class RendaVelBaseActivity : FragmentActivity(), FontScaleController,
    Observe, RendaVelAdapt, FragmentTransactorOwner, FloatingFeedbackViewSupport {

    /**
     * Set to this only after initData succeeds in onCreateActivity and cleared in onDestroy, so it
     * stays null for an activity that finished during startup.
     */
    protected var activity: RendaVelBaseActivity? = null
        private set
    /**
     * Starts true, becomes false in onPause and true again in onResume.
     */
    protected var bIsForeGround = true
        private set
    // 正在通过旧的 onBackPressed 流程分发返回事件
    private var dispatchingLegacyBack = false
    //判断键盘是否显示
    protected var mIsKeyboardShowing: Boolean = false
    // 判断当前是否为平板
    protected var usePad: Boolean = false

    // 导航栏控件
    protected var mNavBar: NavigationBar? = null
    protected var mNavBarNew: NavigationBarNew? = null
    /**
     * Filled by getBaseViews and handed to recycleView in onDestroy.
     */
    protected var mRootView: ViewGroup? = null

    /**
     * Backing field for fragmentTransactor; a subclass that assigns its own instance before first
     * access replaces the default one.
     */
    protected var mFragmentTransactor: FragmentTransactor? = null

    // 将返回分发器的回调桥接到 onBackPressed
    private val legacyBackBridgeCallback = object : OnBackPressedCallback(true) {
        // The dispatcher calls this while the callback is enabled. onBackNavigationRequested gets
        // the first chance; if it declines, the flag tells onBackPressed that the hook was already
        // asked, so it is not consulted twice.
        override fun handleOnBackPressed() {
            if (onBackNavigationRequested()) {
                return
            }
            dispatchingLegacyBack = true
            try {
                onBackPressed()
            } finally {
                // Reset in finally so a throwing onBackPressed does not leave later direct
                // onBackPressed calls skipping onBackNavigationRequested.
                dispatchingLegacyBack = false
            }
        }
    }

    /**
     * Fragment 事务处理器
     * 首次获取时创建默认的 DefaultFragmentTransactor
     */
    override val fragmentTransactor: FragmentTransactor
        get() {
            // Created lazily on first read and reused afterwards.
            if (mFragmentTransactor == null) {
                mFragmentTransactor = DefaultFragmentTransactor(this)
            }
            return mFragmentTransactor!!
        }

    override fun attachBaseContext(newBase: Context?) {
        // 支持自定义字体时包装 Context
        if (newBase != null && FontHelper.isEnabled() && supportCustomFont()) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
            return
        }
        super.attachBaseContext(newBase)
    }

    /**
     * 获取布局 Id，用于导入对应的布局
     *
     * @return 布局 Id
     */
    protected abstract fun getLayoutResId(): Int

    /**
     * 销毁后不处理
     * 防止异常
     *
     * @return true,已经销毁， false 未销毁
     */
    @SuppressLint("ObsoleteSdkInt")
    protected fun isDestroy(): Boolean {
        // A finishing activity counts as destroyed even before onDestroy runs; isActivityDestroyed
        // in the companion relies on this.
        if (isFinishing) {
            return true
        }
        return isDestroyed
    }


    /**
     * 获取通用导航栏与根布局控件
     */
    @CallSuper
    protected open fun getBaseViews(){
        // 获取导航栏控件
        val navigationBarContainer = findViewById<View>(R.id.K0)
        // The view under this id may be either bar type, and only the matching field is set. If it
        // is neither, both stay null and initBaseViews wires nothing.
        if (navigationBarContainer is NavigationBar) {
            mNavBar = navigationBarContainer
        }
        if (navigationBarContainer is NavigationBarNew) {
            mNavBarNew = navigationBarContainer
        }

        // 获取根节点控件
        val backgroundLayout = findViewById<View>(R.id.S0)
        // The nullable check also passes for null, so a layout without this view leaves mRootView
        // null, which recycleView accepts.
        if (backgroundLayout is ViewGroup?) {
            mRootView = backgroundLayout
        }
    }

    /**
     * 视图获取
     */
    protected abstract fun getViews()


    /**
     * 视图初始化
     */
    protected abstract fun initViews()

    /**
     * 初始化通用导航栏监听
     */
    @CallSuper
    protected open fun initBaseViews(){
        // 如果使用 NavigationBar 导航栏,则进行默认操作处理
        mNavBar?.also { navBar ->
            if (navBar.isBackVisible()) {
                // The back listener is installed only when the back view is visible at this point.
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                navBar.backView.setOnClickListener {
                    // 隐藏键盘
                    AndroidPlatformUtil.hideKeyboardForActivity(this)
                    BackNavigation.goBack(this)
                }
            }
            // Right-view clicks go to onNavBarRightViewClick, which is empty unless a subclass
            // overrides it.
            navBar.setOnRightViewClickListener {
                onNavBarRightViewClick()
            }
        }
        // 如果使用 NavigationBarNew 导航栏， 则进行默认操作处理
        mNavBarNew?.also {
            // The new bar gets its back listener unconditionally. Both its right image and right
            // text lead to the same onNavBarRightViewClick hook.
            it.setBackViewClickListener {
                // 隐藏键盘
                AndroidPlatformUtil.hideKeyboardForActivity(this)
                BackNavigation.goBack(this)
            }
            it.setOnRightImageClick {
                onNavBarRightViewClick()
            }
            it.setOnRightTextClick {
                onNavBarRightViewClick()
            }
        }
    }

    /**
     * 注册监听
     */
    protected abstract fun registerListeners()

    /**
     * 初始化数据
     * @return true, 初始化成功; false, 初始化失败
     */
    protected abstract fun initData(): Boolean

    /**
     * 导航栏右按钮点击触发函数
     * 本基类 Activity 默认不做任何处理，请在具体处理的子 Activity 进行实现
     */
    protected open fun onNavBarRightViewClick() {

    }

    /**
     * 是否需要强制登录
     */
    protected open fun needLogin(): Boolean {
        // Defaults to true, so the login check applies to every subclass that does not opt out.
        return true
    }

    /**
     * 检测登录状态
     */
    protected open fun checkLoggingStatus() {
        val account = AccountHelper.account
        // Only a guest account on a login-required page, with the privacy policy already handled,
        // gets past this guard.
        if (!needLogin() || PrivacyHelper.needsPrivacyPolicy() || !account.isGuest) {
            return
        }

        account.clearKickOutState()

        // Navigation happens only while the app is in the foreground or no current activity is
        // known. On tablets every base activity is first told to finish through
        // DESTROY_ALL_ACTIVITIES, then the welcome route opens with NEW_TASK and CLEAR_TOP,
        // carrying the kick-out message as tips.
        if (BaseSPConstants.isForeground || BaseApp.currentActivity == null) {
            if (BaseApp.isTablet()) {
                EventBus.getDefault().post(Event(BaseEventType.DESTROY_ALL_ACTIVITIES))
                ARouter.getInstance().build(BaseAppHelper.getWelcomeRoute()).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withString("tips", account.kickOutMessage).navigation()
            } else {
                BaseAppHelper.launchLogin(this, true)
            }
        }
        // 通知推送服务
        val pushService = ARouter.getInstance().build("/app_common/service/push").navigation()
        if (pushService is PushService) {
            pushService.registerPush()
        }
    }

    /**
     * 监听键盘
     * @return true 开启监听, false 关闭监听
     */
    protected open fun needMonitorKeyboard(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also forwarded to the share manager after the framework has handled it.
        SocialShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * 返回导航请求
     * @return true 已处理返回, false 继续默认返回处理
     */
    protected open fun onBackNavigationRequested(): Boolean {
        // Returning true here consumes the back press before onBackPressed does anything.
        return false
    }

    override fun onBackPressed() {
        // When called through the bridge, the flag is set and the hook has already declined. When
        // called directly, the hook is asked here, and a true result ends the press with no
        // further action.
        if (dispatchingLegacyBack || !onBackNavigationRequested()) {
            // Applies only to an embedded activity whose parent is the app's current activity; a
            // top-level activity has a null parent and skips this.
            if (parent == BaseApp.currentActivity && BaseApp.currentActivity != null) {
                BackNavigation.goBack(parent)
                return
            }
            // Dialogs get the press next. Only if none handles it does the framework back run.
            if (!DialogBackPressedHandler.handleBackPressed(this)) {
                // 暂时关闭桥接回调，避免 super.onBackPressed 再次回调到这里
                legacyBackBridgeCallback.isEnabled = false
                try {
                    super.onBackPressed()
                } finally {
                    legacyBackBridgeCallback.isEnabled = true
                }
                return
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // 字体缩放变化时重新获取资源以还原字体缩放
        if (newConfig.fontScale != 1f) {
            // Reading resources goes through the overridden getResources, which forces the font
            // scale back to 1 on this activity's resources.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * super.onCreate is called inside onCreateActivity, hence the suppression. The base path
     * passes false and an empty lambda, so the layout comes from getLayoutResId.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?)
    = onCreateActivity(savedInstanceState, false) {

    }

    /**
     * @param useDataBinding true 时由 dataBinding 设置布局，否则使用 getLayoutResId
     */
    protected open fun onCreateActivity(
        savedInstanceState: Bundle?,
        useDataBinding: Boolean,
        dataBinding: () -> Unit,
    ) {
        // Must run first, since the dispatcher and setContentView below need the created activity.
        super.onCreate(savedInstanceState)
        ImmersionUtil.setStatusBarStyle(this, showBlackStatusBar(), hideStatusBar())
        // Registered with this activity as lifecycle owner, so the dispatcher removes the callback
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, legacyBackBridgeCallback)

        if (useDataBinding) {
            dataBinding.invoke()
        } else if(getLayoutResId() != 0){
            setContentView(getLayoutResId())
        }

        // 初始化数据
        if (!initData()) {
            // Returning early skips EventBus registration, keyboard monitoring and every view
            // hook, so subclasses must not assume their views exist once initData has returned
            // false.
            finish()
            return
        }
        // 是否监听键盘
        if (needMonitorKeyboard()) {
            // The keyboard listener is attached before the view hooks run.
            startMonitorKeyboard()
        }
        this.activity = this
        // 初始化 EventBus
        EventBus.getDefault().register(this)

        // 获取组件
        getBaseViews()
        // 初始化组件
        initBaseViews()
        // 获取页面所需特殊组件
        getViews()
        // 初始化页面所需特殊组件
        initViews()
        // 注册监听
        registerListeners()

    }

    /**
     * 键盘显示状态变化回调
     */
    @CallSuper
    open fun onKeyboardStateChange(state: Boolean) {

    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        //取消事件监听
        EventBus.getDefault().unregister(this)

        // Walks the root view tree before the activity reference is cleared, so drawables and
        // Clearable adapters let go of their views.
        recycleView(mRootView)
        this.activity = null
        System.gc()
    }

    /**
     * 接口监听回调函数
     * 当前函数必须为 public
     *
     * @param event 传递过来的Event
     */
    open fun onEventMainThread(event: Event) {
        // Lets a single posted event close every base activity registered with EventBus, as
        // checkLoggingStatus does on tablets.
        if (BaseEventType.DESTROY_ALL_ACTIVITIES === event.getType()) {
            finish()
        }
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        bIsForeGround = false
        /*************************  停止监听用户截屏操作  **********************************/
        ScreenShotObserver.stop()
        /*************************  统计应用运行信息   **********************************/
        val param = Param()
        param.put("method", "onPause")
        RouterConstants.openRoute(this, "/sdk_init/init/umeng", param)
        // 置位前台标
        BaseSPConstants.setForeground(false)
        //清除前台Activity
        if (getFrontActivity() === this) {
            applyFrontActivity(null)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both permission helpers receive every result, after the framework.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(permissions, grantResults)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        /*************************  统计应用运行信息   **********************************/
        val param = Param()
        param.put("method", "onResume")
        RouterConstants.openRoute(this, "/sdk_init/init/umeng", param)
        bIsForeGround = true
        // The previous front activity moves into the last-front slot.
        applyFrontActivity(this)

        // Re-evaluated on each resume, so a setting changed on another screen is applied when this
        // one returns.
        if (BaseSPConstants.isEyeProtectionOpen()) {
            EyeProtectionDlg.getOrCreate(this)
        } else {
            EyeProtectionDlg.dismiss(this)
        }
        if (supportScreenShot()) {
            // This activity is both the context and the Observe callback that receives
            // onScreenShot.
            ScreenShotObserver.start(this, this)
        }
        BaseSPConstants.setForeground(true)

        // Each resume lets the popup queue show its next entry.
        PopupManager.getInstance().showNext()
    }

    /**
     * 截屏后的接口回调
     * @param filePath 截屏文件的路径
     * @param generateSuffix 分享图时的后缀
     * @param qrCodeUrl 分享图的二维码的url
     */
    override fun onScreenShot(filePath: String, generateSuffix: String, qrCodeUrl: String) {
        // An empty path or a non-regular channel leaves the screenshot ignored.
        if (!TextUtils.isEmpty(filePath) && BaseApp.isRegularChannel()) {
            ARouter.getInstance().build("/app_common/activity/screen/shot")
                .withString("filepath", filePath)
                .withString("generate_suffix", generateSuffix)
                .withString("qrCodeUrl", qrCodeUrl)
                .navigation()
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @CallSuper
    override fun onStop() {
        super.onStop()
        // Writes in-memory cookies to storage whenever the activity leaves view.
        CookieManager.getInstance().flush()
    }

    override fun supportFloatingFeedbackView(): Boolean = true

    fun setFloatingFeedbackViewEnabled(enabled: Boolean) {
        FloatingFeedbackManager.setActivityFeedbackEnabled(this, enabled)
    }

    /**
     * 设置状态栏本质是否为黑色
     * true状态栏黑色本质，false:状态栏为白色本质
     */
    protected open fun showBlackStatusBar(): Boolean {
        return true
    }

    /**
     * 隐藏状态栏
     */
    protected open fun hideStatusBar(): Boolean {
        return false
    }

    /**
     * Whether this screen hides the floating ad button (FloatingAdvertiseViewHelper asks before it
     * adds one); a screen that must not show it overrides this.
     */
    open fun hideFloatingButton(): Boolean {
        return false
    }

    /**
     * @return 是否支持自定义字体
     */
    open fun supportCustomFont(): Boolean {
        return true
    }

    /**
     * @return 是否支持截屏
     */
    @CallSuper
    open fun supportScreenShot(): Boolean {
        // Screenshots are off for inter students and while the privacy policy is pending;
        // CallSuper makes overrides combine with this rule.
        return !InterStudentHelper.isInterStudent() && !PrivacyHelper.needsPrivacyPolicy()
    }

    /**
     * Design size handed to AutoSize for the default branch; in portrait a 1080 px wide screen
     * gives a density of 1080 / 375 = 2.88.
     */
    open val baseSizeInDP: Float
        get() = 375f

    /**
     * Uses super.getResources because the overridden getResources calls checkIsBaseOnWidth, which
     * reads this property; going through the override would recurse.
     */
    open val isScreenLandscape: Boolean
        get() = super.getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Portrait adapts on width and landscape on height.
     */
    open fun checkIsBaseOnWidth(): Boolean = !isScreenLandscape

    override fun getResources(): Resources {
        val autoSizeResource = super.getResources()
        when {
            // Branch order matters: an activity that is both CancelAdapt and CustomAdapt is
            // cancelled, and a globally stopped AutoSize cancels every activity.
            this is CancelAdapt || AutoSizeConfig.getInstance().isStop -> {
                AutoSizeCompat.cancelAdapt(autoSizeResource)
            }
            this is CustomAdapt -> {
                // 此处在开发中谨慎处理,如果存在页面有全局控件以及仅在当前页面展示的有二次处理设置的空间方法,
                // 这里的强制使用会把当前页面的所有控件都改为当前适配:值得关注与注意
                AutoSizeCompat.autoConvertDensityOfCustomAdapt(
                    autoSizeResource, this
                )
            }
            else -> {
                // 默认全局处理 DP
                AutoSizeCompat.autoConvertDensity(
                    autoSizeResource, baseSizeInDP, checkIsBaseOnWidth()
                )
            }
        }
        // Runs after every branch, so whichever adaptation applies, font scale ends up 1.
        resetFontScale(autoSizeResource)
        return autoSizeResource
    }

    private fun resetFontScale(autoSizeResource: Resources) {
        // 字体缩放重置为 1
        if (autoSizeResource.configuration.fontScale != 1f) {
            // A system font scale of 1.3 becomes 1.0 here, so sp text renders as if the user had
            // chosen the default size; updateConfiguration makes the change take effect on these
            // resources.
            autoSizeResource.configuration.fontScale = 1f
            autoSizeResource.updateConfiguration(
                autoSizeResource.configuration, autoSizeResource.displayMetrics
            )
        }
    }


    /**
     * 开启监听键盘事件
     *
     */
    private fun startMonitorKeyboard() {
        val decorView = window.decorView
        // 横屏与竖屏的键盘高度获取进行分别处理
        val screenSideInPixel = if (isScreenLandscape) AndroidPlatformUtil.getScreenShortSide(this) else AndroidPlatformUtil.getScreenLongSide(this)
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // With a side of 0 the listener never reports a keyboard.
                if (screenSideInPixel == 0) {
                    return
                }
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                //计算出可见屏幕的高度
                //输入法高度超过 200 像素,抬起
                //否则,输入法放下
                val state = screenSideInPixel - rect.height() > 200
                // Only real transitions reach onKeyboardStateChange, although the listener fires
                // on every layout pass.
                if (mIsKeyboardShowing != state) {
                    mIsKeyboardShowing = state
                    onKeyboardStateChange(state)
                }
            }
        })
    }

    companion object {
        /**
         * Weak references keep this static record from holding a destroyed activity alive.
         */
        private var sFrontActivity = WeakReference<Activity?>(null)
        private var sLastFrontActivity = WeakReference<Activity?>(null)
        private fun applyFrontActivity(activity: Activity?) {
            LogEx.debug("set frontActivity : " + (activity?.localClassName ?: "null"))
            sLastFrontActivity = sFrontActivity
            sFrontActivity = WeakReference(activity)
        }

        var sLongSelectPictureTag: Long = 0

        /**
         * 回收释放View
         * 主要释放分为 View背景设置，ViewGroup递归释放, AdapterView递归释放
         * @param view 所要回收的View
         */
        fun recycleView(view: View?) {
            // Depth-first: the background drawable drops its callback to the view, children are
            // recursed, Clearable adapters are cleared, and finally a Clearable view itself.
            if (view != null) {
                if (view.background != null) {
                    view.background.callback = null
                }

                if (view is ViewGroup) {
                    val viewGroup: ViewGroup = view
                    val childCount = viewGroup.childCount
                    for (i in 0 until childCount) {
                        val childView = viewGroup.getChildAt(i)
                        recycleView(childView)
                    }
                }

                // An AdapterView is also a ViewGroup, so its children have already been recursed
                // before its adapter is cleared here.
                if (view is AdapterView<*>) {
                    val adapter = view.adapter
                    if (adapter is Clearable) {
                        adapter.clear()
                    }
                }

                if (view is Clearable) {
                    view.clear()
                }
            }
        }

        fun getFrontActivity(): Activity? {
            // Null when no base activity is resumed or the activity has been garbage-collected.
            val activity = sFrontActivity.get()
            LogEx.debug("get frontActivity : " + (activity?.localClassName ?: "null"))
            return activity
        }

        fun shouldHideFloatingButton(activity: Activity): Boolean {
            // Activities outside this hierarchy never hide the button.
            return activity is RendaVelBaseActivity && activity.hideFloatingButton()
        }

        fun isActivityDestroyed(activity: Activity?): Boolean {
            // A null activity counts as destroyed. A base activity checks finishing or destroyed,
            // and any other activity checks only isFinishing.
            if (activity == null) {
                return true
            }
            return if (activity is RendaVelBaseActivity) {
                activity.isDestroy()
            } else activity.isFinishing
        }
    }
}
