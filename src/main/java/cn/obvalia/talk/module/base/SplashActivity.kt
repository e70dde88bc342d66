/*
 * Shows the launch screen and then hands off to the guide page on first launch, or to MainActivity
 * otherwise. When SplashAd has an ad and this is not the first launch, the ad image fills the
 * background with a skip link for 3000 ms. Otherwise the channel's own artwork shows for 1200 ms.
 * All timing goes through SplashHandler, which holds the activity weakly, and pendingMessage
 * remembers the last code queued so parseRoute can cancel it. A route from a VIEW intent or a
 * route extra is carried into MainActivity, and a logout event on EventBus closes the screen.
 */
package cn.obvalia.talk.module.base

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.BusEvent
import cn.cydevex.util.DeviceUtil
import cn.cydevex.util.Logger
import cn.cydevex.util.image.DrawableHelper
import cn.cydevex.module.account.AccountEventType
import cn.obvalia.talk.R
import cn.obvalia.talk.common.Account
import cn.obvalia.talk.common.AppChannel
import cn.obvalia.talk.common.LinkOpener
import cn.obvalia.talk.module.base.ad.SplashAd
import cn.obvalia.talk.utils.Analytics
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference

class SplashActivity : Activity(), View.OnClickListener {

    private var splashResId: Int = 0
    private var backgroundView: ImageView? = null
    private var bottomBarView: ImageView? = null
    private var splashBitmap: Bitmap? = null
    private var sloganView: ImageView? = null
    private var centerImageView: ImageView? = null
    /**
     * onCreate sets this to false before any image is loaded, so loadSplashImage decodes the
     * channel's splashImageRes rather than splashResId.
     */
    private var showDefaultSplash = true
    private var logoView: ImageView? = null
    private var skipView: TextView? = null
    /**
     * Set only when an ad tap actually opened a link. It stops the ad timeout from moving on and
     * makes onResume continue to the next screen instead.
     */
    private var adClicked = false
    private var adInfo: SplashAd? = null
    private var routeUri: Uri? = null
    private val handler: SplashHandler = SplashHandler(this)
    /**
     * Code of the most recent message this activity queued, so parseRoute can remove it.
     */
    private var pendingMessage = 0

    /**
     * Holds the activity through a WeakReference so a delayed message does not keep a finished
     * activity alive, and it drops messages once the activity is gone or destroyed.
     */
    class SplashHandler(activity: SplashActivity) : Handler() {
        private val activityRef: WeakReference<SplashActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val splashActivity = activityRef.get()
            if (null == splashActivity || BaseActivity.isDestroyedActivity(splashActivity)) {
                return
            }

