/*
 * Runs the phone-number and verification-code sign-in screen: it validates input, asks
 * LoginCodeViewModel for codes and logins, and reacts to the LiveData results. Taps reach onClick,
 * which calls requestVerifyCode or loginByVerifyCode. The replies come back through the observers
 * set in initObserver to onVerifyCodeResult and onLoginResult. Shared fields carry state between
 * these steps: sessionToken from a code reply is sent with the login, the picture-code fields
 * track an image challenge, and lastSendTimeMillis drives a 60-second resend countdown ticked by
 * MyHandler. initObserver must run before initData, because initData already uses
 * mLoginCodeViewModel.
 */
package com.obvalia.login.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.device.NotificationPermissionUtil
import com.obvalia.baselogic.utils.AccountSavingUtil
import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.baselogic.utils.DebugHelper
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.image.glide.ImageLoaderImpl
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.login.R
import com.obvalia.login.base.BaseLoginActivity
import com.obvalia.login.databinding.LoginActivityPhoneCodeBinding
import com.obvalia.junior_login.ui.dialog.LoginAccountListDlg
import com.obvalia.junior_login.ui.dialog.LoginAccountListDlgHelper
import com.obvalia.login.model.LoginResultModel
import com.obvalia.login.model.VerifyCodeModel
import com.obvalia.junior.settings.view.InputPhoneNumberView
import com.obvalia.login.viewmodel.LoginCodeViewModel
import com.obvalia.login.viewmodel.LoginViewModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import cn.cydevex.util.AndroidPlatformUtil
import com.obvalia.utils.StringUtil

import java.lang.ref.WeakReference

/**
 * Serves as the click listener for its own buttons and as the TextWatcher for both code fields, so
 * every edit funnels into afterTextChanged.
 */
