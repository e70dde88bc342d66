package cn.obvalia.talk.module.base

import android.app.Activity
import android.app.TabActivity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import cn.cydevex.BusEvent
import cn.cydevex.ResourceHelper
import cn.cydevex.module.account.AccountEvent
import cn.cydevex.util.LogHelper
import cn.cydevex.util.ToastHelper
import cn.cydevex.util.file.FileHelper
import cn.weldalor.chat.message.UnreadMsgEventType
import cn.obvalia.talk.R
import cn.obvalia.talk.common.Account
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppRouter
import cn.obvalia.talk.module.badge.BadgeActivity
import cn.obvalia.talk.module.badge.model.BadgeManager
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity
import cn.obvalia.talk.module.coupon.MyCouponActivity
import cn.obvalia.talk.module.coupon.dialog.CouponGainDialog
import cn.obvalia.talk.module.coupon.model.CouponManager
import cn.obvalia.talk.module.course.MyCourseActivity
import cn.obvalia.talk.module.homepage.CustomerHomePageActivity
import cn.obvalia.talk.module.homepage.FirstShowCustomerIndividualTagActivity
import cn.obvalia.talk.module.homepage.JuniorHomePageActivity
import cn.obvalia.talk.module.homepage.ServicerHomePageActivity
import cn.obvalia.talk.module.homepage.filter.HomePageFilter
import cn.obvalia.talk.module.message.MessageActivity
import cn.obvalia.talk.module.my.CustomerMyActivity
import cn.obvalia.talk.module.my.ServicerMyActivity
import cn.obvalia.talk.module.podcast.MomentsActivity
import cn.obvalia.talk.module.profile.model.BaseProfile
import cn.obvalia.talk.utils.analytics.EventTracker
import cn.obvalia.talk.utils.helper.IntentRouter
import cn.obvalia.talk.utils.helper.NotifyHelper
import cn.obvalia.talk.utils.helper.UpdateHelper
import cn.obvalia.talk.utils.voice.AudioPlayer
import cn.obvalia.talk.utils.voice.VoiceController
import cn.obvalia.talk.utils.widgets.RedPointNumberView
import de.greenrobot.event.EventBus
import java.io.File

class MainActivity : TabActivity(), View.OnClickListener, BaseProfile.ProfileAccountListener {

    private var tabHost: TabHost? = null
    private var homeTab: View? = null
    private var messageTab: View? = null
    private var momentsTab: View? = null
    private var courseTab: View? = null
    private var myTab: View? = null
    private var filterMask: ImageView? = null
    private var filterMaskLayout: View? = null
    private var crumbNumberView: RedPointNumberView? = null
    private var myCrumb: View? = null
    private var musicIcon: View? = null

    private var lastBackPressTime = 0L

    fun selectMessageTab() {
        tabHost!!.setCurrentTabByTag("tab_message")
    }

    companion object Navigator {

        var isFirstOpen = false
        private var instance: MainActivity? = null

        fun startWithData(context: Context, uri: Uri?) {
            val intent = Intent(context, MainActivity::class.java)
            intent.data = uri
            context.startActivity(intent)
        }

        fun relaunchGuide() {
            // The logged-in check comes first, so a call while logged in does nothing; that
            // lets onCreate, onNewIntent, onResume and the logged-out event all call it freely.
            if (!Account.instance().isLoggedIn) {
                // The guide screen is opened only while "is_foreground" is true; in the
                // background the screens are left as they are.
                if (Account.sharedPreferences().getBoolean("is_foreground", false)) {
                    // Every open activity is closed first so the guide page starts on its own.
                    EventBus.getDefault().post(BusEvent(BaseEventType.kDestroyAllActivities))
                    GuidePageActivity.startWithMessage(AppController.instance(), Account.instance().message)
                }
            }
        }

        fun setInstance(aInstance: MainActivity?) {
            instance = aInstance
        }

        fun getInstance(): MainActivity? {
            return instance
        }
    }

    enum class MainEvent {
        ClickFilterMask
    }

    private var prefs: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        // The companion keeps this as the single current instance until onDestroy clears it.
        setInstance(this)

        UpdateHelper.instance().start()
        // initAppState reads isFirstOpen, which setupFilterMask later depends on, so it must run
        // before setupFilterMask.
        initAppState()
        // The tab host has to exist before setupFilterMask builds the tabs.
        initViews()
        setupFilterMask()
        setupListeners()
        handleIntent(intent)
        // This runs after handleIntent so that link routing happens before a possible logout
        // closes the activities.
        relaunchGuide()

