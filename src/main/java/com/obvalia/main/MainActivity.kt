/*
 * MainActivity hosts the main screen as a TabHost, and each tab runs a child activity chosen by
 * AppController.appType(): type 2 gets servicer pages, type 3 gets course and shopping tabs
 * instead of moments and message, and every other type gets customer pages. onCreate registers
 * with EventBus and sets an update-check callback, then runs initData, getViews, initViews,
 * registerListeners and handleIntent in that order, since each step needs state from the one
 * before. Dialogs and pages are not shown directly; they are queued through
 * PopupListManager.addPopup, and each entry ends by calling listener.onFinish. onEventMainThread
 * turns EventBus messages into badge, voice-indicator or popup changes. onDestroy undoes the
 * registrations and posted callbacks.
 */
package com.obvalia.main

import android.app.Activity
import android.app.TabActivity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.gray.GrayConfigListener
import cn.cydevex.gray.GrayConfigManager
import cn.cydevex.helper.ActivityHelper
import cn.cydevex.startup.AppStartHelper
import cn.cydevex.ui.widget.AlertDialogHelper
import cn.weldalor.im.chat.ChatEvents
import cn.obvalia.main.R
import cn.obvalia.moments.MomentsActivity
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.badge.BadgeActivity
import cn.obvalia.talk.module.base.dialog.ClassroomStarDlg
import cn.obvalia.talk.module.base.popuplist.PopupListManager
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity
import cn.obvalia.talk.module.classroom.classroom.event.ClassroomEvents
import cn.obvalia.talk.module.classroom.dialog.ShareTeacherAfterClassDialog
import cn.obvalia.talk.module.coupon.MyCouponActivity
import cn.obvalia.talk.module.coupon.dialog.CouponGainDialog
import cn.obvalia.talk.module.coupon.manager.CouponManager
import cn.obvalia.talk.module.course.MyCourseActivity
import cn.obvalia.talk.module.homepage.CustomerHomePageActivity
import cn.obvalia.talk.module.homepage.FirstShowCustomerIndividualTagActivity
import cn.obvalia.talk.module.homepage.ServicerHomePageActivity
import cn.obvalia.talk.module.homepage.callback.HomePageCallbacks
import cn.obvalia.talk.module.homepage.filter.HomePageFilter
import cn.obvalia.talk.module.homepage.manager.HomePageManager
import cn.obvalia.talk.module.message.MessageActivity
import cn.obvalia.talk.module.my.CustomerMyActivity
import cn.obvalia.talk.module.my.JuniorMyActivity
import cn.obvalia.talk.module.my.ServicerMyActivity
import cn.obvalia.talk.module.order.OrderEvent
import cn.obvalia.talk.module.order.dialog.StudyDiaryShareDlg
import cn.obvalia.talk.module.order.dialog.StudyDiaryShareInviteDlg
import cn.obvalia.talk.module.web.WebViewActivity
import cn.obvalia.talk.module.web.WebViewOption
import cn.obvalia.talk.utils.analytics.EventTracker
import cn.obvalia.talk.utils.common.AppUpdateManager
import cn.obvalia.talk.utils.common.AppVersionChecker
import cn.obvalia.talk.utils.common.DeepLinkHandler
import cn.obvalia.talk.utils.common.ErrorHookManager
import cn.obvalia.talk.utils.common.UpdateEvents
import cn.obvalia.talk.utils.widgets.RedPointNumberView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.account.AccountEvents
import com.obvalia.log.LogManager
import com.obvalia.log.Logger
import com.obvalia.talk.baseui.activity.BaseActivity2
import com.obvalia.talk.baseui.constants.ActivityEvents
import com.obvalia.talk.baseui.constants.ContentUrl
import com.obvalia.talk.baseui.model.ActivityActionHandler
import com.obvalia.talk.baseui.utils.ActivityFlagHelper
import com.obvalia.talk.baseui.utils.StatusBarHelper
import com.obvalia.talk.baseui.utils.notification.NotificationSettingsHelper
import com.obvalia.talk.baseui.utils.voice.VoiceFileHelper
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.talk.profile.account.AccountProfile
import com.obvalia.talk.profile.badge.ProfileEvents
import com.obvalia.utils.EventMessage
import com.obvalia.utils.FileWriterUtil
import com.obvalia.utils.LogUtil
import com.obvalia.utils.permission.PermissionManager
import com.obvalia.utils.toast.ToastUtil
import de.greenrobot.event.EventBus
import java.io.File
import java.util.Locale

