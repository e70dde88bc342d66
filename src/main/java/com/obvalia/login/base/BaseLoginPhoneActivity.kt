/*
 * Base activity for phone-number login screens: it builds the privacy-consent line with clickable
 * policy links and a toggle, shows a picture-book login entry only when that reading app is
 * installed, pre-fills the phone input from intent extras and attempts an auth-code login when one
 * is passed in. Subclasses supply the view model, binding and optional phone view. initViews must
 * have bound the privacy and reading views before onCreate reaches the channel check, because that
 * check touches the radio button. Login results arrive through onLoginCallback and end in
 * navigateAfterLogin, which records the login state and routes to the main screen.
 */
package com.obvalia.login.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding

import cn.cydevex.ResourcesUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.account.callback.AccountTaskCallbackExpanded
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.constants.BaseEventType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.baselogic.utils.ReadingHelper
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.log.Param
import com.obvalia.login.R
import com.obvalia.login.dialog.AgreeProtocolDialog
import com.obvalia.login.helper.UMAnalyticsHelper
import com.obvalia.login.view.InputPhoneNumberView
import com.obvalia.login.viewmodel.LoginViewModel
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.helper.AppHelper

import de.greenrobot.event.EventBus

import kotlin.Unit

import org.json.JSONObject

/**
 * 登录 activity 基类
 */