        if (!AppController.isServicer()) {
            CouponManager.instance().start()
        }
    }

    private fun handleIntentData(intent: Intent) {
        // The incoming intent's data is routed unchanged, and a null Uri is passed through as it
        // is.
        AppRouter.startWithData(this, intent.data)
        // Clearing the stored intent's data means a later read of this activity's intent cannot
        // route the same link a second time.
        this.intent.data = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        relaunchGuide()
    }

    override fun onResume() {
        super.onResume()

        Account.sharedPreferences().edit().putBoolean("is_foreground", true).apply()
        relaunchGuide()

        if (!AppController.isServicer()) {
            val hasNewBadge = BadgeManager.instance().hasNewBadge()
            if (hasNewBadge) {
                BadgeActivity.start(this)
            }
        }
    }
    private fun handleIntent(intent: Intent){
        IntentRouter.handle(this, intent)
        handleIntentData(intent)
    }

    private fun initAppState() {
        AppController.instance().init()
        prefs = getSharedPreferences("first_open_rendavel", Context.MODE_PRIVATE)

        // The flag defaults to true, so a fresh install counts as the first open.
        isFirstOpen = prefs!!.getBoolean("first_open_rendavel", true)
        val audioCacheFile = File(AudioPlayer.cachePath())
        if (audioCacheFile.exists()) {
            audioCacheFile.delete()
        }
    }

    private fun initViews() {
        tabHost = getTabHost()
        tabHost!!.setup(localActivityManager)
        filterMask = findViewById(R.id.imvFilterMask) as ImageView

        filterMaskLayout = findViewById(R.id.vgFilterMask)
    }

    private fun setupFilterMask() {
        // The tabs are built here because updateCrumbVisibility and the listeners need myTab and
        // the other tab views to be set.
        initTabs()
        updateCrumbVisibility()
        // Servicers never see the mask; in that case the flag is left unchanged.
        if (isFirstOpen && !AppController.isServicer()) {
            // The first-open flag is written with commit() before the mask is shown, so the mask
            // appears only once even if the app is killed right after.
            prefs!!.edit().putBoolean("first_open_rendavel", false).commit()
            filterMaskLayout!!.setOnClickListener(this)
            filterMask!!.setOnClickListener(this)
        } else {
            filterMaskLayout!!.visibility = View.GONE
        }
    }

    // user role 3 is the junior edition
    private val homeIcon: Int
        get() = if (AppController.userRole() == 3) {
            R.drawable.icon_tab_bar_junior_homepage_selector
        } else {
            R.drawable.icon_tab_bar_homepage_selector
        }

    private val messageIcon: Int
        get() = if (AppController.userRole() == 3) {
            R.drawable.icon_tab_bar_junior_message_selector
        } else {
            R.drawable.icon_tab_bar_message_selector
        }

    private val myIcon: Int
        get() = if (AppController.userRole() == 3) {
            R.drawable.icon_tab_bar_junior_my_selector
        } else {
            R.drawable.icon_tab_bar_my_selector
        }

    private val momentsIcon: Int
        get() = R.drawable.icon_tab_bar_moments_selector

    private val courseIcon: Int
        get() = R.drawable.icon_tab_bar_course_selector

    private fun initTabs() {
        val icon = homeIcon
        val name = getString(R.string.home)
        // Role 2 gets the servicer home, role 3 gets the junior home, and every other role gets
        // the customer home.
        homeTab = addTab(icon, name, "tab_home_page",
                when (AppController.userRole()) {
                    2 -> ServicerHomePageActivity::class.java
                    3 -> JuniorHomePageActivity::class.java
                    else -> CustomerHomePageActivity::class.java
                })
        // Only one of momentsTab and courseTab is ever created, so the other stays null and the
        // code that uses them must check for null.
        if (AppController.userRole() != 3) {
            momentsTab = addTab(momentsIcon, getString(R.string.moments_message_title), "tab_moments", MomentsActivity::class.java)
        } else {
            courseTab = addTab(courseIcon, getString(R.string.course_tab_my_recording), "tab_course", MyCourseActivity::class.java)
        }
        messageTab = addTab(messageIcon, getString(R.string.message_activity_title), "tab_message", MessageActivity::class.java)
        // The badge starts with the current unread count; after that, kTotalUnreadMsgCountUpdate
        // events keep it in sync.
        crumbNumberView = messageTab!!.findViewById(R.id.vCrumbNumber) as RedPointNumberView
        crumbNumberView!!.setData(Account.messageManager().unreadCount)
        myTab = addTab(myIcon, getString(R.string.my_activity_title), "tab_my", if (AppController.isServicer())
            ServicerMyActivity::class.java
        else
            CustomerMyActivity::class.java)
        myCrumb = myTab!!.findViewById(R.id.vCrumb)
        musicIcon = myTab!!.findViewById(R.id.imvMusic)

        // The home tab is current at start, but the tab-change listener is not attached yet, so it
        // is highlighted and tracked here by hand.
        val name1 = homeTab!!.findViewById(R.id.tvName) as TextView
        name1.setTextColor(ResourceHelper.getColor(this, R.color.main_yellow))
        trackTabView("tab_home_page")
    }

    private fun addTab(iconResId: Int, title: String, tag: String, targetClass: Class<*>): View {
        val tabView = View.inflate(this, R.layout.view_main_tab_item, null)
        val icon = tabView.findViewById(R.id.ivTabItem) as ImageView
        icon.setImageResource(iconResId)
        val name = tabView.findViewById(R.id.tvName) as TextView
        name.text = title
        val intent = Intent(this, targetClass)
        // Each tab hosts a child activity that is started from this intent through
        // localActivityManager.
        val tabSpec = tabHost!!.newTabSpec(tag).setIndicator(tabView).setContent(intent)
        tabHost!!.addTab(tabSpec)
        return tabView
    }

    override fun onAccountChanged() {
        if (AppController.userRole() == 1) {
            showIndividualTagIfNeeded()
        }
    }

    private fun highlightTab(tag: String) {
        val normalColor = ResourceHelper.getColor(this, R.color.text_color_92)
        val selectedColor = ResourceHelper.getColor(this, R.color.main_yellow)

        (homeTab!!.findViewById(R.id.tvName) as TextView).setTextColor(normalColor)
        if (momentsTab != null) {
            (momentsTab!!.findViewById(R.id.tvName) as TextView).setTextColor(normalColor)
        }
        if (courseTab != null) {
            (courseTab!!.findViewById(R.id.tvName) as TextView).setTextColor(normalColor)
        }
        (messageTab!!.findViewById(R.id.tvName) as TextView).setTextColor(normalColor)
        (myTab!!.findViewById(R.id.tvName) as TextView).setTextColor(normalColor)

        // The tag must match one passed to addTab; an unknown tag leaves every tab in the normal
        // color.
        when (tag) {
            "tab_home_page" -> (homeTab!!.findViewById(R.id.tvName) as TextView).setTextColor(selectedColor)
            "tab_message" -> (messageTab!!.findViewById(R.id.tvName) as TextView).setTextColor(selectedColor)
            "tab_my" -> (myTab!!.findViewById(R.id.tvName) as TextView).setTextColor(selectedColor)
            "tab_moments" -> (momentsTab!!.findViewById(R.id.tvName) as TextView).setTextColor(selectedColor)
            "tab_course" -> (courseTab!!.findViewById(R.id.tvName) as TextView).setTextColor(selectedColor)
        }
    }

    private fun setupListeners() {
        if (AppController.isServicer()) {
            Account.profileManager()!!.addListener(this)
        }

        if (AppController.userRole() == 1) {
            Account.profileAccount()!!.addListener(this)
        }

        homeTab!!.setOnClickListener {
            // Tapping the tab that is already selected refreshes it instead of switching; role 2
            // has no refresh for this tab.
            if ("tab_home_page" == tabHost!!.currentTabTag) {
                if (AppController.userRole() == 3) {
                    JuniorHomePageActivity.refresh()
                } else if (AppController.userRole() == 1) {
                    CustomerHomePageActivity.refresh()
                }
            } else {
                tabHost!!.setCurrentTabByTag("tab_home_page")
            }
        }
        // The message tab gets no click listener here, so a tap on it uses the TabHost's default
        // switching and is never refreshed.
        myTab!!.setOnClickListener { tabHost!!.setCurrentTabByTag("tab_my") }
        courseTab?.setOnClickListener {
            if ("tab_course" == tabHost!!.currentTabTag) {
                MyCourseActivity.refresh()
            } else {
                tabHost!!.setCurrentTabByTag("tab_course")
            }
        }
        momentsTab?.setOnClickListener {
            if ("tab_moments" == tabHost!!.currentTabTag) {
                MomentsActivity.refresh()
            } else {

                tabHost!!.setCurrentTabByTag("tab_moments")
            }
        }
        setupTabChangeListener()
    }

    private fun setupTabChangeListener() {
        tabHost!!.setOnTabChangedListener { tabId ->
            trackTabView(tabId)
            highlightTab(tabId)
        }
    }

    private fun trackTabView(tabId: String) {
        LogHelper.log("tabId: $tabId")
        when (tabId) {
            "tab_home_page" -> if (AppController.isServicer()) {
                EventTracker.track(this, "teacher_homepage", "页面进入")
            } else {
                EventTracker.track(this, "teacher_tab", "页面进入")
            }
            "tab_message" -> EventTracker.track(this, "message_tab", "页面进入")
            "tab_my" -> EventTracker.track(this, "my_tab", "页面进入")
            "tab_moments" -> EventTracker.track(this, "FriendCircle", "页面进入")
            "tab_course" -> {
            }
        }
    }

    fun onEventMainThread(event: BusEvent) {
        when (event.type()) {
            UnreadMsgEventType.kTotalUnreadMsgCountUpdate -> {
                if (crumbNumberView != null) {
                    crumbNumberView!!.setData(Account.messageManager().unreadCount)
                }
            }
            AccountEvent.kLoggedOut -> {
                if (Account.userProfile().user() != null) {
                    Account.userProfile().removeUser(Account.userProfile().user())
                }
                relaunchGuide()
            }
            UpdateHelper.UpdateEvent.kAppUpdateStatus, NotifyHelper.NotifyEvent.kUpdateNotifyStatus -> updateCrumbVisibility()
            AudioPlayer.VoiceEventType.kStartPlay -> {
                // The file is always deleted first, so the cache holds the data of the voice now
                // playing, or nothing when info is null.
                val info = event.data() as AudioPlayer.VoiceInfo?
                val file = File(AudioPlayer.cachePath())
                if (file.exists()) {
                    file.delete()
                }
                if (info != null) {
                    FileHelper.writeFile(info.data, file, "GBK")
                }
                musicIcon!!.visibility = View.VISIBLE
            }
            AudioPlayer.VoiceEventType.kStopPlay -> {
                val file = File(AudioPlayer.cachePath())
                if (file.exists()) {
                    file.delete()
                }
                musicIcon!!.visibility = View.GONE
            }
            // A new badge does not open its screen while the classroom is in front; onResume shows
            // it later through hasNewBadge.
            BadgeManager.BadgeEvent.kGainNewBadge -> if (BaseActivity.current() == null || BaseActivity.current() !is ClassRoomActivity) {
                BadgeActivity.start(this)
            }
            CouponManager.CouponEvent.kGainNewCoupon -> {
                CouponGainDialog.show(this as Activity?) { jump ->
                    if (jump) {
                        MyCouponActivity.start(this@MainActivity)
                    }
                }
            }
        }
    }

    private fun updateCrumbVisibility() {
        val hasUpdate = UpdateHelper.instance().hasUpdate()
        myCrumb!!.visibility = if (hasUpdate) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        setInstance(null)
        EventBus.getDefault().unregister(this)
        AppController.instance().stop()
        VoiceController.instance().stop()
        if (AppController.isServicer()) {
            // These removals must use the same role checks as setupListeners so that each added
            // listener is removed again.
            Account.profileManager()!!.removeListener(this)
        }

        if (AppController.userRole() == 1) {
            Account.profileAccount()!!.removeListener(this)
        }
    }

    override fun onBackPressed() {
        val curTime = System.currentTimeMillis()
        // Two presses less than 3000 ms apart close the app; for example, presses at 10000 and
        // 12500 ms exit, while one at 13500 ms only shows the tip again and restarts the window.
        val seconds = 3 * 1000

        if (curTime - lastBackPressTime < seconds) {
            HomePageFilter.clear()
            finish()
        } else {
            ToastHelper.show(getString(R.string.main_activity_exit_app_tips))
            lastBackPressTime = curTime
        }
    }

    private fun showIndividualTagIfNeeded() {
        // A customer who already follows someone is marked as shown, so the tag screen never
        // appears for them later.
        if (Account.profileAccount().followedList.size < 1) {
            if (!Account.sharedPreferences().getBoolean("has_show_individual_tag", false)) {
                FirstShowCustomerIndividualTagActivity.start(this)
                Account.sharedPreferences().edit()
                        .putBoolean("has_show_individual_tag", true)
                        .apply()
            }
        } else {
            Account.sharedPreferences().edit()
                    .putBoolean("has_show_individual_tag", true)
                    .apply()
        }
    }

    override fun onClick(v: View) {
        // Only the image closes the mask; the layout is clickable too, which keeps taps from
        // reaching the tabs behind it.
        if (R.id.imvFilterMask == v.id) {
            filterMaskLayout!!.visibility = View.GONE
            EventBus.getDefault().post(BusEvent(MainEvent.ClickFilterMask))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request code 1, any result other than RESULT_OK closes this activity.
        if (1 == requestCode && Activity.RESULT_OK != resultCode) {
            finish()
        }
    }
}