/**
 * 主界面
 */
@Route(path = "/main/main", name = "主界面MainActivity")
class MainActivity : TabActivity(), HomePageCallbacks.HomePageListener, AccountProfile.ProfileUpdateListener {

    /**
     * These fields hold the indicator views returned by addTab. They stay null for tabs that the
     * current app type does not create, which is why most uses are null-safe.
     */
    private var tabCourse: View? = null
    private var tabHomepage: View? = null
    private var tabMoments: View? = null
    private var tabMy: View? = null
    private var tabMessage: View? = null
    private var tabShopping: View? = null
    /**
     * The crumb inside the My tab indicator. updateMyTabBadgeVisibility shows it only while
     * AppUpdateManager reports a new version.
     */
    private var mMyTabBadge: View? = null
    private var tabHosts: TabHost? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast. At 0, the first
     * press always falls outside the 3-second window.
     */
    private var mLastBackPress: Long = 0
    /**
     * Exists only when appType is not 3. It shows the chat manager's total unread count.
     */
    private var vMessageCrumbNumber: RedPointNumberView? = null
    /**
     * Exists only for appType 3, in the course tab. Study-diary callbacks and kShareStar change
     * it.
     */
    private var vAvailableStarCrumbNumber: RedPointNumberView? = null
    /**
     * Music indicator in the My tab, shown between the kStartPlay and kStopPlay voice events.
     */
    private var imvMusic: View? = null
    /**
     * Preferences file named by kFirstOpenApp; the same string is also used as the key inside it.
     */
    private var mSharedPreference: SharedPreferences? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarFontColorLight(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Registration enables onEventMainThread delivery and is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        // Publishes this instance through AppController; onDestroy sets it back to null.
        AppController.mainActivty = this
        AppUpdateManager.instance().setOnCheckUpdateListener(object : AppVersionChecker.CheckUpdateListener {
            override fun onCheckUpdateFinish(success: Boolean, hasUpdate: Boolean,
                                             versionData: AppVersionChecker.VersionData?, message: String?) {
                if (success && hasUpdate) {
                    // a locally saved version of the same release and type overrides the checked one
                    val savedVersionData = AppVersionChecker.VersionData.load()
                    // A saved entry that matches the checked version and type but has a type other
                    // than "alert" or "force" yields null, so no dialog is queued. For example, if
                    // both are version X with type "alertone", the result is null.
                    val mVersionData = if (savedVersionData?.version != null
                            && savedVersionData.version == versionData?.version
                            && savedVersionData.updateType == versionData?.updateType) {
                        if (savedVersionData.updateType == "alert" || savedVersionData.updateType == "force") {
                            savedVersionData
                        } else {
                            null
                        }
                    } else {
                        versionData
                    }
                    // Only these three update types queue a dialog; any other type, or null, is
                    // ignored.
                    if (mVersionData != null && (mVersionData.updateType == "alert"
                                    || mVersionData.updateType == "alertone"
                                    || mVersionData.updateType == "force")) {
                        PopupListManager.instance().addPopup(3) { activity, listener ->
                            AppUpdateManager.instance().showUpdateDialog(activity, mVersionData,
                                    object : AlertDialogHelper.AlertDialogListener {
                                        override fun onAlertDlgClicked(positiveClick: Boolean) {
                                            if (positiveClick) {
                                                AppUpdateManager.instance().startDownload(activity, mVersionData.url)
                                            }
                                            // onFinish(true) runs after either button, and a
                                            // positive click also starts the download from
                                            // mVersionData.url.
                                            listener.onFinish(true)
                                        }
                                    })
                        }
                    }
                }
            }
        })
        // The order matters. initData initializes PopupListManager and reads sIsFirstOpenApp
        // before initViews uses it, getViews sets up tabHosts before initTabs adds tabs, and
        // registerListeners and handleIntent need the tab views that initTabs creates.
        initData()
        getViews()
        initViews()
        registerListeners()
        handleIntent(intent)
        BaseActivity2.exitActivity()

        // Coupon tracking is initialized only for non-servicer users.
        if (!AppController.isServicer()) {
            CouponManager.instance().init()
        }
        checkoutToastPermission()
        ActivityHelper.setViewInit(this)
        // Reports that startup loading finished, 100 ms after posting to the decor view.
        window.decorView.postDelayed({ AppStartHelper.onLoadFinish(true) }, 100)
        hookSystemHandlerIfNecessary()
        HomePageManager.instance().init()

        // The gray result for "optimize_log" switches optimized logging on or off. A late result
        // goes through the same path, and errors leave the log setting unchanged.
        GrayConfigManager.init("optimize_log",
            object : GrayConfigListener {
                override fun onSuccess(grayKey: String, isGray: Boolean) {
                    LogManager.instance().openOptLog(isGray)
                    Logger.d("optimizeLog", "optimize log result: $isGray")
                }

                override fun onLaterSuccess(grayKey: String, isGray: Boolean) {
                    onSuccess(grayKey, isGray)
                }

                override fun onError(grayKey: String) {
                }

                override fun onLaterError(grayKey: String) {
                }
            }
        )
    }