abstract class BaseLoginPhoneActivity<VM : RendaVelViewModel, DB : ViewDataBinding> :
    BaseBindingActivity<VM, DB>(), AccountTaskCallbackExpanded {

    /**
     * Intent extra keys shared with callers, so a caller launching a login screen can pass the
     * phone number and country code that applyIntentExtras reads back.
     */
    companion object {
        private val countryCodeKey = "countrycode"
        private val phoneNumberKey = "phonenumber"

        @JvmStatic
        fun getCountryCodeKey(): String = countryCodeKey

        @JvmStatic
        fun getPhoneNumberKey(): String = phoneNumberKey
    }

    /** 子类提供的手机号输入视图（可能为 null） */
    abstract val phoneNumberView: InputPhoneNumberView?

    /** 子类可覆写是否需要填充手机号，默认 false */
    open fun shouldFillPhoneNumber(): Boolean = false

    /**
     * These views are bound in initViews and stay uninitialised until it runs, so any method using
     * them must not be called earlier.
     */
    private lateinit var tvPrivacyPolicy: TextView
    protected lateinit var radioPrivacyPolicy: RadioButton
    private lateinit var clReadingLogin: ConstraintLayout
    private lateinit var privacyContainer: View

    /**
     * Holds the consent state; the radio button is re-synced from it on every click, which turns
     * the radio button into a two-way toggle.
     */
    private var privacyChecked = false
    /**
     * Set only in onCreate for one channel; when true, the reading login skips the consent dialog.
     */
    private var globalLogin = false
    /**
     * Holds the last auth code read from the intent and is overwritten on every onCreate or
     * onNewIntent.
     */
    private var authCode = ""

    private val loginFailureLabel = "登录页面绘本登录失败"

    protected fun isGlobalLogin(): Boolean = globalLogin

    /**
     * Sets the initial consent state before building the text, because setupPrivacyText copies
     * privacyChecked into the radio button. LinkMovementMethod is needed for the clickable spans
     * to receive taps.
     */
    protected fun setupPrivacyPolicy(defaultCheck: Boolean) {
        privacyChecked = defaultCheck
        tvPrivacyPolicy.movementMethod = LinkMovementMethod.getInstance()
        setupPrivacyText(R.color.default_button_color)
    }

    private fun setupPrivacyText(@ColorRes colorResId: Int) {
        val userPrivacy = getString(R.string.rendavel_user_privacy_student_userPrivacy)
        val userAgreement = getString(R.string.rendavel_user_privacy_student_useragreement)
        val userPrivacyChild = getString(R.string.rendavel_user_privacy_student_userPrivacyChild)
        radioPrivacyPolicy.visibility = View.VISIBLE
        // Picks one of three templates by UI style; the global template carries only two links, so
        // the child-privacy lookup further down will not find its text in that case.
        val text = when {
            UIStyleController.isSingaporeMathStyle() -> getString(
                R.string.rendavel_singapore_math_user_privacy_title,
                userAgreement, userPrivacy, userPrivacyChild,
            )
            UIStyleController.isGlobalStyle() -> getString(
                R.string.rendavel_user_privacy_global, userAgreement, userPrivacy,
            )
            else -> getString(
                R.string.rendavel_user_privacy_student,
                userAgreement, userPrivacy, userPrivacyChild,
            )
        }

        radioPrivacyPolicy.isChecked = privacyChecked
        // A radio button cannot normally uncheck itself, so the click handler forces the opposite
        // of the stored state. Example: stored false, tap gives checked true and stored true; a
        // second tap gives false.
        radioPrivacyPolicy.setOnClickListener {
            radioPrivacyPolicy.isChecked = !privacyChecked
            privacyChecked = radioPrivacyPolicy.isChecked
        }

        // Each span is layered onto the previous result, while positions are still looked up in
        // the plain template text; span insertion does not change character positions.
        var spanText: CharSequence = text
        var index = text.indexOf(userPrivacy, 0)
        spanText = SpanUtils.makeClickableSpan(
            index, userPrivacy.length, spanText,
            ResourcesUtils.getColor(this, colorResId), false,
        ) {
            RouterConstants.openAppUrl(
                this, RendaVelAppUrlSuffix.kUserPrivacy.value(), Param(),
            )
        }

        index = text.indexOf(userAgreement, 0)
        spanText = SpanUtils.makeClickableSpan(
            index, userAgreement.length, spanText,
            ResourcesUtils.getColor(this, colorResId), false,
        ) {
            RouterConstants.openAppUrl(
                this, RendaVelAppUrlSuffix.kUserAgreement.value(), Param(),
            )
        }

        index = text.indexOf(userPrivacyChild, 0)
        spanText = SpanUtils.makeClickableSpan(
            index, userPrivacyChild.length, spanText,
            ResourcesUtils.getColor(this, colorResId), false,
        ) {
            RouterConstants.openAppUrl(
                this, RendaVelAppUrlSuffix.kChildPrivacy.value(), Param(),
            )
        }

        tvPrivacyPolicy.text = spanText
    }

    /** 刷新绘本登录按钮可见性 */
    private fun checkInstallReading() {
        // Shows and wires the reading login entry only when the reading app is present, and logs
        // an analytics event for whichever case applies.
        if (ReadingHelper.isReadingInstalled()) {
            clReadingLogin.visibility = View.VISIBLE
            clReadingLogin.setOnClickListener {
                // Without consent, and outside the global channel, the keyboard is hidden and the
                // consent dialog runs first; the reading login then happens only inside the
                // dialog's agree callback.
                if (!radioPrivacyPolicy.isChecked && !isGlobalLogin()) {
                    AndroidPlatformUtil.hideSoftInput(this)
                    showAgreeDialog(3) {
                        ReadingHelper.loginByReading(this)
                    }
                } else {
                    ReadingHelper.loginByReading(this)
                }
            }
            UMAnalyticsHelper.instance.onEvent(
                this,
                "Register_Login_Page",
                "登录页面进入页面时展示绘本登录",
            )
        } else {
            clReadingLogin.visibility = View.GONE
            UMAnalyticsHelper.instance.onEvent(
                this,
                "Register_Login_Page",
                "登录页面进入页面时未展示绘本登录",
            )
        }
    }

    protected fun setupChangeLoginMode(textView: TextView) {
        // Hidden when email login is unsupported, but the link text and span are built either way.
        textView.visibility = if (AppHelper.supportsEmailLogin()) View.VISIBLE else View.GONE
        val changeLoginKey = getString(R.string.text_email_login)
        val showText = getString(R.string.text_change_email_login_tip, changeLoginKey)
        textView.movementMethod = LinkMovementMethod.getInstance()
        val spanText = SpanUtils.makeClickableSpan(
            showText.indexOf(changeLoginKey, 0), changeLoginKey.length, showText,
            ResourcesUtils.getColor(this, R.color.c_32d1ff), true,
        ) {
            RouterConstants.openRoute(
                this, BaseApp.getInstance().getRouteConfig().getEmailLoginRoute(),
            )
        }
        textView.text = spanText
    }

    /** 从 Intent 中读取手机号和国家码并填充 */
    protected fun applyIntentExtras() {
        // Skipped entirely when the subclass has no phone view. The number is filled only if the
        // subclass opts in, while the country code is always set, falling back through
        // CountryUtils with the current locale when the extra is absent.
        if (intent != null && phoneNumberView != null) {
            val phoneNumber = intent.getStringExtra(phoneNumberKey)
            val countryCode = intent.getStringExtra(countryCodeKey)
            if (!TextUtils.isEmpty(phoneNumber) && shouldFillPhoneNumber()) {
                phoneNumberView?.setPhoneNumber(phoneNumber)
            }
            phoneNumberView?.setCountryCode(
                CountryUtils.getCountryCode(countryCode, resources.configuration.locale),
            )
        }
    }

    /**
     * Thin wrapper; the agree lambda is handed to the dialog, which decides when to run it.
     */
    protected fun showAgreeDialog(type: Int, agree: () -> Unit) {
        val dialog = AgreeProtocolDialog(type, this, agree)
        dialog.show()
    }

    /** 读取页面启动时携带的 authCode，自动尝试绘本登录；缺少 authCode 时抛出并被忽略 */
    private fun readAuthCode() {
        // A missing authCode extra makes the non-null assertion throw, and the empty catch turns
        // that into a silent no-op, as does any other failure in this block.
        try {
            authCode = intent.getStringExtra("authCode")!!
            intent.getBooleanExtra("reading_login", false)
            // Logs only whether a code exists, masking its value.
            LogEx.debug("=======authCode = ${if (authCode.isEmpty()) "" else "***"}")
            if (TextUtils.isEmpty(authCode)) return
            // Only a LoginViewModel can perform the auth-code login; other view models simply skip
            // it, and this activity is passed in as the result callback.
            if (mViewModel !is LoginViewModel) return
            (mViewModel as LoginViewModel).loginWithAuthCode(authCode, this)
        } catch (_: Exception) {
        }
    }

    /**
     * On success, data decides the path: if isneedbindphone is true, the login state is saved with
     * its first argument true and the phone-binding screen opens with reading_login set; otherwise
     * navigateAfterLogin runs. On failure, the server message is shown as a toast.
     */
    override fun onLoginCallback(
        result: Boolean, id: Int, errMsg: String?, data: JSONObject,
    ) {
        if (result) {
            val isneedbindphone = data.optBoolean("isneedbindphone")
            UMAnalyticsHelper.instance.onEvent(activity, "Login_Page", "绘本登录成功")
            if (isneedbindphone) {
                AccountImpl.getInstance().updateLoginState(
                    true,
                    AccountImpl.getInstance().getToken(),
                    AccountImpl.getInstance().getUserId(),
                    AccountImpl.getInstance().getAccountType(),
                )
                ARouter.getInstance().build("/junior_setting/phonenumber")
                    .withBoolean("reading_login", true).navigation()

                UMAnalyticsHelper.instance.onEvent(this, "Register_Login_Page", loginFailureLabel)
            } else {
                navigateAfterLogin()
            }
        } else {
            UMAnalyticsHelper.instance.onEvent(this, "Register_Login_Page", loginFailureLabel)
            RendavelToastUtils.showShort(errMsg)
        }
    }

    /** 登录成功后保存登录状态并跳转 */
    protected fun navigateAfterLogin() {
        // Unlike the bind-phone path, this passes false as the first argument, reusing the token,
        // user id and account type already held by AccountImpl.
        AccountImpl.getInstance().updateLoginState(
            false,
            AccountImpl.getInstance().getToken(),
            AccountImpl.getInstance().getUserId(),
            AccountImpl.getInstance().getAccountType(),
        )
        AccountImpl.getInstance().onLoginFinished()
        // Broadcasts a request to close open activities before the main route is opened.
        EventBus.b().i(Event(BaseEventType.DESTROY_ALL_ACTIVITIES))
        // Both branches open the same main route; only the non-pad branch also posts the junior
        // login-success event first.
        if (!PadManager.instance.isPad()) {
            EventBus.b().i(Event(BaseEventType.NORMAL_JUNIOR_LOGIN_SUCCESS))
            ARouter.getInstance().build(BaseAppHelper.getMainRoute()).navigation()
        } else {
            ARouter.getInstance().build(BaseAppHelper.getMainRoute()).navigation()
        }
    }

    /**
     * Subclasses overriding this must call super, since the lateinit views and the reading-entry
     * check are set up here.
     */
    @CallSuper
    override fun initViews() {
        tvPrivacyPolicy = findViewById(R.id.textPrivacyPolicy)
        radioPrivacyPolicy = findViewById(R.id.radioPrivacyPolicy)
        clReadingLogin = findViewById(R.id.clReadingLogin)
        privacyContainer = findViewById(R.id.llPrivacyContainer)
        checkInstallReading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyIntentExtras()
        readAuthCode()
        // For this channel the radio button's indicator drawable is removed and globalLogin is
        // set, which bypasses the consent gate for reading login.
        if ("palfih-global" == BaseApp.getInstance().getChannel()) {
            globalLogin = true
            radioPrivacyPolicy.setButtonDrawable(null)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent must replace the stored one before readAuthCode runs, because that method
        // reads from intent.
        setIntent(intent)
        readAuthCode()
    }
}
