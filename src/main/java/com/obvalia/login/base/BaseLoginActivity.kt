/*
 * Base for login screens: it manages the privacy-agreement radio button and its linked text, shows
 * or hides the reading-app login entry, and completes login from an auth code delivered in the
 * launch intent. initViews binds the two privacy views and sets the reading entry's visibility.
 * Subclasses then call initPrivacyPolicy, which needs those lateinit views. onCreate and
 * onNewIntent both run handleAuthCodeLogin, so a code can arrive on first launch or on a return
 * into an existing instance. privacyChecked is the saved agreement state; the radio button is
 * rewritten from it on every toggle.
 */
package com.obvalia.login.base

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RadioButton
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.databinding.ViewDataBinding

import cn.cydevex.ResourcesUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.BaseEventType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.account.AccountImpl
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.log.Param
import com.obvalia.login.R
import com.obvalia.login.helper.UMAnalyticsHelper
import com.obvalia.junior.settings.view.InputPhoneNumberView
import com.obvalia.login.viewmodel.LoginViewModel
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import cn.cydevex.util.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx

import de.greenrobot.event.EventBus

/**
 * 登录页公共能力，沉淀登录流程中的重复逻辑
 */
abstract class BaseLoginActivity<VM : RendaVelViewModel, DB : ViewDataBinding> : BaseBindingActivity<VM, DB>() {

    /**
     * Assigned in initViews and later given the span text from applyPrivacySpans. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var textPrivacyPolicy: TextView

    /**
     * 用户协议单选按钮，兼容单选按钮用户协议场景
     */
    protected lateinit var radioPrivacyPolicy: RadioButton

    /**
     * Saved agreement state. onPrivacyRadioClick flips this value and copies it into the radio, so
     * it wins over the radio's own click behaviour.
     */
    private var privacyChecked: Boolean = false

    /**
     * Intent extra keys that applyIntentPhoneNumber reads.
     */
    protected val countryCodeKey = "countrycode"
    protected val phoneNumberKey = "phonenumber"

    /**
     * Replaced each time handleAuthCodeLogin finds a code in the current intent.
     */
    private var authCode: String = ""