    /**
     * The system handler is hooked only when the environment is in debug mode and the device runs
     * API 28 (P) or lower; otherwise the code just logs that the hook was cancelled.
     */
    private fun hookSystemHandlerIfNecessary() {
        val debugMode = AppInstances.getEnvironment().debugEvmMode
        val needHack = debugMode && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
        if (needHack) {
            ErrorHookManager.hookSystemHandler(object : ErrorHookManager.ErrorHookListener {
                override fun error(throwable: Throwable?) {
                    // A null throwable is logged with fixed text instead of a message.
                    val error = if (throwable == null) "error occurred" else throwable.message
                    Logger.e("CatchedException", error)
                }
            })
        } else {
            Log.i("handler", "cancel hook handler")
        }
    }

    /**
     * If notifications are disabled and the controller reports Android 8 support, the notification
     * prompt is queued 2000 ms later by posting to the homepage tab view. onDestroy removes that
     * post.
     */
    private fun checkoutToastPermission() {
        if (!NotificationSettingsHelper.isNotificationEnabled(this) && AppController.controller().supportAndroid8()) {
            tabHomepage?.postDelayed(notificationPermissionRunnable, 2000)
        }
    }

    /**
     * Results always go to PermissionManager. ActivityHelper gets them only when grantResults is
     * non-empty, and Android delivers empty arrays when a request is interrupted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionManager.instance().onRequestPermissionsResult(permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            ActivityHelper.onRequestPermissionsResult(requestCode, grantResults)
        }
    }

    /**
     * Reads a URI string from a fixed extra key. A missing or empty value is skipped; otherwise
     * the parsed Uri goes to ActivityActionHandler.
     */
    private fun handleUriFromWeb(intent: Intent) {
        val uriString = intent.getStringExtra("NTeRQWvye18AkPd6G")
        if (!TextUtils.isEmpty(uriString)) {
            val uri = Uri.parse(uriString)
            ActivityActionHandler.onAction(this, uri)
        }
        // This clears the data of the activity's own getIntent(), not of the intent passed in, and
        // it does so on every call, whether or not an extra was found.
        getIntent().data = null
    }

    /**
     * New intents get the same deep-link, web-URI and permission handling as the launch intent in
     * onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        BaseActivity2.exitActivity()
    }

    override fun onResume() {
        super.onResume()
        // Shows any popups queued while the activity was in the background, such as those added by
        // the update check or by events.
        PopupListManager.instance().show()

        // The eye-protection flag is reread on every resume, so a change made on another screen
        // takes effect when the user returns here.
        val isProtectingEye = AppInstances.getSharedPreferences().getBoolean("open_eye_protection", false)
        if (isProtectingEye) {
            findViewById<View>(cn.obvalia.talk.R.id.view_bottom_mask).setBackgroundResource(cn.obvalia.talk.R.color.eye_protection_color)
        } else {
            findViewById<View>(cn.obvalia.talk.R.id.view_bottom_mask).setBackgroundResource(cn.obvalia.talk.R.color.transparent)
        }
        ActivityFlagHelper.setIsShowedByUser(true)
        BaseActivity2.exitActivity()
        // Non-servicer users with pending badges get the badge page queued on each resume where
        // onGotBadges returns true.
        if (!AppController.isServicer() && ProfileEvents.instance().onGotBadges()) {
            PopupListManager.instance().addPopup(9) { activity, listener ->
                BadgeActivity.start(activity)
                listener.onFinish(false)
            }
        }
    }

    /**
     * Each call posts permissionRunnable again 2000 ms later. That runnable only queues a request
     * through PopupListManager.
     */
    private fun handleIntent(intent: Intent) {
        DeepLinkHandler.onAction(this, intent)
        handleUriFromWeb(intent)
        tabHomepage?.postDelayed(permissionRunnable, 2000)
    }

