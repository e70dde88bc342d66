/*
 * Shows a splash screen, then sends the user to the home or login screen. initData handles app
 * links only when the activity is brought to the front. On a normal start, initViews chooses one
 * of two screens: a remote splash picture, used for guests when SplashAction reports one, or the
 * default artwork. It then sends the first message to MyHandler. The handler turns that message
 * into a delayed finish: 1200 ms for the default screen and 3000 ms for the picture. The finish
 * step navigates by login state and closes the activity. Tapping the picture cancels the pending
 * finish, and onResume finishes once the user returns.
 */
package com.obvalia.main.splash

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.utils.analytics.EventTracker
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountEventType
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.model.Action
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.main.model.SplashAction
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.Event
import com.obvalia.utils.Logger
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnClickListener itself, so the skip text and the splash picture share the single
 * onClick dispatcher.
 */
class SplashActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the decoded bottom-bar bitmap. It keeps its previous value, null at first, if decoding
     * runs out of memory.
     */
    private var mBgBitmap: Bitmap? = null
    /**
     * When true, initImageBottomLogo decodes initialPublicOfferingLogo instead of the controller's
     * bottom image.
     */
    private var initialPublicOffering = true
    private var initialPublicOfferingLogo: Int = 0
    private lateinit var llLogoContainer: LinearLayout

    /**
     * Passed to the login route as the "uri" string. It is filled by handleWebMessage and stays
     * null when the intent is neither a VIEW action nor carries a "data" route.
     */
    private var mUriFromWeb: Uri? = null

    override fun getLayoutResId() = AppResources.Layout.activity_splash

    private lateinit var imgLogo: ImageView
    private lateinit var textSkip: TextView
    private lateinit var imgSplashBackground: ImageView
    private lateinit var imgBottomBar: ImageView
    private lateinit var imgSlogan: ImageView
    private lateinit var imgCenterImage: ImageView

    /**
     * Returns true only on a normal launch. When the intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT, it
     * routes any app link and returns false. Any exception also ends in false.
     */
    override fun initData(): Boolean {
        try {

            //app是从后台唤醒，并非从头堆栈开启
            if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0x0) {

                if (null != intent && null != intent.data && null != intent.data!!.encodedQuery) {
                    val query = intent.data!!.encodedQuery!!
                    if (query.contains("=")) {

                        // Splitting on every "=" and dropping trailing empty pieces means only
                        // temp[1] is used, so "code=abc" gives authCode "abc"; with a second
                        // parameter temp[1] is "abc&x", so it is cut at the first "&".
                        val temp = query.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        if (temp.size >= 2) {
                            // Uri.decode undoes percent-encoding, so the query "code=a%2Bb&x=1"
                            // yields authCode "a+b".
                            val authCode = Uri.decode(temp[1].substringBefore("&"))
                            val _path = intent.data!!.encodedPath
                            if ("/applinks/login/login" == _path) {
                                // Only the login route gets CLEAR_TOP, SINGLE_TOP and NEW_TASK, so
                                // an existing login screen is reused rather than stacked. The
                                // register and home routes use default flags.
                                ARouter.getInstance().build("/login/login/login")
                                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK).withString("authCode", authCode).navigation()
                            } else if ("/applinks/login/register" == intent.data!!.encodedPath) {
                                ARouter.getInstance().build("/login/register/junior")
                                        .withString("authCode", authCode).navigation()
                            } else if ("/applinks/login/guidepage" == intent.data!!.encodedPath) {
                                ARouter.getInstance().build(BaseAppHelper.getHomeRoute())
                                        .withString("authCode", authCode).navigation()
                            }
                        }
                    }
                }
            } else {
                return true
            }
        } catch (e: Exception) {
        }

        return false
    }
    override fun getViews() {
        // The !! assertions make a view id missing from the layout fail here rather than at first
        // use.
        imgLogo = findViewById<ImageView>(AppResources.Id.img_logo)!!
        textSkip = findViewById<TextView>(AppResources.Id.text_skip)!!
        imgSplashBackground = findViewById<ImageView>(AppResources.Id.img_splash_background)!!
        imgBottomBar = findViewById<ImageView>(AppResources.Id.img_bottom_bar)!!
        imgSlogan = findViewById<ImageView>(AppResources.Id.img_slogan)!!
        imgCenterImage = findViewById<ImageView>(AppResources.Id.img_center_image)!!
        llLogoContainer = findViewById<LinearLayout>(AppResources.Id.ll_logo_container)!!
    }

    override fun registerListeners() {
        textSkip.setOnClickListener(this)
    }

    override fun initViews() {
        // Cleared before any call to initImageBottomLogo, so the bottom bar is decoded from
        // splashBottomResId.
        initialPublicOffering = false
        initialPublicOfferingLogo = AppResources.ImageRes.market_leshi


        imgLogo.setImageDrawable(ResourcesUtils.getDrawable(applicationContext, AppController.controller().guidePageLogoResId()))

        imgCenterImage.setImageDrawable(ResourcesUtils.getDrawable(applicationContext, AppController.controller().splashCenterImageResId()))

        // Height below the status bar. For a 2340 px screen with an 80 px status bar this is 2260,
        // giving a bottom bar of 2260 * 3 / 13 = 521 px after integer division.
        val fullHeight = DisplayUtils.getScreenHeight(applicationContext) - DisplayUtils.getStatusBarHeight(applicationContext)

        //设置底部图片高度为屏幕高度的3/13
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, fullHeight * 3 / 13)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        imgBottomBar.layoutParams = layoutParams

        // Selects the 1200 ms path by default; only the guest picture branch switches to the 3000
        // ms path.
        var msgWhat = HANDLER_MESSAGE_TYPE_DEFAULT

        mSplashAction = SplashAction()

        when {
            mSplashAction?.checkPicture() == true -> {
                if (AppInstances.getAccount().isGuest()) {      //未登录的情况下加载开屏图
                    initImageBottomLogo(false)
                    // INVISIBLE keeps the logo container's space while the picture shows. The skip
                    // text lets the user cut the 3000 ms wait.
                    llLogoContainer.visibility = View.INVISIBLE
                    textSkip.visibility = View.VISIBLE
                    ImageLoadUtil.getImageLoader().displayImage(mSplashAction?.imageUrl, imgSplashBackground)
                    // Clicks on the picture do something only when SplashAction carries an action;
                    // see onClick.
                    imgSplashBackground.setOnClickListener(this)
                    msgWhat = HANDLER_MESSAGE_TYPE_SPLASH_ACTION

                    EventTracker.onEvent(applicationContext,
                            "splash", "开屏图片展示")
                } else {        //登陆了加载默认开屏图
                    showDefaultSplash()
                }
            }
            else -> //没有设置开屏图   加载默认画面
            {
                showDefaultSplash()
            }
        }

        if (ImmersionUtil.isEnabled()) {
            val layoutParams = llLogoContainer.layoutParams as? RelativeLayout.LayoutParams
            // Pushes the logo below the status bar: a 20dp spacing plus the status bar height.
            layoutParams?.topMargin = ResourcesUtils.getDimension(applicationContext, AppResources.Dimen.space_20).toInt() + DisplayUtils.getStatusBarHeight(applicationContext)
        }

        // Runs before the first message is sent, so mUriFromWeb is set before any finish message
        // reads it.
        handleWebMessage()

        // Starts the timing chain; MyHandler turns this message into a delayed finish message.
        mHandler.sendEmptyMessage(msgWhat)
    }

    /**
     * 用户可能从web唤醒App，从Intent中取出web传入的参数
     */
    private fun handleWebMessage() {
        // Reset first, so an intent without a link leaves no stale value.
        mUriFromWeb = null
        if (Intent.ACTION_VIEW == intent.action) {
            mUriFromWeb = intent.data
        } else {
            val extras = intent.extras ?: return
            // The "data" extra is expected to be a JSON string; malformed text or another type is
            // ignored here.
            val message = extras.get("data") as? String
            if (!TextUtils.isEmpty(message)) {

                val jsonObject = try { JSONObject(message) } catch (e: JSONException) { null }
                val route = jsonObject?.optString("route")
                if (!TextUtils.isEmpty(route)) {
                    // The route is inserted without encoding, so route "home" gives the query
                    // route=home.
                    mUriFromWeb = Uri.parse("weldalor://weldalor.com/applinks?route=$route")
                }
            }
        }
    }

    /**
     * 显示默认开屏图
     */
    private fun showDefaultSplash() {
        // App type 3 keeps the logo container and center image visible. Other types hide them:
        // INVISIBLE keeps the container's layout space, while GONE removes the center image's.
        if (AppController.appType() == 3) {//秒杀
            llLogoContainer.visibility = View.VISIBLE
            imgCenterImage.visibility = View.VISIBLE
        } else {
            llLogoContainer.visibility = View.INVISIBLE
            imgCenterImage.visibility = View.GONE
        }

        // The default screen has no skip, so only the 1200 ms timer ends it.
        textSkip.visibility = View.GONE
        imgSplashBackground.setImageDrawable(ResourcesUtils.getDrawable(applicationContext,
                AppController.controller().splashBackResourceId()))
        // true lets the slogan show when the controller supplies one.
        initImageBottomLogo(true)


    }

    private var mSplashAction: SplashAction? = null

    private fun initImageBottomLogo(flag: Boolean) {
        val opts = BitmapFactory.Options()
        // RGB_565 stores two bytes per pixel instead of four and drops alpha, halving the decoded
        // memory.
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        try {
            mBgBitmap = if (initialPublicOffering) {
                BitmapFactory.decodeResource(applicationContext.resources,
                        initialPublicOfferingLogo, opts)
            } else {
                BitmapFactory.decodeResource(applicationContext.resources,
                        AppController.controller().splashBottomResId(), opts)
            }
        } catch (e: OutOfMemoryError) {

        }


        imgBottomBar.setImageBitmap(mBgBitmap)
        if (flag) {
            // A slogan id of 0 means none, and the slogan view is then left as the layout defines
            // it.
            if (AppController.controller().sloganResId() != 0) {
                imgSlogan.visibility = View.VISIBLE
                imgSlogan.setImageResource(AppController.controller().sloganResId())
            }
        }

    }

    // 是否点击过开屏图链接
    private var bIsSplashActionClick = false

    @AutoClick
    override fun onClick(v: View) {
        AutoClickHelper.onViewClick(v)
        val viewId = v.id
        if (AppResources.Id.img_splash_background == viewId) {
            // A click with no action, or with an action that doAction rejects, leaves the timer
            // running.
            if (mSplashAction != null && mSplashAction!!.action != null) {
                if (Action.doAction(this, mSplashAction?.action)) {
                    EventTracker.onEvent(applicationContext,
                            "splash", "开屏图片点击")
                    // Cancels the pending 3000 ms finish so the splash is not closed while the
                    // action's screen is open. The flag below makes onResume finish the splash on
                    // return.
                    mHandler.removeMessages(HANDLER_MESSAGE_TYPE_FINISH)
                    bIsSplashActionClick = true
                }
            }

        } else if (AppResources.Id.text_skip == viewId) {
            EventTracker.onEvent(applicationContext,
                    "splash", "点击“跳过”")
            // Ends the splash at once instead of waiting for the delayed finish.
            mHandler.sendEmptyMessage(HANDLER_MESSAGE_TYPE_FINISH)
        }

    }

    /**
     * Handler() binds to the looper of the thread that constructs it, here the thread creating the
     * activity.
     */
    private val mHandler = MyHandler(this)

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Sent on every focus gain, so preloadBeforeEnterApp can run more than once.
            mHandler.sendEmptyMessage(HANDLER_MESSAGE_TYPE_PRELOAD)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is never cleared, so every resume after a successful picture click ends the
        // splash.
        if (bIsSplashActionClick) {
            mHandler.sendEmptyMessage(HANDLER_MESSAGE_TYPE_FINISH)
        }
    }

    override fun onEventMainThread(event: Event) {
        // A logout event clears the account and closes the splash instead of letting it route on.
        // All other events go to the base class.
        if (AccountEventType.kLoggedOut == event.type) {
            AccountHelper.instance.logout()
            finish()
        } else {
            super.onEventMainThread(event)
        }

    }

    class MyHandler(activity: SplashActivity) : Handler() {

        /**
         * The weak reference lets the activity be collected while delayed messages are pending.
         * handleMessage drops messages once the activity is gone or destroyed.
         */
        var mActivity: WeakReference<SplashActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = mActivity.get() ?: return
            if (RendaVelBaseActivity.isActivityDestroyed(activity)) {
                return
            }
            Logger.log("SplashActivity.message.what = " + msg.what)
            when (msg.what) {
                HANDLER_MESSAGE_TYPE_PRELOAD ->
                    AppController.controller().preloadBeforeEnterApp()

                HANDLER_MESSAGE_TYPE_FINISH -> {

                    // Logged-in users go home. Guests go to login with any web URI as a string, or
                    // null when none.
                    if (!AppInstances.getAccount().isGuest()) {
                        ARouter.getInstance().build(BaseAppHelper.getHomeRoute()).navigation()
                    } else {
                        ARouter.getInstance().build(BaseAppHelper.getLoginRoute()).withString("uri", activity.mUriFromWeb?.toString()).navigation()
                    }

                    activity.finish()
                    // Applied right after finish() so the fame_out exit animation replaces the
                    // default transition.
                    if (!AppInstances.getAccount().isGuest()) {
                        activity.overridePendingTransition(0,
                                AppResources.Anim.fame_out)
                    }
                }

                HANDLER_MESSAGE_TYPE_DEFAULT ->
                    activity.mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_TYPE_FINISH, 1200)
                HANDLER_MESSAGE_TYPE_SPLASH_ACTION ->
                    activity.mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_TYPE_FINISH, 3000)//开屏图，三秒后跳走
            }
        }
    }

    companion object {

        /**
         * The message codes only need to be distinct within MyHandler.
         */
        private const val HANDLER_MESSAGE_TYPE_PRELOAD = 25//预加载
        private const val HANDLER_MESSAGE_TYPE_FINISH = 26//activity finish
        private const val HANDLER_MESSAGE_TYPE_DEFAULT = 27
        private const val HANDLER_MESSAGE_TYPE_SPLASH_ACTION = 28
    }
}