    /**
     * 绘本登录入口
     */
    @SensorsDataInstrumented
    private fun onReadingLoginClick(view: View) {
        // Reads the radio rather than privacyChecked. The two match because both applyPrivacySpans
        // and onPrivacyRadioClick copy privacyChecked into the radio.
        if (!radioPrivacyPolicy.isChecked) {
            AndroidPlatformUtil.hideSoftInput(this)
            val llPrivacyContainer = findViewById<View>(R.id.llPrivacyContainer)
            // The !! throws if the layout has no llPrivacyContainer.
            shakeView(llPrivacyContainer!!)
            RendavelToastUtils.showShortRes(R.string.rendavel_user_privacy_tip)
        } else {
            UMAnalyticsHelper.getInstance().reportEvent(this, "Login_Page", "点击绘本登录")
            // 绘本 App 的登录页，登录完成后通过 back_scheme 回跳本应用
            val scheme = BaseApp.getAppName() + loginRedirectPath

            // The test environment gets the "test" host; every other environment gets "www".
            val host = if (ServerUrlUtil.isTestEnv()) "test" else "www"
            // back_scheme is encoded, so the characters of the return scheme cannot break this
            // page's query string.
            val redirectBase =
                "https://${host}.kidsreader.example/wechat_course/app/app-login.html?back_scheme=" + Uri.encode(scheme)

            val type = "&type=" + BaseApp.getAppFlavor()
            // redirectBase, which already holds an encoded back_scheme, is encoded again as a
            // whole. Each nesting level then parses only its own parameter. For example, ":"
            // becomes %3A here, then %253A after the route encode below.
            val redirectUrl =
                Uri.encode(redirectBase + type)
            val redirectPath = "/web?url=${redirectUrl}"

            val readingRendavel =
                "rendavel-read://kidsreader.example/applinks?route=" + Uri.encode(redirectPath)
            val intent = Intent()
            intent.data = Uri.parse(readingRendavel)
            intent.action = "android.intent.action.VIEW"
            // With NEW_TASK, CLEAR_TASK clears any task already holding the target activity before
            // it starts.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The activity starts only when something resolves the intent. Otherwise the click
            // only records tracking.
            if (intent.resolveActivityInfo(packageManager, 131072) != null) {
                startActivity(intent)
            }
        }
        // Tracking runs whether or not the agreement was checked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Builds one message with three link phrases. Each phrase is found by a case-sensitive indexOf
     * and wrapped in a clickable span of colorId. Each applyClickable call gets the previous
     * call's result, so the spans add up, and the last result goes into textPrivacyPolicy.
     */
    private fun applyPrivacySpans(@ColorRes colorId: Int) {
        val privacyUserPrivacy = getString(R.string.rendavel_user_privacy_student_userPrivacy)
        val privacyUserAgreenment = getString(
            R.string
                .rendavel_user_privacy_student_useragreement
        )
        val privacyChild =
            getString(R.string.rendavel_user_privacy_student_userPrivacyChild)
        // The radio carries only the title text; the linked message goes to textPrivacyPolicy.
        radioPrivacyPolicy.visibility = View.VISIBLE
        radioPrivacyPolicy.text =
            getString(R.string.rendavel_junior_user_privacy_title)
        val message =
            getString(R.string.rendavel) + getString(
                R.string
                    .rendavel_user_privacy_student,
                privacyUserAgreenment,
                privacyUserPrivacy, privacyChild
            )
        // Shows the saved state, for example the default passed to initPrivacyPolicy.
        radioPrivacyPolicy.isChecked = privacyChecked

        radioPrivacyPolicy.setOnClickListener { onPrivacyRadioClick(it) }

        // Offsets come from the plain message. The spanned copies keep the same characters, so the
        // offsets stay valid for the later calls.
        val userPrivacyStringSpan = SpanUtils.applyClickable(
            message.indexOf(privacyUserPrivacy, 0, false),
            privacyUserPrivacy.length,
            message,
            ResourcesUtils.getColor(this, colorId),
            false
        ) {
            onUserPrivacyClick(it)
        }
        val userAgreeSpan = SpanUtils.applyClickable(
            message.indexOf(privacyUserAgreenment, 0, false),
            privacyUserAgreenment.length,
            userPrivacyStringSpan,
            ResourcesUtils.getColor(
                this,
                colorId
            ),
            false
        ) { onUserAgreementClick(it) }

        textPrivacyPolicy.text = SpanUtils.applyClickable(
            message.indexOf(privacyChild, 0, false),
            privacyChild.length,
            userAgreeSpan,
            ResourcesUtils.getColor(this, colorId),
            false
        ) { onChildPrivacyClick(it) }
    }

    /**
     * A RadioButton becomes checked when clicked but never unchecks itself. Inverting
     * privacyChecked allows unchecking: false gives true, and a click on a checked radio gives
     * false.
     */
    private fun onPrivacyRadioClick(v: View?) {
        radioPrivacyPolicy.isChecked = !privacyChecked
        privacyChecked = radioPrivacyPolicy.isChecked
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Each of the three link handlers opens its own page through the router and records the click.
     */
    private fun onUserPrivacyClick(v: View?) {
        val url = RendaVelAppUrlSuffix.kUserPrivacy.buildUrl()
        RouterConstants.openWebUrl(this, url, Param())
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onUserAgreementClick(v: View?) {
        val url = RendaVelAppUrlSuffix.kUserAgreement.buildUrl()
        RouterConstants.openWebUrl(this, url, Param())
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onChildPrivacyClick(v: View?) {
        val url = RendaVelAppUrlSuffix.kChildPrivacy.buildUrl()
        RouterConstants.openWebUrl(this, url, Param())
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 处理授权码回调结果
     */
    private fun handleAuthCodeLogin() {
        // With no "authCode" extra, the !! throws and the catch below absorbs it, so an ordinary
        // launch does nothing here.
        try {
            authCode = intent.getStringExtra("authCode")!!
            //获取到授权码，调用登录接口进行登录
            intent.getBooleanExtra("reading_login", false)
            LogEx.d("=======authCode = $authCode")
            // Login runs only for a non-empty code and only when mViewModel is a LoginViewModel.
            // The safe cast yields null otherwise.
            if (!TextUtils.isEmpty(authCode)) {
                (mViewModel as? LoginViewModel)?.loginByAuthCode(authCode, object :
                    LoginViewModel.OnLoginFinishWithBindInfoListener {
                    override fun onLoginFinishedWithBind(
                        isSuc: Boolean,
                        errorCode: Int,
                        errorMsg: String?,
                        isNoBodyBind: Boolean,
                        userId: Int
                    ) {
                        if (isSuc) {
                            UMAnalyticsHelper.getInstance().reportEvent(
                                activity,
                                "Login_Page",
                                "绘本登录成功"
                            )
                            // The account has no binding, so it is marked logged in with its
                            // current id, password and user id, and the phone-number binding route
                            // opens with reading_login set to true.
                            if (isNoBodyBind) {
                                //绘本账号没有绑定，跳转绑定手机号页面
                                AccountImpl.getImpl().setLoginState(
                                    true, AccountImpl.getImpl().getAccountIdNumber(),
                                    AccountImpl.getImpl().getPassword(), AccountImpl.getImpl().getUserId()
                                )
                                ARouter.getInstance()
                                    .build("/junior_setting/phonenumber")
                                    .withBoolean("reading_login", true).navigation()
                                UMAnalyticsHelper.getInstance().reportEvent(
                                    this@BaseLoginActivity,
                                    "Register_Login_Page", "登录页面绘本登录失败"
                                )
                            } else {
                                // A bound account finishes through the shared home-navigation
                                // path.
                                logoutAndNavigateHome()
                            }
                        } else {
                            UMAnalyticsHelper.getInstance().reportEvent(
                                this@BaseLoginActivity,
                                "Register_Login_Page", "登录页面绘本登录失败"
                            )
                            // On failure the server message is shown as a toast.
                            RendavelToastUtils.showShortToast(errorMsg)
                        }
                    }
                })
            }
        } catch (e: Exception) {
        }
    }

    /**
     * May be null. applyIntentPhoneNumber then does nothing.
     */
    abstract val phoneNumberView: InputPhoneNumberView?

    open fun shouldPrefillPhoneNumber(): Boolean {
        return false
    }

    /**
     * Appended to BaseApp.getAppName() to form the back_scheme the reading app returns to.
     */
    abstract val loginRedirectPath: String

    protected fun updateReadingLoginVisibility() {
        val clReadingLogin = findViewById<View>(R.id.clReadingLogin)!!
        // The entry is shown only when online config "kids_reading_login" is "1" and the named
        // package has a launch intent. The click listener is attached only in that case, and both
        // hidden branches report the same event.
        if (OnlineConfig.getInstance().getString("kids_reading_login") == "1") {
            if (packageManager.getLaunchIntentForPackage("com.alvevel.reading") != null) {
                clReadingLogin.visibility = View.VISIBLE
                clReadingLogin.setOnClickListener(this::onReadingLoginClick)
                UMAnalyticsHelper.getInstance().reportEvent(
                    this,
                    "Register_Login_Page", "登录页面进入页面时展示绘本登录"
                )
            } else {
                clReadingLogin.visibility = View.GONE
                UMAnalyticsHelper.getInstance().reportEvent(
                    this,
                    "Register_Login_Page", "登录页面进入页面时未展示绘本登录"
                )
            }
        } else {
            clReadingLogin.visibility = View.GONE
            UMAnalyticsHelper.getInstance().reportEvent(
                this,
                "Register_Login_Page", "登录页面进入页面时未展示绘本登录"
            )
        }
    }

    /**
     * Call after initViews. privacyChecked is set before the spans are built, so the radio starts
     * in the given state.
     */
    protected fun initPrivacyPolicy(defaultPrivacyChecked: Boolean) {
        privacyChecked = defaultPrivacyChecked
        textPrivacyPolicy.movementMethod = LinkMovementMethod.getInstance()
        applyPrivacySpans(R.color.default_button_color)
    }

    protected fun logoutAndNavigateHome() {
        // The login state is saved with the account's current id, password and user id.
        // DESTROY_ALL_ACTIVITIES is then posted before the home route opens.
        AccountImpl.getImpl().setLoginState(
            false, AccountImpl.getImpl().getAccountIdNumber(), AccountImpl.getImpl().getPassword(), AccountImpl.getImpl().getUserId()
        )
        EventBus.getDefault().post(Event(BaseEventType.DESTROY_ALL_ACTIVITIES))
        // 非 Pad 设备额外通知普通登录成功
        if (!PadManager.getInstance().isPadMode()) {
            EventBus.getDefault().post(Event(BaseEventType.NORMAL_JUNIOR_LOGIN_SUCCESS))
            ARouter.getInstance().build(BaseAppHelper.getHomeRoute()).navigation()
        } else {
            ARouter.getInstance().build(BaseAppHelper.getHomeRoute()).navigation()
        }
    }

    protected fun applyIntentPhoneNumber() {
        // Returns early when there is no intent or no phone view.
        if (intent == null || phoneNumberView == null) return
        val phoneNumber = intent.getStringExtra(phoneNumberKey)
        val countryCode = intent.getStringExtra(countryCodeKey)
        if (!TextUtils.isEmpty(phoneNumber) && shouldPrefillPhoneNumber()) {
            phoneNumberView?.setPhoneNumber(phoneNumber)
        }
        // The country code is set even when the number is not prefilled. It is resolved from the
        // extra and the device locale.
        phoneNumberView?.setCountryCode(
            CountryUtils.resolveCountryCode(countryCode, resources.configuration.locale)
        )
    }

    /**
     * 对控件做水平抖动提示，例如未勾选隐私协议时
     */
    protected fun shakeView(textShare: View) {
        // Moves translationX through 0, 20, 0, -20, 0 px in 120 ms, linearly. repeatCount 1 plays
        // it twice, about 240 ms in all.
        val animatorSet = AnimatorSet()
        val animatorList: MutableList<Animator> = ArrayList()
        val animator1 =
            ObjectAnimator.ofFloat(textShare, "translationX", 0f, 20f, 0f, -20f, 0f)
        animator1.duration = 120L
        animator1.repeatCount = 1
        val linearInterpolator = LinearInterpolator()
        animator1.interpolator = linearInterpolator
        animatorList.add(animator1)
        animatorSet.playTogether(animatorList)
        animatorSet.start()
    }

    @CallSuper
    override fun initViews() {
        // The !! fails fast if a layout lacks these ids. Overrides must call super before using
        // the fields.
        textPrivacyPolicy = findViewById(R.id.textPrivacyPolicy)!!
        radioPrivacyPolicy = findViewById(R.id.radioPrivacyPolicy)!!
        updateReadingLoginVisibility()
    }

    /**
     * The phone prefill runs before the auth-code login. Both read the launch intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyIntentPhoneNumber()
        handleAuthCodeLogin()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleAuthCodeLogin reads through `intent`. Without setIntent it would see the old
        // extras, not the new authCode.
        setIntent(intent)
        handleAuthCodeLogin()
    }
}