    /**
     * PopupListManager.init must run before any addPopup call in this activity. A missing
     * first-open key reads as true.
     */
    private fun initData() {
        PopupListManager.instance().init(this)
        AppController.controller().initWhenEnterApp()

        mSharedPreference = getSharedPreferences(kFirstOpenApp, Context.MODE_PRIVATE)
        sIsFirstOpenApp = mSharedPreference!!.getBoolean(kFirstOpenApp, true)
        // Deletes the voice file left over from earlier playback, because the voice events below
        // recreate it at the same path.
        val file = File(VoiceFileHelper.getVoiceFilePath())
        if (file.exists()) {
            file.delete()
        }
    }

    private fun getViews() {
        tabHosts = tabHost
        // TabHost needs setup with the LocalActivityManager before it accepts tabs whose content
        // is an activity intent.
        tabHosts!!.setup(localActivityManager)
    }

    private fun initViews() {
        initTabs()
        updateMyTabBadgeVisibility()
        // The stored first-open flag is cleared only for non-servicer users. The static
        // sIsFirstOpenApp keeps the value read at startup for the rest of the process.
        if (sIsFirstOpenApp && !AppController.isServicer()) {
            mSharedPreference?.edit()?.putBoolean(kFirstOpenApp, false)?.apply()
        }
    }

    private fun homepageTabResId(): Int {
        return when (AppController.appType()) {
            3 -> R.drawable.icon_tab_bar_junior_homepage_selector
            else -> R.drawable.icon_tab_bar_homepage_selector
        }
    }

    /**
     * For appType 3 this returns the shopping icon, which initTabs uses for the shopping tab.
     */
    private fun messageTabResId(): Int {
        return when (AppController.appType()) {
            3 -> R.drawable.icon_tab_bar_junior_shopping_selector
            else -> R.drawable.icon_tab_bar_message_selector
        }
    }

    private fun myTabResId(): Int {
        return when (AppController.appType()) {
            3 -> R.drawable.icon_tab_bar_junior_my_selector
            else -> R.drawable.icon_tab_bar_my_selector
        }
    }

    private fun momentsResId(): Int {
        return R.drawable.icon_tab_bar_moments_selector
    }

    private fun courseResId(): Int {
        return when (AppController.appType()) {
            3 -> R.drawable.icon_tab_bar_junior_course_selector
            else -> R.drawable.icon_tab_bar_course_selector
        }
    }

    /**
     * The homepage tab is added first, so it becomes the initial current tab. Because the
     * tab-change listener is not set yet, its selected colour and entry report are applied by hand
     * at the end of this method.
     */
    private fun initTabs() {
        tabHomepage = addTab(homepageTabResId(), getString(cn.obvalia.talk.R.string.home), kTabHomePage,
                when (AppController.appType()) {
                    2 -> ServicerHomePageActivity::class.java
                    else -> CustomerHomePageActivity::class.java
                }
        )

        if (AppController.appType() != 3) {
            tabMoments = addTab(momentsResId(), getString(cn.obvalia.talk.R.string.moments_message_title), kTabMoments, MomentsActivity::class.java)
            tabMessage = addTab(messageTabResId(), getString(cn.obvalia.talk.R.string.message_activity_title), kTabMessage, MessageActivity::class.java)
            vMessageCrumbNumber = tabMessage?.findViewById(cn.obvalia.talk.R.id.vCrumbNumber)
            // Sets the starting unread count; later updates arrive through
            // kTotalUnreadMsgCountUpdate.
            vMessageCrumbNumber?.setData(AppInstances.getChatManager().totalUnreadMsgCount)
        } else {
            tabCourse = addTab(courseResId(), getString(R.string.course_tab_my_recording), kTabCourse, MyCourseActivity::class.java)
            vAvailableStarCrumbNumber = tabCourse?.findViewById(R.id.vCrumbNumber)
            tabShopping = addTab(messageTabResId(), getString(R.string.junior_my_shopping), kTabShopping, WebViewActivity::class.java)
        }

        tabMy = addTab(myTabResId(), getString(R.string.my_activity_title), kTabMy,
                when (AppController.appType()) {
                    2 -> {
                        ServicerMyActivity::class.java
                    }
                    3 -> {
                        JuniorMyActivity::class.java
                    }
                    else -> {
                        CustomerMyActivity::class.java
                    }
                }
        )

        mMyTabBadge = tabMy!!.findViewById(R.id.vCrumb)
        imvMusic = tabMy!!.findViewById(R.id.imvMusic)
        if (AppController.appType() == 3) {
            tabHomepage!!.findViewById<TextView>(R.id.tvName)
                    .setTextColor(ResourceUtils.getColor(this, R.color.c_5a73ff))
        } else {
            tabHomepage!!.findViewById<TextView>(R.id.tvName)
                    .setTextColor(ResourceUtils.getColor(this, R.color.main_tab_selected_text_color))
        }
        reportEnterTab(kTabHomePage)
    }

