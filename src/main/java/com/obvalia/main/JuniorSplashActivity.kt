/*
 * Runs the launch screen: it decides whether to show a splash, gates startup behind the privacy
 * dialog, shows a SplashView and then forwards to the main route. initData handles a relaunch that
 * brought an existing task to the front by dispatching app-link login URIs and stopping, and sends
 * tablets to a separate splash route. initViews shows the privacy dialog when needed, and only
 * after acceptance calls handleWebMessage, which starts the splash manager, inflates the splash
 * view or schedules a short jump, and captures the incoming URI. The SplashViewListener callbacks,
 * onResume and the skip path all end in jumpToMain, which navigates, reports timing and finishes.
 */
package com.obvalia.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import cn.cydevex.splash.SplashManager
import cn.cydevex.ui.widget.SplashView
import cn.obvalia.main.R
import cn.obvalia.main.databinding.ActivityJuniorSplashBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.activity.BaseBindingActivity
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.base.BaseAppHelper
import com.belrano.baselogic.constants.BaseSPConstants
import com.belrano.baselogic.dialog.UserPrivacyOperation
import com.belrano.baselogic.utils.PrivacyHelper
import com.belrano.baselogic.utils.manage.PadManager
import com.obvalia.account.AccountEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ShanYanService
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.helper.AppHelper
import org.json.JSONException
import org.json.JSONObject

class JuniorSplashActivity : BaseBindingActivity<RendaVelViewModel, ActivityJuniorSplashBinding>(), SplashView.SplashViewListener {

    /**
     * Once set, skip and timeOutSkip do nothing, and onResume performs the jump after the user
     * returns from the opened route.
     */
    private var bIsSplashActionClick = false // 标记是否点击过闪屏图
    private var viewStub: ViewStub? = null

    private var splashView: SplashView? = null
    private var mUriFromWeb: Uri? = null
    private var mBgBitmap: Bitmap? = null
    private var initialPublicOffering = true
    private var initialPublicOfferingLogo: Int = 0
    private var splashCbStartTime = 0L // 闪屏图cb开始时间

    override fun getLayoutResId(): Int {
        return R.layout.activity_junior_splash
    }

    override fun needLogin(): Boolean {
        return false
    }