            Logger.log("SplashActivity.message.what = " + msg.what)
            when (msg.what) {
                ADD_SHORT_CUT -> {
                    splashActivity.addShortcut()
                    // markShortcutAdded runs after addShortcut even when addShortcut returned
                    // early.
                    AppChannel.get().markShortcutAdded()
                }
                MSG_SHOW_REAL_AD -> {
                    // When the ad was clicked, the timeout does nothing; onResume sends GOTO_ENTER
                    // once the user comes back.
                    if (!splashActivity.isAdClicked()) {
                        splashActivity.handler.sendEmptyMessage(GOTO_ENTER)
                    }
                }
                else -> {
                    if (Account.get().isFirstLaunch) {
                        GuidePageActivity.start(splashActivity)
                    } else {
                        MainActivity.start(splashActivity, splashActivity.routeUri)
                    }
                    splashActivity.finish()

                    if (Account.get().isFirstLaunch) {
                        splashActivity.overridePendingTransition(0, R.anim.fame_out)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val flags = intent.flags
        // The existing task was only brought to the front, so there is nothing to show
        if (flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        EventBus.getDefault().register(this)

        setContentView(R.layout.activity_splash)
        showDefaultSplash = false
        splashResId = R.drawable.market_leshi

        logoView = findViewById<View>(R.id.img_logo) as ImageView
        skipView = findViewById<View>(R.id.text_skip) as TextView
        backgroundView = findViewById<View>(R.id.img_splash_background) as ImageView
        bottomBarView = findViewById<View>(R.id.img_bottom_bar) as ImageView
        sloganView = findViewById<View>(R.id.img_slogan) as ImageView
        centerImageView = findViewById<View>(R.id.img_center_image) as ImageView

        logoView?.setImageDrawable(DrawableHelper.getDrawable(this, AppChannel.get().logoRes()))
        centerImageView?.setImageDrawable(
            DrawableHelper.getDrawable(
                this,
                AppChannel.get().centerImageRes()
            )
        )

        // The bottom bar takes 3/13 of the height below the status bar, computed with integer
        // math. For example, a 1920 px screen with a 60 px status bar gives (1920 - 60) * 3 / 13 =
        // 429 px.
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (DeviceUtil.getScreenHeight(this)
                - DeviceUtil.getStatusBarHeight(this)) * 3 / 13
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        bottomBarView?.layoutParams = layoutParams

        adInfo = SplashAd()
        // The ad path is skipped on first launch, so a new user goes through showLaunchScreen.
        if (adInfo!!.hasAd() && !Account.get().isFirstLaunch) {
            // Passing false leaves the slogan view untouched; only the bottom bar image is set.
            loadSplashImage(false)
            logoView!!.visibility = View.GONE
            skipView!!.visibility = View.VISIBLE

            Account.imageLoader().display(adInfo!!.imageUrl(), backgroundView)
            backgroundView!!.setOnClickListener(this)
            skipView!!.setOnClickListener(this)
            pendingMessage = MSG_SHOW_REAL_AD
            // After 3000 ms the handler moves on unless the ad was clicked.
            handler.sendEmptyMessageDelayed(pendingMessage, 3000)
            Analytics.EventTracker.track(this, "splash", "开屏图片展示")
        } else {
            showLaunchScreen()
        }

        // parseRoute runs after the timer is queued, so it can remove that timer when it takes the
        // route shortcut.
        parseRoute()
    }

    private fun parseRoute() {
        routeUri = null
        // A VIEW intent supplies its data URI directly. Otherwise, a non-empty route extra is
        // wrapped as the route query parameter of an app link URI.
        if (Intent.ACTION_VIEW == intent.action) {
            routeUri = intent.data
        } else {
            val bundle = intent.extras
            if (null != bundle) {
                val route = bundle["route"] as String?
                if (!TextUtils.isEmpty(route)) {
                    routeUri = Uri.parse("exampleapp://app.example/applinks?route=" + route)
                }
            }
        }
        // The splash is cut short only when a route exists and MainActivity is already running.
        // The queued timer is removed, a first launch goes straight to GOTO_ENTER, and otherwise
        // MainActivity opens with the route and this activity finishes.
        if (routeUri != null && MainActivity.getInstance() != null) {
            handler.removeMessages(pendingMessage)
            if (routeUri == null || Account.get().isFirstLaunch) {
                handler.sendEmptyMessage(GOTO_ENTER)
            } else {
                MainActivity.start(this, routeUri)
                finish()
            }
        }
    }

    private fun showLaunchScreen() {
        // Only channel type 3 shows the logo and center image on the plain launch screen.
        if (AppChannel.channelType() == 3) {
            logoView?.visibility = View.VISIBLE
            centerImageView?.visibility = View.VISIBLE
        } else {
            logoView?.visibility = View.GONE
            centerImageView?.visibility = View.GONE
        }
        skipView!!.visibility = View.GONE

        backgroundView!!.setImageDrawable(
            DrawableHelper.getDrawable(
                this,
                AppChannel.get().backgroundRes()
            )
        )
        loadSplashImage(true)
        pendingMessage = GOTO_ENTER
        // GOTO_ENTER fires 1200 ms later and hands off to the next screen.
        handler.sendEmptyMessageDelayed(
            GOTO_ENTER,
            1200L
        )
    }

    private fun loadSplashImage(showSlogan: Boolean) {
        val options = BitmapFactory.Options()
        // RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888 uses, which halves the
        // memory of the decoded bitmap.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        try {
            splashBitmap =
                if (showDefaultSplash)
                    BitmapFactory.decodeResource(
                        AppChannel.get().resources,
                        splashResId,
                        options
                    )
                else BitmapFactory.decodeResource(
                    AppChannel.get().resources,
                    AppChannel.get().splashImageRes(), options
                )
        } catch (e: OutOfMemoryError) {
        }

        // If decoding ran out of memory, splashBitmap keeps its earlier value, which is null on
        // first use, and the bottom bar is given that value.
        bottomBarView!!.setImageBitmap(splashBitmap)

        if (showSlogan) {
            sloganView!!.visibility = View.VISIBLE
            sloganView!!.setImageResource(AppChannel.get().sloganRes())
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // A tap counts as an ad click only when LinkOpener reports that it opened something;
            // otherwise the ad timeout still proceeds.
            R.id.img_splash_background -> if (adInfo != null && adInfo!!.clickUrl() != null) {
                val isJump = LinkOpener.open(this, adInfo!!.clickUrl())
                if (isJump) {
                    adClicked = true
                    Analytics.EventTracker.track(this, "splash", "开屏图片点击")
                }
            }
            R.id.text_skip -> {
                // Skip sends GOTO_ENTER at once, without waiting for the ad timeout.
                handler.sendEmptyMessage(GOTO_ENTER)
                Analytics.EventTracker.track(this, "splash", "点击“跳过”")
            }
            else -> {
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Each time the window gains focus, a shortcut check is queued and overwrites
        // pendingMessage.
        if (hasFocus) {
            pendingMessage = ADD_SHORT_CUT
            handler.sendEmptyMessage(pendingMessage)
        }
    }

    fun addShortcut() {
        val preferences = Account.settings().preferences
        // The addShortcut preference makes this a one-time action: once it is set, later calls
        // return at once.
        if (preferences.getBoolean("addShortcut", false)) {
            return
        }
        val appName = if (AppChannel.isServicer()) getString(R.string.servicer_app_name) else getString(
            R.string.app_name
        )
        val appLabel = AppChannel.get().applicationInfo.loadLabel(packageManager)
        // The shortcut is created only when the expected app name matches the installed label. On
        // a mismatch the names are logged and nothing is stored, so the check repeats on the next
        // focus.
        if (appName != appLabel) {
            Logger.log("appName: $appName, appLabel: $appLabel")
            return
        }

        val editor = preferences.edit()
        editor.putBoolean("addShortcut", true)
        editor.commit()

        Logger.log("addShortcut: $appName")
        DeviceUtil.addShortcut(
            this, AppChannel.get().shortcutIconRes(),
            SplashActivity::class.java, appName
        )
    }

    fun isAdClicked(): Boolean {
        return adClicked
    }

    override fun onResume() {
        super.onResume()
        // Coming back after an ad link was opened continues to the next screen right away.
        if (adClicked) {
            pendingMessage = GOTO_ENTER
            handler.sendEmptyMessage(pendingMessage)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this on the main thread for events posted while the activity is registered;
     * only kLoggedOut is acted on.
     */
    fun onEventMainThread(event: BusEvent) {
        when (event.type) {
            AccountEventType.kLoggedOut -> {
                handler.removeMessages(MSG_SHOW_REAL_AD)
                MainActivity.reset()
                finish()
            }
            else -> {
            }
        }
    }

    companion object {
        // Handler message codes
        private const val ADD_SHORT_CUT = 26
        private const val GOTO_ENTER = 27
        private const val MSG_SHOW_REAL_AD = 28
    }
}