    /**
     * Inflates one indicator view with an icon and a name, registers it under tabId, and returns
     * the view so callers can attach clicks and change its text colour.
     */
    private fun addTab(tabIconResId: Int, tabName: String, tabId: String, activityClass: Class<out Any>): View {
        val view = View.inflate(this, R.layout.view_main_tab_item, null)
        val ivTabItem = view.findViewById<ImageView>(R.id.ivTabItem)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        ivTabItem.setImageResource(tabIconResId)
        tvName.text = tabName

        // For the shopping tab, activityClass is ignored and the content comes from a
        // WebViewOption built on kStarShoppingUrl.
        if (kTabShopping == tabId) {
            val mContentUrl = ContentUrl.kStarShoppingUrl.value()
            // For example, a base URL "u" becomes "u?rendavel_fullscreen=1&disable_back_icon=1"; a
            // URL that already has a query would get a second "?".
            val contentUrl = String.format(Locale.getDefault(), "%s?%s", mContentUrl, "rendavel_fullscreen=1&disable_back_icon=1")
            val webViewOption = WebViewOption(contentUrl)
            tabHosts?.addTab(tabHosts?.newTabSpec(tabId)?.setIndicator(view)?.setContent(webViewOption.getIntent(this)))
        } else {
            val intent = Intent(this, activityClass)
            tabHosts?.addTab(tabHosts?.newTabSpec(tabId)?.setIndicator(view)?.setContent(intent))
        }
        return view
    }

    /**
     * Only appType 1 reacts, by possibly showing the individual tag page once.
     */
    override fun onProfileUpdate() {
        if (AppController.appType() == 1) {
            showIndividualTagPage()
        }
    }

    /**
     * Resets every existing tab name to the normal colour, then colours the tab whose tag matches.
     * Tabs that were never created are skipped through the null-safe calls.
     */
    private fun updateTabNameTextColor(currentTabTag: String) {
        //由选中变为普通的tab
        val normalTextColor = ResourceUtils.getColor(this, R.color.text_color_bf)
        tabHomepage?.findViewById<TextView>(R.id.tvName)?.setTextColor(normalTextColor)
        tabMoments?.findViewById<TextView>(R.id.tvName)?.setTextColor(normalTextColor)
        tabCourse?.findViewById<TextView>(R.id.tvName)?.setTextColor(normalTextColor)
        tabMessage?.findViewById<TextView>(R.id.tvName)?.setTextColor(normalTextColor)
        tabMy?.findViewById<TextView>(R.id.tvName)?.setTextColor(normalTextColor)
        tabShopping?.findViewById<TextView>(R.id.tvName)?.setTextColor(normalTextColor)

        //由普通变为选中的tab
        val textColor = if (AppController.appType() == 3)
            ResourceUtils.getColor(this, R.color.c_5a73ff)
        else
            ResourceUtils.getColor(this, R.color.main_tab_selected_text_color)
        when (currentTabTag) {
            kTabHomePage -> tabHomepage?.findViewById<TextView>(R.id.tvName)?.setTextColor(textColor)
            kTabCourse -> tabCourse?.findViewById<TextView>(R.id.tvName)?.setTextColor(textColor)
            kTabMoments -> tabMoments?.findViewById<TextView>(R.id.tvName)?.setTextColor(textColor)
            kTabMessage -> tabMessage?.findViewById<TextView>(R.id.tvName)?.setTextColor(textColor)
            kTabMy -> tabMy?.findViewById<TextView>(R.id.tvName)?.setTextColor(textColor)
            kTabShopping -> tabShopping?.findViewById<TextView>(R.id.tvName)?.setTextColor(textColor)
        }
    }

    /**
     * A successful weekly share puts the star-coin drawable on the course tab crumb; a failure
     * clears it. The crumb exists only for appType 3.
     */
    override fun onStudyDiaryWeeklyShare(success: Boolean, coins: Int, title: String?, content: String?) {
        if (success) {
            vAvailableStarCrumbNumber?.setDrawable(ResourceUtils.getDrawable(this, R.drawable.star_coin_small))
        } else {
            vAvailableStarCrumbNumber?.setDrawable(null)
        }
    }