open class VerifyCodeLoginActivity : BaseLoginActivity<LoginViewModel, LoginActivityPhoneCodeBinding>(),
    View.OnClickListener, TextWatcher {
    override fun getLayoutResId(): Int {
        return layoutResId
    }
    private val layoutResId = R.layout.login_activity_phone_code

    override fun supportDataBinding(): Boolean {
        return true
    }

    /**
     * Assigned in initObserver; any access before that throws, including the fetchAreaCode call in
     * initData.
     */
    private lateinit var mLoginCodeViewModel: LoginCodeViewModel
    /**
     * Time of the last successful code send. At 0 the countdown delta is far below zero, so resend
     * starts enabled.
     */
    private var lastSendTimeMillis = 0L

    /**
     * Empty until a successful code request stores result.vType here; loginByVerifyCode sends
     * whatever value is current.
     */
    private var sessionToken = ""

    /**
     * This class only ever sets it to true, once a code reply asks for a picture challenge; from
     * then on, login and resend both require the picture field.
     */
    private var needPictureCode = false
    private var pictureCodeUrl: String? = null
    /**
     * Id of the picture challenge on screen. onVerifyCodeResult compares it with the reply's id to
     * decide whether to reload the image.
     */
    private var pictureCodeId: Long = 0
    /**
     * Chooses the toast when a reply still demands a picture: true shows the hint to fill it in,
     * false shows the picture-code error.
     */
    private var isPictureCodeRequest = false

    private lateinit var handler: MyHandler

    /**
     * Creates the helpers that initViews (mDebugHelper) and onCreate (mAccountSavingUtil) use, so
     * it must run before them; the area code arrives later through the areaCode observer.
     */
    override fun initData(): Boolean {
        super.initData()
        mAccountSavingUtil = AccountSavingUtil.getInstance()
        mDebugHelper = DebugHelper(this)
        handler = MyHandler(this)
        mLoginCodeViewModel.fetchAreaCode()
        return true
    }

    private lateinit var mAccountSavingUtil: AccountSavingUtil
    /**
     * True when the filled account has a non-empty saved value; it decides whether deleting an
     * account refills the fields.
     */
    private var hasSavedAccount = false
    private lateinit var mDebugHelper: DebugHelper

    override fun initObserver() {
        super.initObserver()

        mLoginCodeViewModel =
            RendaVelViewModel.get(application, this, LoginCodeViewModel::class.java, this)

        mLoginCodeViewModel.verifyCodeData.observe(this) {
            onVerifyCodeResult(it)
        }

        // 验证码登录
        mLoginCodeViewModel.loginResult.observe(this) {
            onLoginResult(it)
        }

        // 获取区号
        mLoginCodeViewModel.areaCode.observe(this) {
            onCountryCodeChanged(it)
        }
    }

    private fun checkoutToastPermission() {
        NotificationPermissionUtil.showPermissionDialog(this) {

        }
    }

    /**
     * Reads the country code stored for the account and resolves it against the device locale,
     * then fills both parts of the phone view. Passing "" clears the number field.
     */
    private fun fillAccountFields(account: String) {
        val savedCountryCode = mAccountSavingUtil.getAccountName(account)
        val savedAccountValue = mAccountSavingUtil.getSavedValue(account)
        val normalizedCountryCode = CountryUtils.resolveCountryCode(
            savedCountryCode, resources.configuration.locale
        )
        mBindingView.vInputPhoneNumber.countryCode = normalizedCountryCode
        mBindingView.vInputPhoneNumber.phoneNumber = account
        hasSavedAccount = !TextUtils.isEmpty(savedAccountValue)
    }


    /**
     * Shows the environment description as the page title when there is one, and binds the title
     * tap to DebugHelper.
     */
    override fun initViews() {
        super.initViews()
        mBindingView.headerBar.setRightText(getString(R.string.register))
        val debugTitle = DebugHelper(this).getEnvDescription()
        if (!TextUtils.isEmpty(debugTitle)) {
            findViewById<TextView>(R.id.textPageTitle)!!.text = debugTitle
        }
        mDebugHelper.bindClickListener(findViewById(R.id.textPageTitle))
        mBindingView.btnLogin.text = getString(R.string.login_activity_login)
        // Limits the code to 4 characters, the same length afterTextChanged checks before it
        // reports analytics.
        mBindingView.editVerifyCode.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
        initPrivacyPolicy(false)
        // Focus on the verify-code field recolors viewPhoneInputBottomLine, and focus on the
        // picture-code field recolors viewCodeInputBottomLine.
        mBindingView.editVerifyCode.onFocusChangeListener =
            View.OnFocusChangeListener { view, b -> onCodeInputFocusChanged(view, b) }
        mBindingView.editPictureCode.onFocusChangeListener =
            View.OnFocusChangeListener { view, b -> onPhoneInputFocusChanged(view, b) }
        mBindingView.vInputPhoneNumber.setLineColors(
            ResourcesUtils.getColor(this, R.color.default_button_color),
            ResourcesUtils.getColor(this, R.color.color_e6)
        )
        // Both code fields and the phone view end in afterTextChanged, so the login button's state
        // is recomputed on every edit.
        mBindingView.editPictureCode.addTextChangedListener(this)
        mBindingView.editVerifyCode.addTextChangedListener(this)
        mBindingView.vInputPhoneNumber.setPhoneChangeListener { phoneNumberChanged: Boolean ->
            onPhoneNumberChanged(phoneNumberChanged)
        }
    }

    /**
     * A null or empty area code is ignored, so a number already filled from a saved account keeps
     * its country code.
     */
    private fun onCountryCodeChanged(countryCode: String?) {
        if (!TextUtils.isEmpty(countryCode)) {
            mBindingView.vInputPhoneNumber.countryCode = countryCode
        }
    }

    /**
     * The line gets the accent color while focused and color_e6 otherwise.
     */
    private fun onCodeInputFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            mBindingView.viewPhoneInputBottomLine.setBackgroundColor(
                ResourcesUtils.getColor(
                    this,
                    R.color.default_button_color
                )
            )
        } else {
            mBindingView.viewPhoneInputBottomLine.setBackgroundColor(
                ResourcesUtils.getColor(
                    this,
                    R.color.color_e6
                )
            )
        }
    }

    private fun onPhoneInputFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            mBindingView.viewCodeInputBottomLine.setBackgroundColor(
                ResourcesUtils.getColor(
                    this,
                    R.color.default_button_color
                )
            )
        } else {
            mBindingView.viewCodeInputBottomLine.setBackgroundColor(
                ResourcesUtils.getColor(
                    this,
                    R.color.color_e6
                )
            )
        }
    }

    /**
     * Reports on every change that leaves 11 or more characters, so typing a 12th digit reports
     * again. It then calls afterTextChanged(null) to refresh the button without the code-input
     * event.
     */
    private fun onPhoneNumberChanged(phoneNumberChanged: Boolean) {
        if (mBindingView.vInputPhoneNumber.phoneNumber != null && mBindingView.vInputPhoneNumber.phoneNumber.length >= 11) {
            // 输入手机号后打点
            com.obvalia.login.helper.UMAnalyticsHelper.getInstance().reportEvent(
                this,
                "input_phone_number_first",
                "输入手机号"
            )
        }
        afterTextChanged(null)
    }

    /**
     * Login needs a code, a phone number and, only when needPictureCode is set, a picture code.
     * Example: code "12", phone filled, needPictureCode false gives enabled; with needPictureCode
     * true and the picture field empty, it gives disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        mBindingView.btnLogin.isEnabled = !TextUtils.isEmpty(
            mBindingView.editVerifyCode.text
        ) && (!needPictureCode || !TextUtils.isEmpty(mBindingView.editPictureCode.text)) && !TextUtils.isEmpty(
            mBindingView.vInputPhoneNumber.phoneNumber
        )
        // This fires on every edit that leaves exactly 4 characters, which matches the
        // LengthFilter set in initViews. Deleting and retyping reports it again. A phone number
        // change passes a null s and does not report it.
        if (s != null && mBindingView.editVerifyCode.text.length == 4) {
            // 输入验证码后打点
            com.obvalia.login.helper.UMAnalyticsHelper.getInstance().reportEvent(
                this,
                "input_verify_code_first",
                "输入验证码"
            )
        }
    }

    /**
     * The message, even with a 0 delay, is handled later on the same thread's queue, so it sees
     * the lastSendTimeMillis set below. The direct call shows the label at once, for example
     * "resend(60)".
     */
    private fun startResendCountdown() {
        handler.sendEmptyMessageDelayed(MY_HANDLE_COUNTDOWN, 0)
        lastSendTimeMillis = System.currentTimeMillis()
        updateResendButton()
    }

    /**
     * Always clears the typed picture code. Shows the image from pictureCodeUrl while a picture is
     * required, and otherwise hides the layout and loads "".
     */
    private fun refreshPictureCode() {
        mBindingView.editPictureCode.setText("")
        if (needPictureCode) {
            mBindingView.pictureLayout.visibility = View.VISIBLE
            ImageLoaderImpl.instance.displayImage(pictureCodeUrl, mBindingView.imgPictureCode)
        } else {
            mBindingView.pictureLayout.visibility = View.GONE
            ImageLoaderImpl.instance.displayImage("", mBindingView.imgPictureCode)
        }
    }

    // 返回 true 表示重发倒计时仍在进行
    private fun updateResendButton(): Boolean {
        // The elapsed time is cut to whole seconds by Long division. Example: 12.7 s after sending
        // gives 60 - 12 = 48, so "resend(48)" is shown and the label can't be clicked; from 60 s
        // on, delta is at most 0 and resend is clickable again.
        val delta = 60 - (System.currentTimeMillis() - lastSendTimeMillis) / 1000
        val resendText = getString(R.string.resend)
        return if (delta <= 0) {
            mBindingView.textResend.isClickable = true
            mBindingView.textResend.setTextColor(resources.getColor(R.color.default_button_color))
            mBindingView.textResend.text = resendText
            false
        } else {
            mBindingView.textResend.isClickable = false
            mBindingView.textResend.setTextColor(resources.getColor(R.color.c_b6))
            mBindingView.textResend.text =
                "$resendText($delta)"
            true
        }
    }

    override val loginRedirectPath: String
        get() = "://app.example/applinks/login/code"

    override val phoneNumberView: InputPhoneNumberView?
        get() = mBindingView.vInputPhoneNumber

    /**
     * All five clickable views route to onClick, which tells them apart by view id.
     */
    override fun registerListeners() {
        mBindingView.headerBar.setOnRightTextClick(this)
        mBindingView.textResend.setOnClickListener(this)
        mBindingView.btnLogin.setOnClickListener(this)
        mBindingView.tvLoginAccount.setOnClickListener(this)
        mBindingView.imgPictureCode.setOnClickListener(this)
    }

    override fun needLogin(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        // Picks the pad or phone register route and passes the current country code and number on.
        if (v.id == R.id.text_right) {
            ARouter.getInstance()
                .build(if (PadManager.getInstance().isPadMode()) "/padlogin/login/register/pad" else "/login/register/junior")
                .withString(countryCodeKey, mBindingView.vInputPhoneNumber.countryCode)
                .withString(phoneNumberKey, mBindingView.vInputPhoneNumber.phoneNumber)
                .navigation()
            // 点击用户注册，并打点
            com.obvalia.login.helper.UMAnalyticsHelper.getInstance().reportEvent(
                this,
                "click_register_user",
                "点击「用户注册」"
            )
        } else if (v.id == R.id.imgPictureCode) {
            // Resetting the id to 0 makes any reply id other than 0 count as new, so
            // onVerifyCodeResult reloads the image. The request goes out with an empty picture
            // code, and isPictureCodeRequest makes a repeated picture demand show the hint rather
            // than the error.
            isPictureCodeRequest = true
            pictureCodeId = 0
            mBindingView.editPictureCode.setText("")
            mLoginCodeViewModel.requestVerifyCode(
                mBindingView.vInputPhoneNumber.countryCode,
                mBindingView.vInputPhoneNumber.phoneNumber,
                pictureCodeId,
                mBindingView.editPictureCode.text.toString()
            )
        } else if (v.id == R.id.textResend) {
            // Checks run before the HUD is shown, so a rejected tap leaves no spinner to dismiss.
            if (!StringUtil.isPhoneNumber(mBindingView.vInputPhoneNumber.phoneNumber)) {
                RendavelToastUtils.showShortToast(getString(R.string.tips_phone_invalid))
                return
            }
            if (needPictureCode && TextUtils.isEmpty(mBindingView.editPictureCode.text)) {
                RendavelToastUtils.showShortRes(R.string.picture_code_hint)
                return
            }
            // Without a prior picture challenge, a reply that demands one is the first demand and
            // shows the hint. With a typed picture code, a further demand means it was wrong and
            // shows the error.
            isPictureCodeRequest = !needPictureCode
            // Dismissed in onVerifyCodeResult when the reply arrives.
            XCProgressHUD.show(this)
            mLoginCodeViewModel.requestVerifyCode(
                mBindingView.vInputPhoneNumber.countryCode,
                mBindingView.vInputPhoneNumber.phoneNumber,
                pictureCodeId,
                mBindingView.editPictureCode.text.toString()
            )
            // 点击获取验证码，并打点
            com.obvalia.login.helper.UMAnalyticsHelper.getInstance().reportEvent(
                this,
                "click_get_verify_code_first",
                "点击「获取验证码」"
            )
        } else if (v.id == R.id.btnLogin) {
            // Without privacy consent, shakes the consent row, shows a tip and sends nothing.
            if (!radioPrivacyPolicy.isChecked) {
                AndroidPlatformUtil.hideSoftInput(this)
                val privacyContainer = findViewById<View>(R.id.llPrivacyContainer)
                shakeView(privacyContainer!!)
                RendavelToastUtils.showShortRes(R.string.rendavel_user_privacy_tip)
                return
            }
            AndroidPlatformUtil.hideSoftInput(this)
            XCProgressHUD.showWithMessage(this, getString(R.string.login_activity_logging))
            isPictureCodeRequest = false
            // Sends the sessionToken from the last code reply, which is still empty if no code was
            // requested on this screen.
            mLoginCodeViewModel.loginByVerifyCode(
                mBindingView.vInputPhoneNumber.countryCode,
                mBindingView.vInputPhoneNumber.phoneNumber,
                mBindingView.editVerifyCode.text.toString(),
                sessionToken
            )
            // 点击验证码登录页面的登录按钮，并打点
            com.obvalia.login.helper.UMAnalyticsHelper.getInstance().reportEvent(
                this,
                "click_login_success_second",
                "点击「登录」"
            )
        } else if (v.id == R.id.tvLoginAccount) {
            // Passes the entered number on to the pad or phone password-login route.
            ARouter.getInstance()
                .build(if (PadManager.getInstance().isPadMode()) "/padlogin/login/login/pad" else "/login/login/login")
                .withString(countryCodeKey, mBindingView.vInputPhoneNumber.countryCode)
                .withString(phoneNumberKey, mBindingView.vInputPhoneNumber.phoneNumber)
                .navigation()
            // 点击密码登录，并打点
            com.obvalia.login.helper.UMAnalyticsHelper.getInstance().reportEvent(
                this,
                "click_login_via_password",
                "点击「密码登录」"
            )
        }
    }

    /**
     * Hands the new intent to applyIntentPhoneNumber after the base handling.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        applyIntentPhoneNumber()
    }

    /**
     * Depends on initData having set mAccountSavingUtil. When accounts are saved, it prefills the
     * first one and turns the phone view's arrow into a dropdown of saved accounts.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkoutToastPermission()
        // 进入页面，进行打点
        com.obvalia.login.helper.UMAnalyticsHelper.getInstance().reportEvent(
            this,
            "Login_Page",
            "页面进入"
        )
        val phoneNumbers = mAccountSavingUtil.phoneList
        if (phoneNumbers.isNotEmpty()) {
            mBindingView.vInputPhoneNumber.showArrow()
            val account = mAccountSavingUtil.phoneList[0] as String
            fillAccountFields(account)
            mBindingView.vInputPhoneNumber.setDropDownActionListener(object :
                InputPhoneNumberView.DropdownActionListener {
                override fun onExpand() {
                    AndroidPlatformUtil.hideSoftInput(this@VerifyCodeLoginActivity)
                    LoginAccountListDlgHelper.show(
                        this@VerifyCodeLoginActivity,
                        object : LoginAccountListDlg.OnAccountClick {
                            // Selecting an account fills it in. Deleting one removes it: an empty
                            // list hides the arrow and clears the fields, otherwise the new first
                            // entry is filled; in both cases the fields change only if
                            // hasSavedAccount was true.
                            override fun onPhoneSelected(account: String, isDelete: Boolean) {
                                mBindingView.vInputPhoneNumber.collapseDropdown()
                                if (isDelete) {
                                    mAccountSavingUtil.removeAccount(account)
                                    val phoneNumbers = mAccountSavingUtil.phoneList
                                    if (phoneNumbers.isEmpty()) {
                                        mBindingView.vInputPhoneNumber.hideArrow()
                                        if (hasSavedAccount) {
                                            this@VerifyCodeLoginActivity.fillAccountFields("")
                                        }
                                    } else if (hasSavedAccount) {
                                        fillAccountFields(
                                            mAccountSavingUtil.phoneList[0] as String
                                        )
                                    }
                                } else {
                                    fillAccountFields(account)
                                }
                            }

                            override fun onDismissed() {
                                mBindingView.vInputPhoneNumber.collapseDropdown()
                            }
                        },
                        mAccountSavingUtil.phoneList as ArrayList<String>,
                        PadManager.getInstance().isPadMode()
                    )
                }

                // Uses the dialog instance that onExpand showed through LoginAccountListDlgHelper.
                override fun onCollapse() {
                    AndroidPlatformUtil.hideSoftInput(this@VerifyCodeLoginActivity)
                    LoginAccountListDlgHelper.instance!!.dismissDialog()
                }
            })
        }
    }

    /**
     * Only afterTextChanged does work; this one and onTextChanged exist because TextWatcher
     * requires them.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * On success it stores the session token. The image is refreshed when a picture is newly
     * required, or when one was already required but the reply's id differs. Example: a reply with
     * needPictureCode false starts the countdown; one with needPictureCode true and id 7 reloads
     * the image and shows a toast instead.
     */
    private fun onVerifyCodeResult(result: VerifyCodeModel) {
        XCProgressHUD.dismiss(this)
        if (result.res) {
            this.sessionToken = result.vType
            if (!this.needPictureCode && result.needPictureCode ||
                (this.needPictureCode && result.needPictureCode && this.pictureCodeId != result.pictureCodeId)
            ) {
                this.needPictureCode = true
                this.pictureCodeId = result.pictureCodeId
                this.pictureCodeUrl = result.pictureUrl
                refreshPictureCode()
            }
            // The countdown starts only when no picture challenge is pending, so a picture reply
            // leaves resend clickable.
            if (!result.needPictureCode) {
                this.startResendCountdown()
            } else if (this.isPictureCodeRequest) {
                RendavelToastUtils.showShortRes(R.string.picture_code_hint)
            } else {
                RendavelToastUtils.showShortRes(R.string.picture_code_error)
            }
        } else {
            RendavelToastUtils.showShortToast(result.errorMessage)
        }
    }

    /**
     * Dismisses the HUD shown by the login tap. On failure, an empty server message falls back to
     * tips_verify_code_error.
     */
    private fun onLoginResult(loginResultModel: LoginResultModel) {
        XCProgressHUD.dismiss(this)
        if (loginResultModel.res) {
            logoutAndNavigateHome()
            // 验证码登录成功时打点
            UMAnalyticsHelper.onEvent(this, "Regist_Page", "验证码登录成功")
        } else {
            if (TextUtils.isEmpty(loginResultModel.errorMessage)) {
                RendavelToastUtils.showShortRes(R.string.tips_verify_code_error)
            } else {
                RendavelToastUtils.showShortToast(loginResultModel.errorMessage)
            }
            // 验证码错误时打点
            UMAnalyticsHelper.onEvent(this, "Regist_Page", "验证码错误")
        }
    }

    /**
     * Keeps only a weak reference, so queued ticks do not keep a closed activity alive. The
     * no-argument Handler binds to the looper of the thread that creates it, which is initData's
     * thread.
     */
    class MyHandler(loginActivity: VerifyCodeLoginActivity) : Handler() {
        private val activityRef = WeakReference(loginActivity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity != null) {
                // Schedules the next tick 500 ms later only while updateResendButton reports the
                // countdown is running, so the loop ends once resend is enabled or the activity is
                // gone.
                if (msg.what == MY_HANDLE_COUNTDOWN && activity.updateResendButton()) {
                    sendEmptyMessageDelayed(MY_HANDLE_COUNTDOWN, 500)
                }
            }
        }
    }

    companion object {
        /**
         * Message code that startResendCountdown posts and handleMessage matches; no other message
         * type is sent.
         */
        private const val MY_HANDLE_COUNTDOWN = 28
    }
}