    override fun initData(): Boolean {
        // Only a launch that brought an existing task to the front goes through link dispatch;
        // both this branch and the tablet branch return false, while the normal phone path locks
        // portrait and returns true.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            try {
                if (intent != null && intent.data != null && intent.data!!.encodedQuery != null) {

                    if (intent.data!!.encodedQuery.contains("=")) {
                        // The query is split on '=' and the second piece, URL-decoded, becomes
                        // authCode: code=ab%20c gives "ab c", and a=b=c gives "b". Trailing
                        // empties are dropped, so code= yields one piece and nothing is
                        // dispatched.
                        val splitList =
                            intent.data!!.encodedQuery!!.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                        val splitArray = splitList.toTypedArray()
                        if (splitArray.size >= 2) {
                            val authCode = Uri.decode(splitArray[1])
                            when {
                                "/applinks/login/login" == intent.data!!.encodedPath -> {
                                    ARouter.getInstance().build(BaseAppHelper.getLoginRoute())
                                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .withString("authCode", authCode)
                                        .navigation()
                                }

                                "/applinks/login/register" == intent.data!!.encodedPath -> {
                                    ARouter.getInstance().build(BaseAppHelper.getRegisterRoute())
                                        .withString("authCode", authCode)
                                        .navigation()
                                }

                                "/applinks/login/code" == intent.data!!.encodedPath -> {
                                    ARouter.getInstance().build(BaseAppHelper.getCodeRoute())
                                        .withString("authCode", authCode)
                                        .navigation()
                                }

                                "/applinks/login/shanyan" == intent.data!!.encodedPath -> {
                                    (ARouter.getInstance().build("/shanyan/service").navigation() as? ShanYanService)?.authorize(
                                        this,
                                        authCode
                                    )
                                }

                                // Any other applinks path returns true; every other case,
                                // including an exception while parsing, ends in the return false
                                // below.
                                intent.data!!.encodedPath.contains("applinks") -> {
                                    return true
                                }

                                else -> {}
                            }
                        }
                    }
                }

            } catch (e: Exception) {
            }
            return false
        }
        // Tablets mark the splash done and clear its tag before opening the pad splash route, so
        // this activity shows no splash of its own.
        if (PadManager.getInstance().isPad) {
            BaseAppHelper.markSplashDone()
            BaseAppHelper.clearSplashTag()
            ARouter.getInstance().build("/padmain/junior/splash/pad").navigation()
            return false
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return true
    }


    override fun initViews() {
        //如果没有上报过手机型号,开始上报
        if(!BaseSPConstants.isDeviceReported()){
            val type = if(BaseApp.isJunior()){
                "少儿"
            }else{
                "老师"
            }
            UMAnalyticsHelper.trackEvent(activity,"android-detail", "${type}app内使用机型是否是Pad" + AndroidPlatformUtil.getDeviceTypeText(activity))
        }
        viewStub = findViewById(R.id.viewStubSplash)
        // initialPublicOffering is set to false here, so the empty bottom drawable is decoded and
        // the logo stays visible. RGB_565 uses half the per-pixel memory of ARGB_8888. If decoding
        // throws OutOfMemoryError, mBgBitmap keeps its previous value, which is null on first run.
        initialPublicOffering = false
        initialPublicOfferingLogo = R.drawable.market_leshi

        val options = BitmapFactory.Options()
        options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565
        try {
            mBgBitmap = if (initialPublicOffering) {
                BitmapFactory.decodeResource(
                    BaseApp.getAppContext().resources,
                    initialPublicOfferingLogo,
                    options
                )
            } else {
                BitmapFactory.decodeResource(
                    BaseApp.getAppContext().resources,
                    R.drawable.kid_splash_bottom_empty,
                    options
                )
            }
        } catch (e: OutOfMemoryError) {

        }
        mBindingView.splashLogoImage.visibility = if (initialPublicOffering) View.GONE else View.VISIBLE
        mBindingView.bottomBarImage.setImageBitmap(mBgBitmap)

        // 如果还没阅读隐私声明，则展示
        if (PrivacyHelper.needShowPrivacy()) {
            // Only acceptance proceeds: it stores the policy flag, runs the deferred app
            // initialisation and continues to handleWebMessage. Cancelling finishes the activity
            // without navigating anywhere.
            UserPrivacyOperation.showUserPrivacyDialog(this, object : UserPrivacyOperation.IUserPrivacyResultListener {
                override fun onReuslt() {
                    SPUtil.putInt3("junior_code_privacy_policy", 1)
                    BaseApp.initAfterPrivacy()
                    handleWebMessage()
                }

                override fun onCancel() {
                    finish()
                }
            })
        } else {
            handleWebMessage()
        }
    }

    private fun handleWebMessage() {
        // The splash config path defaults to talkkid and changes only for the singaporemath or
        // kidparent app variants.
        var splashPath = "/appconfig/splashimage/talkkid/get"
        if(!AppHelper.isTalkKid()){
            splashPath = if(AppHelper.isSingaporeMath()){
                "/appconfig/splashimage/singaporemath/get"
            }else if(AppHelper.isKidParent()){
                "/appconfig/splashimage/kidparent/get"
            }else{
                "/appconfig/splashimage/talkkid/get"
            }
        }
        SplashManager.getInstance().init(BaseApp.getAppContext(), splashPath)
        // With the splash enabled, the inflated SplashView drives the rest through this activity's
        // listener callbacks; otherwise the main jump is posted 200 ms later on the logo view.
        if (!com.belrano.baselogic.base.AppHelper.getConfig().shouldSkipSplash()) {
            // 显示闪屏图
            val view = viewStub?.inflate()
            splashView = view?.findViewById(R.id.splashView)
            splashView?.let { splashView ->
                splashView.setBackgroundColor(Color.WHITE)
                splashView.setScaleByWidth(true)
                splashView.setSplashListener(this)
            }
        } else {
            mBindingView.splashLogoImage.postDelayed({
                jumpToMain(false)
            }, 200)
        }

        // mUriFromWeb is read by jumpToMain and passed as the "uri" string. A data URI on the
        // intent takes precedence over a push extra.
        mUriFromWeb = null
        if (intent.data != null) {
            mUriFromWeb = intent.data
        } else {
            val extra = intent.extras
            if (null != extra) {
                // A push payload in the "data" extra carries a route that is wrapped into an
                // applinks URI, so it is forwarded like a web link; a malformed JSON string is
                // ignored here.
                val data = extra["data"] as? String
                if (!TextUtils.isEmpty(data)) {
                    val json = try { JSONObject(data) } catch (e: JSONException) { null }
                    val route = json?.optString("route")
                    if (!TextUtils.isEmpty(route)) {
                        mUriFromWeb =
                            Uri.parse("appscheme://app.example/applinks?route=$route")
                    }
                }
            }
        }
    }

    private fun jumpToMain(isAdClick: Boolean) {
        // This stays 1 when the main route is opened with the captured URI, and becomes 0 when the
        // config skips the splash and home opens directly. It is reported as cb_b_login and
        // decides whether the splash tag is cleared. cb_splash is the milliseconds elapsed since
        // onCreate stored splashCbStartTime.
        var bHasDestination = 1 // 标记是否有跳过广告到首页的路由
        if (com.belrano.baselogic.base.AppHelper.getConfig().shouldSkipSplash()) {
            bHasDestination = 0
            BaseAppHelper.goToHome(this@JuniorSplashActivity, true)

        } else {
            ARouter.getInstance().build(BaseAppHelper.getMainRoute())
                .withString("uri", mUriFromWeb?.toString())
                .navigation()
        }

        // 主动上报cb
        UMAnalyticsHelper.trackPage(
            this, false, 3, Util.buildJsonString(
                "cb_splash", System.currentTimeMillis() - this.splashCbStartTime,
                "cb_tag", BaseAppHelper.getSplashTag(),
                "cb_b_ad", if (isAdClick) 1 else 0,
                "cb_b_login", bHasDestination,
                "cb_b_joinad", if (bIsSplashActionClick) 1 else 0
            ), "1.2_A1120360_page.2_Default_area.2_A1120361_ele"
        )

        if (bHasDestination == 0) { // 如果没路由就清除上报参数
            BaseAppHelper.clearSplashTag()
        }
        // Marked done before finishing, as onBackPressed and the tablet exit in initData also do.
        BaseAppHelper.markSplashDone()
        finish()
        // The fade-out transition applies only on the direct-home path.
        if (com.belrano.baselogic.base.AppHelper.getConfig().shouldSkipSplash()) {
            overridePendingTransition(0, R.anim.fame_out)
        }
    }

    override fun onBackPressed() {
        BaseAppHelper.markSplashDone()
        BaseAppHelper.clearSplashTag()
        super.onBackPressed()
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the splash view adapt to the new configuration when it was inflated.
        splashView?.updateConfiguration(newConfig)
    }

    override fun onEventMainThread(event: Event) {
        // A logout while this screen is up runs checkLoggingStatus and closes it; every other
        // event goes to the base handler.
        if (event.type == AccountEventType.kLoggedOut) {
            checkLoggingStatus()
            finish()
        } else {
            super.onEventMainThread(event)
        }
    }

    /**
     * A tap on splash content with a route opens that route and sets the click flag; the main jump
     * then waits for onResume.
     */
    override fun enterSplashRoute(nType: Int, pRoue: String?, duration: Long) {
        pRoue?.let {
            bIsSplashActionClick = true
            RouterConstants.openRoute(activity, it, Param())
        }
    }

    override fun skip(nType: Int) {
        if (bIsSplashActionClick) { // 如果已点击闪屏图，则等待路由跳转完成
            return
        }
        // Type 3 hides the splash view and posts the jump with isAdClick false; any other type
        // jumps at once with isAdClick true. This activity is then detached as the splash
        // listener.
        if (nType == 3) {
            splashView?.visibility = View.GONE
            mBindingView.splashLogoImage.post {
                jumpToMain(false)
            }
        } else {
            jumpToMain(true)
        }
        splashView?.setSplashListener(null)
    }

    override fun timeOutSkip(nType: Int) {
        skip(nType)
    }

    override fun onResume() {
        super.onResume()
        // The flag is set only by enterSplashRoute, so the first onResume after creation does not
        // jump.
        if (bIsSplashActionClick) { // 点击闪屏图
            jumpToMain(true)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The start time feeds both cb_app here and cb_splash in jumpToMain; a stored app splash
        // start 1200 ms before this point gives cb_app 1200.
        splashCbStartTime = System.currentTimeMillis()
        // While the privacy dialog is pending or no splash tag exists, the tag is cleared and the
        // splash marked done, and no launch timing event is sent.
        if (PrivacyHelper.needShowPrivacy() || TextUtils.isEmpty(BaseAppHelper.getSplashTag())) {
            BaseAppHelper.markSplashDone()
            BaseAppHelper.clearSplashTag()
        } else {
            UMAnalyticsHelper.trackPage(
                this, false, 3, Util.buildJsonString(
                    "cb_app",
                    this.splashCbStartTime - BaseAppHelper.getSplashStartTime(),
                    "cb_tag", BaseAppHelper.getSplashTag()
                ), "1.2_A1030257_page.2_Default_area.2_A1030259_ele"
            )
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The app-wide refresh check runs each time the window gains focus.
        if (hasFocus) {
            BaseApp.getInstance().refreshIfNeeded()
        }
    }
}