    override fun onStudyDiaryWeeklyShareFailed(error: String?) {
        vAvailableStarCrumbNumber?.setDrawable(null)
    }

    /**
     * Servicers listen on the server profile and appType 1 on the customer profile. onDestroy
     * removes the same listeners under the same conditions.
     */
    private fun registerListeners() {
        HomePageManager.instance().addListener(this)
        if (AppController.isServicer()) {
            AppInstances.getServerAccountProfile()!!.addProfileUpdateListener(this)
        }

        if (AppController.appType() == 1) {
            AppInstances.getCustomerAccountProfile()!!.addProfileUpdateListener(this)
        }

        tabHomepage?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.onClick(v)
                // Tapping the homepage tab while it is already current refreshes the customer
                // homepage for appType 1 and does nothing for other types; from any other tab it
                // switches.
                if (kTabHomePage == tabHosts!!.currentTabTag) {//从主页刷新
                    if (AppController.appType() == 1) {
                        CustomerHomePageActivity.refreshCurrent()
                    }
                } else {
                    setCurrentTabByTag(kTabHomePage)
                }
            }
        })

        tabMy?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.onClick(v)
                setCurrentTabByTag(kTabMy)
                if (AppController.isJunior()) {
                    StatusBarHelper.setStatusBarFontColorLight(this@MainActivity, false)
                }
            }
        })

        // Tapping the course, moments or shopping tab while it is current refreshes that tab's
        // content instead of switching.
        tabCourse?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.onClick(v)
                if (kTabCourse == tabHosts!!.currentTabTag) {
                    MyCourseActivity.refreshCourseTabFunction()
                } else {
                    setCurrentTabByTag(kTabCourse)
                }
            }
        })

        tabMoments?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.onClick(v)
                if (kTabMoments == tabHosts?.currentTabTag) {
                    MomentsActivity.refreshRecommendTab()
                } else {
                    setCurrentTabByTag(kTabMoments)
                }
            }
        })

        tabShopping?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.onClick(v)
                if (kTabShopping == tabHosts?.currentTabTag) {
                    WebViewActivity.refresh()
                } else {
                    setCurrentTabByTag(kTabShopping)
                }
            }
        })
        setOnTabChangedListener()
    }

    /**
     * The shopping tab, and the My tab for junior users, call the status-bar helper with false;
     * every other tab calls it with true.
     */
    private fun setCurrentTabByTag(tagId: String) {
        tabHosts?.setCurrentTabByTag(tagId)
        if (kTabShopping == tagId || (kTabMy == tagId && AppController.isJunior())) {
            StatusBarHelper.setStatusBarFontColorLight(this, false)
        } else {
            StatusBarHelper.setStatusBarFontColorLight(this, true)
        }
    }

    private fun setOnTabChangedListener() {
        // Runs on every tab switch, including switches made through setCurrentTabByTag, to report
        // the entry and recolour the names.
        tabHosts!!.setOnTabChangedListener { currentTabTag ->
            reportEnterTab(currentTabTag)
            updateTabNameTextColor(currentTabTag)
        }
    }

    /**
     * Only the homepage, message, My and moments tabs send tracking events; the course and
     * shopping tabs are only logged. The homepage event name depends on whether the user is a
     * servicer.
     */
    private fun reportEnterTab(tabId: String) {
        LogUtil.d("tabId: $tabId")
        when (tabId) {
            kTabHomePage -> if (AppController.isServicer()) {
                EventTracker.event(this, "teacher_homepage", "页面进入")
            } else {
                EventTracker.event(this, "teacher_tab", "页面进入")
            }
            kTabMessage -> EventTracker.event(this, "message_tab", "页面进入")
            kTabMy -> EventTracker.event(this, "my_tab", "页面进入")
            kTabMoments -> EventTracker.event(this, "FriendCircle", "页面进入")
        }
    }

    /**
     * Public entry point for other code to switch to the message tab. That tab is only created
     * when appType is not 3.
     */
    fun changeToMessageTab() {
        setCurrentTabByTag(kTabMessage)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Reading resources calls the getResources override, which resets fontScale to 1 before
        // the superclass handles the new configuration.
        if (null == newConfig || newConfig.fontScale != 1f) {//non default
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Pins fontScale to 1 so the system font size does not scale this screen's text. For example,
     * a configuration with fontScale 1.3 is set back to 1 and written into the same Resources
     * object before it is returned.
     */
    override fun getResources(): Resources {
        var resources = super.getResources()
        if (resources.getConfiguration().fontScale != 1f) {
            val newConfig = resources.getConfiguration()
            newConfig.fontScale = 1f
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return resources
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the delayed runnables so a destroyed activity does not queue permission popups.
        tabHomepage?.removeCallbacks(notificationPermissionRunnable)
        tabHomepage?.removeCallbacks(permissionRunnable)
        AppController.mainActivty = null
        // Release order mirrors initialization: popup queue, EventBus, app-level state, homepage
        // listener and voice playback are released before the profile listeners are removed.
        PopupListManager.instance().release()
        EventBus.getDefault().unregister(this)
        AppController.controller().clearWhenExitApp()
        HomePageManager.instance().release(this)
        VoicePlayer.getOne().stopAll()

        if (AppController.isServicer()) {
            AppInstances.getServerAccountProfile()!!.removeProfileUpdateListener(this)
        }
        if (AppController.appType() == 1) {
            AppInstances.getCustomerAccountProfile()!!.removeProfileUpdateListener(this)
        }
    }

    /**
     * Back presses first close any open classroom-star, diary-share, share-teacher or diary-invite
     * dialog. If none is open, a second press within 3000 ms exits. For example, a press at 10000
     * ms shows the toast, and a press at 12500 ms (2500 ms later) clears the home page filter and
     * finishes the activity. A press at 14000 ms instead would show the toast again.
     */
    override fun onBackPressed() {
        if (ClassroomStarDlg.closeIn(this) || StudyDiaryShareDlg.closeIn(this)
                || ShareTeacherAfterClassDialog.closeIn(this) || StudyDiaryShareInviteDlg.closeIn(this)
        ) {
            return
        }

        val current = System.currentTimeMillis()
        if (current - mLastBackPress < 3 * 1000) {
            HomePageFilter.clearPage()
            finish()
        } else {
            ToastUtil.showToast(getString(R.string.main_activity_exit_app_tips))
            mLastBackPress = current
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If the servicer login started with request code 1 returns anything other than RESULT_OK,
        // the main screen closes.
        if (kRequestCodeLoginForServicer == requestCode && Activity.RESULT_OK != resultCode) {
            finish()
        }
    }

    /**
     * EventBus calls this method on the main thread because of its onEventMainThread name. Each
     * branch handles one event.what value.
     */
    fun onEventMainThread(event: EventMessage) {
        if (ChatEvents.kTotalUnreadMsgCountUpdate == event.what) {
            vMessageCrumbNumber?.setData(AppInstances.getChatManager().totalUnreadMsgCount)
        } else if (AccountEvents.kLoggedOut == event.what) {
            // On logout, an active call is ended before the other activities are exited.
            if (AppInstances.getCallManager().currentCall != null) {
                AppInstances.getCallManager().endCall(AppInstances.getCallManager().currentCall)
            }
            BaseActivity2.exitActivity()
        } else if (AppUpdateManager.UpdateStatusEvents.kAppUpdateStatus == event.what
                || UpdateEvents.UpdateNotifyEvents.kUpdateNotifyStatus == event.what) {
            updateMyTabBadgeVisibility()
        } else if (VoiceFileHelper.VoiceEvents.kStartPlay == event.what) {
            // The voice file is deleted and, when event data is present, rewritten from
            // data.filePath with GBK encoding. The music indicator is shown even when the data is
            // null.
            val data = event.data as VoiceFileHelper.VoicePlayEventData?
            val file = File(VoiceFileHelper.getVoiceFilePath())
            if (file.exists()) {
                file.delete()
            }
            if (data != null) {
                FileWriterUtil.write(data.filePath, file, "GBK")
            }
            imvMusic!!.visibility = View.VISIBLE
        } else if (VoiceFileHelper.VoiceEvents.kStopPlay == event.what) {
            val file = File(VoiceFileHelper.getVoiceFilePath())
            if (file.exists()) {
                file.delete()
            }
            imvMusic!!.visibility = View.GONE
        } else if (ProfileEvents.ProfileBadgeEvents.kGainNewBadge == event.what) {
            val top = BaseActivity2.getCurrentActivity()
            // A new-badge popup is not queued while ClassRoomActivity is the top activity.
            if (top == null || top !is ClassRoomActivity) {
                PopupListManager.instance().addPopup(9) { activity, listener ->
                    BadgeActivity.start(activity)
                    listener.onFinish(false)
                }
            }
        } else if (CouponManager.CouponEvents.kGainNewCoupon == event.what) {
            // A positive click opens the coupon list and calls onFinish(false); a dismissal calls
            // onFinish(true).
            PopupListManager.instance().addPopup(9) { activity, listener ->
                CouponGainDialog.showDialog(activity, object : CouponGainDialog.Listener {
                    override fun onAlertDlgClicked(positiveClick: Boolean) {
                        if (positiveClick) {
                            MyCouponActivity.start(activity)
                            listener.onFinish(false)
                        } else {
                            listener.onFinish(true)
                        }
                    }
                })
            }
        } else if (ClassroomEvents.kEventShowClassroomStarOnMainActivity == event.what) {
            // Only a positive Int star count queues the classroom star dialog; zero, negative or
            // non-Int data is ignored.
            if (event.data != null && event.data is Int) {
                val starCount = event.data as Int
                if (starCount > 0) {
                    PopupListManager.instance().addPopup(9) { activity, listener ->
                        ClassroomStarDlg.show(activity, starCount, object : ClassroomStarDlg.Listener {
                            override fun onDismiss() {
                                listener.onFinish(true)
                            }
                        })
                    }
                }
            }
        } else if (OrderEvent.kShareStar == event.what) {
            // Sharing stars resets the course tab star count to 0.
            vAvailableStarCrumbNumber?.setData(0)
        } else if (ActivityEvents.DESTROY_ALL_ACTIVITIES == event.what) {
            // This activity finishes itself when every activity is to be destroyed.
            finish()
        }
    }

    private fun updateMyTabBadgeVisibility() {
        val show = AppUpdateManager.instance().hasNewVersion()
        mMyTabBadge?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Queues the app's permission request. The popup finishes with true once a result arrives,
     * whether or not the permissions were granted.
     */
    private val permissionRunnable = Runnable {
        PopupListManager.instance().addPopup(2) { _, listener ->
            PermissionManager.instance().request(this@MainActivity, object : PermissionManager.PermissionRequestListener {
                override fun permissionRequestResult(granted: Boolean) {
                    listener.onFinish(true)
                }
            })
        }
    }

    /**
     * Queues a prompt to enable notifications. The positive button opens the system settings and
     * calls onFinish(false); the other button calls onFinish(true).
     */
    private val notificationPermissionRunnable = Runnable {
        PopupListManager.instance().addPopup(2) { activity, listener ->
            AlertDialogHelper.showAlertDlg(getString(R.string.permission_notification), activity,
                    object : AlertDialogHelper.AlertDialogListener {
                        override fun onAlertDlgClicked(positiveClick: Boolean) {
                            if (positiveClick) {
                                NotificationSettingsHelper.openSetting(activity)
                                listener.onFinish(false)
                            } else {
                                listener.onFinish(true)
                            }
                        }
                    }).setPositiveBtn(getString(R.string.permission_notification_btn))
        }
    }

    /**
     * The tag page opens only when the customer has no courses and the "has_show_individual_tag"
     * flag is unset. The flag is set either way, so the page appears at most once, and never after
     * the customer has had courses.
     */
    private fun showIndividualTagPage() {
        val account = AppInstances.getCustomerAccountProfile()
        val courses = account.courses
        if (courses.size < 1) {
            val isShow = AppInstances.getSharedPreferences().getBoolean("has_show_individual_tag", false)
            if (!isShow) {
                FirstShowCustomerIndividualTagActivity.start2(this)
                AppInstances.getSharedPreferences().edit().putBoolean("has_show_individual_tag", true).apply()
            }
        } else {
            AppInstances.getSharedPreferences().edit().putBoolean("has_show_individual_tag", true).apply()
        }
    }

    companion object {
        /**
         * Request code that onActivityResult compares against to decide whether to finish after a
         * servicer login.
         */
        private const val kRequestCodeLoginForServicer = 1

        private const val kFirstOpenApp = "first_open_rendavel"

        /**
         * Process-wide copy of the first-open flag read in initData, readable by other classes.
         */
        var sIsFirstOpenApp = false

        /**
         * These strings serve as TabHost tags and as the values compared in click handlers,
         * colouring and event reporting.
         */
        private const val kTabHomePage = "tab_home_page"
        private const val kTabCourse = "tab_course"
        private const val kTabMessage = "tab_message"
        private const val kTabMy = "tab_my"
        private const val kTabMoments = "tab_moments"
        private const val kTabShopping = "tab_shopping"
    }
}
