/*
 * Runs phone-number login by SMS code: the send control asks LoginCodeViewModel for a code, and
 * the user then submits phone plus code to log in. Two LiveData observers drive the screen. The
 * code-request observer decides whether a picture code is needed or the countdown starts, and the
 * login observer navigates on success. The fields needPictureCode, pictureCodeId, verifyType and
 * codeRequested carry state between these observers, the click listeners and doLogin. On entry the
 * first saved account is prefilled, and a dropdown lets the user switch to or delete other saved
 * accounts.
 */
package com.obvalia.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer

import cn.cydevex.ResourcesUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.XCProgressHUD

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.arse.AreaByIPHelper
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.device.NotificationPermissionUtil
import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.baselogic.utils.DebugHelper
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.login.R
import com.obvalia.login.base.BaseLoginPhoneActivity
import com.obvalia.login.databinding.LoginActivityPhoneCodeBinding
import com.obvalia.login.dialog.LoginAccountListDlg
import com.obvalia.login.dialog.LoginAccountListDlgHelper
import com.obvalia.login.utils.AccountSavingUtil
import com.obvalia.login.view.InputPhoneNumberView
import com.obvalia.login.view.OnTextChanged
import com.obvalia.login.viewmodel.LoginCodeViewModel
import com.obvalia.login.viewmodel.LoginViewModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.StringUtil

/**
 * Implements OnTextChanged so edits in both the SMS-code and picture-code widgets come back to
 * onTextChanged, which re-evaluates the login button.
 */
class LoginPhoneVerifyCodeActivity :
    BaseLoginPhoneActivity<LoginViewModel, LoginActivityPhoneCodeBinding>(),
    View.OnClickListener, OnTextChanged {

    /**
     * Assigned in initObserver, so any listener that fires before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginCodeViewModel: LoginCodeViewModel //登录短信Viewmodel
    /**
     * Only the code-request observer sets this, and only to true. Once set, sending a code and
     * enabling login both also require a picture code.
     */
    private var needPictureCode = false //是否需要图形验证码
    /**
     * Set when the user taps send or the picture image, and cleared by doLogin. It picks which
     * toast appears when the server asks for a picture code.
     */
    private var codeRequested = false //是否请求过单码
    private var pictureUrl: String? = null //图形验证码url
    /**
     * Sent with every code request. Tapping the picture image resets it to 0, so any nonzero id in
     * the next response counts as changed and reloads the image.
     */
    private var pictureCodeId = 0L //图形验证码id
    /**
     * Passed to loginWithVerifyCode. It stays empty until a code request succeeds.
     */
    private var verifyType: String = "" //短信下发返回的verifyType

    /**
     * 当前填充的保存账号是否存有密码
     */
    private var hasSavedCredential = false

    private lateinit var accountSavingUtil: AccountSavingUtil //账号保存Util

    override fun getLayoutResId(): Int {
        return R.layout.login_activity_phone_code
    }

    override fun initData(): Boolean {
        super.initData()
        // Must be set before onCreate reads the saved phone numbers, since the property is
        // lateinit.
        accountSavingUtil = AccountSavingUtil.instance()
        return true
    }

    override fun initObserver() {
        super.initObserver()
        loginCodeViewModel = RendaVelViewModel.create(application, this, LoginCodeViewModel::class.java, this)
        // Dismisses the HUD shown by the send click. The image-tap request shows no HUD, and the
        // dismiss still runs.
        loginCodeViewModel.getVerifyCodeResult().observe(this, Observer {
            XCProgressHUD.dismiss(this)
            if (it.res) {
                verifyType = it.vType
                //首次有图形验证码
                if ((!needPictureCode && it.needPictureCode)
                    //图形验证码id变化
                    || (needPictureCode && it.needPictureCode && pictureCodeId != it.pictureCodeId)) {
                    needPictureCode = true
                    pictureCodeId = it.pictureCodeId
                    pictureUrl = it.pictureUrl
                    refreshPictureCode()
                }

                // The countdown starts only when no picture code is demanded, so the user cannot
                // resend until a picture code is entered.
                if (!it.needPictureCode) {
                    mBindingView.vVerifyCode.startCountDown()
                } else  {
                    // If the user just requested a code, they are asked to fill in the picture
                    // code. Otherwise, for example after a login attempt reset the flag, the error
                    // toast is shown.
                    if (codeRequested) {
                        RendavelToastUtils.showRes(R.string.picture_code_hint)
                    } else {
                        RendavelToastUtils.showRes(R.string.picture_code_error)
                    }
                }
            } else {
                RendavelToastUtils.show(it.errorMessage)
            }
        })

        // Success moves on through the base class navigation. Any failure records the wrong-code
        // event, whatever the actual cause.
        loginCodeViewModel.getLoginResult().observe(this, Observer {
            XCProgressHUD.dismiss(this)
            if (it.res) {
                navigateAfterLogin()
                UMAnalyticsHelper.onEvent(this, "Regist_Page", "验证码登录成功")
            } else {
                // An empty server message falls back to the generic wrong-code text.
                if (TextUtils.isEmpty(it.errorMessage)) {
                    RendavelToastUtils.showErrorRes(R.string.tips_verify_code_error)
                } else {
                    RendavelToastUtils.showError(it.errorMessage)
                }
                UMAnalyticsHelper.onEvent(this, "Regist_Page", "验证码错误")
            }
        })

        //根据IP定位结果设置国家码
        AreaByIPHelper.requestCountryCode { countryCode ->
            if (!UIStyleController.isFixedCountryStyle() && !UIStyleController.isLocalOnlyStyle()) {
                mBindingView.vInputPhoneNumber.setCountryCode(countryCode)
            }
        }
    }

    override fun supportDataBinding(): Boolean {
        return true
    }

    override fun initViews() {
        super.initViews()
        mBindingView.navBar.rightText = getString(R.string.register)

        val debugHelper = DebugHelper(this)

        val login = debugHelper.getDebugTitle()
        if (!TextUtils.isEmpty(login)) {
            mBindingView.tvTitle.text = login
        }
        debugHelper.bindDebugEntry(mBindingView.tvTitle)
        mBindingView.btnLogin.text = getString(R.string.login_activity_login)

        setupPrivacyPolicy(false)

        mBindingView.vInputPhoneNumber.setLineColors(
            ResourcesUtils.getColor(this, R.color.default_button_color),
            ResourcesUtils.getColor(this, R.color.color_e6)
        )

        mBindingView.vVerifyCode.setTextChanged(this)
        mBindingView.vPictureCode.setTextChanged(this)
        mBindingView.vInputPhoneNumber.setPhoneChangeListener {
            // Fires on every change while the number has at least 11 characters, so typing an 11th
            // and then a 12th digit logs two events.
            if (mBindingView.vInputPhoneNumber.phoneNumber != null && mBindingView.vInputPhoneNumber.phoneNumber.length >= 11) {
                com.obvalia.login.helper.UMAnalyticsHelper.getInstance().onEvent(this, "input_phone_number_first", "输入手机号")
            }
        }

        setupChangeLoginMode(mBindingView.tvChangeLoginMode)
    }

    /**
     * Login is enabled only when the SMS code and phone are non-empty and, if a picture code is
     * required, it is too. Example: phone filled and code "1234" with no picture needed enables
     * the button; once a picture is required and that field is empty, the button is disabled.
     */
    override fun onTextChanged(s: String?) {
        mBindingView.btnLogin.isEnabled =
            !TextUtils.isEmpty(mBindingView.vVerifyCode.getVerifyCode()) && (!needPictureCode || !TextUtils.isEmpty(
                mBindingView.vPictureCode.getPictureCode()
            )) && !TextUtils.isEmpty(mBindingView.vInputPhoneNumber.phoneNumber)
        // Logs only when the code is exactly 4 characters long; longer or shorter input logs
        // nothing.
        if (mBindingView.vVerifyCode.getVerifyCode().length == 4) {
            com.obvalia.login.helper.UMAnalyticsHelper.getInstance().onEvent(this, "input_verify_code_first", "输入验证码")
        }
    }

    override fun registerListeners() {
        mBindingView.navBar.setOnRightTextClick(this)
        mBindingView.btnLogin.setOnClickListener(this)
        mBindingView.tvLoginAccount.setOnClickListener(this)
        // Tapping the image asks for a fresh SMS code with id 0 and whatever the cleared field
        // returns. This makes the server issue a new picture, which the observer then loads.
        mBindingView.vPictureCode.setOnPictureCodeImageClickListener {
            codeRequested = true
            pictureCodeId = 0L
            mBindingView.vPictureCode.clearPictureCode()
            loginCodeViewModel.requestVerifyCode(
                mBindingView.vInputPhoneNumber.countryCode,
                mBindingView.vInputPhoneNumber.phoneNumber, pictureCodeId, mBindingView.vPictureCode.getPictureCode()
            )
        }

        mBindingView.vVerifyCode.setOnSendClickListener {
            // The phone number is validated first, then the picture code requirement, and only
            // then is the request sent and the HUD shown.
            if (!StringUtil.isValidPhoneNumber(mBindingView.vInputPhoneNumber.phoneNumber)) {
                RendavelToastUtils.show(getString(R.string.tips_phone_invalid))
            } else {
                if (needPictureCode && TextUtils.isEmpty(mBindingView.vPictureCode.getPictureCode())) {
                    RendavelToastUtils.showRes(R.string.picture_code_hint)
                } else {
                    codeRequested = true
                    XCProgressHUD.show(this)
                    loginCodeViewModel.requestVerifyCode(
                        mBindingView.vInputPhoneNumber.countryCode,
                        mBindingView.vInputPhoneNumber.phoneNumber, pictureCodeId, mBindingView.vPictureCode.getPictureCode()
                    )
                    com.obvalia.login.helper.UMAnalyticsHelper.getInstance().onEvent(this, "click_get_verify_code_first", "点击「获取验证码」")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the country picker result under request code 1000. A missing extra becomes an
        // empty string before it is resolved against the current locale.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            mBindingView.vInputPhoneNumber.setCountryCode(
                CountryUtils.resolveCountryCode(
                    (data?.getStringExtra("CountryCode") ?: ""),
                    resources.configuration.locale
                )
            )
        }
    }

    @AutoClick
    override fun onClick(v: View) {
        // Recorded before dispatch, so every click on the three registered views is logged, even
        // if no branch acts on it.
        AutoClickHelper.recordClick(v)
        when (v.id) {
            R.id.text_right -> {
                // Register and password login both receive the current country code and phone
                // number, so the next screen starts prefilled.
                ARouter.getInstance().build(BaseAppHelper.getRegisterPath())
                    .withString(
                        countryCodeKey,
                        mBindingView.vInputPhoneNumber.countryCode
                    )
                    .withString(
                        phoneNumberKey,
                        mBindingView.vInputPhoneNumber.phoneNumber
                    )
                    .navigation()
                com.obvalia.login.helper.UMAnalyticsHelper.getInstance().onEvent(this, "click_register_user", "点击「用户注册」")
            }

            R.id.btnLogin -> {
                // A checked privacy box or global login skips the agreement dialog. Otherwise the
                // keyboard is hidden and doLogin runs only from the dialog callback.
                if (privacyCheckBox.isChecked || isGlobalLogin) {
                    com.obvalia.login.helper.UMAnalyticsHelper.getInstance().onEvent(this, "click_login_success_second", "点击「登录」")
                    doLogin()
                } else {
                    AndroidPlatformUtil.hideSoftInput(this@LoginPhoneVerifyCodeActivity)
                    showAgreeDialog(1) {
                        doLogin()
                    }
                }
            }

            R.id.tvLoginAccount -> {
                ARouter.getInstance().build(BaseAppHelper.getPasswordLoginPath())
                    .withString(
                        countryCodeKey,
                        mBindingView.vInputPhoneNumber.countryCode
                    )
                    .withString(
                        phoneNumberKey,
                        mBindingView.vInputPhoneNumber.phoneNumber
                    )
                    .navigation()

                com.obvalia.login.helper.UMAnalyticsHelper.getInstance().onEvent(this, "click_login_via_password", "点击「密码登录」")
            }
        }

    }


    /**
     * 登录
     */
    private fun doLogin() {
        AndroidPlatformUtil.hideSoftInput(this@LoginPhoneVerifyCodeActivity)
        XCProgressHUD.showWithMessage(this, getString(R.string.login_activity_logging))
        // Clearing this means a later picture-code demand shows the error toast until the user
        // taps send or the image again.
        codeRequested = false
        // Uses the verifyType from the last successful code request, which is empty if none
        // succeeded.
        this@LoginPhoneVerifyCodeActivity.loginCodeViewModel.loginWithVerifyCode(
            mBindingView.vInputPhoneNumber.countryCode,
            mBindingView.vInputPhoneNumber.phoneNumber, mBindingView.vVerifyCode.getVerifyCode(), verifyType
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkoutToastPermission()

        com.obvalia.login.helper.UMAnalyticsHelper.getInstance().onEvent(this, "Login_Page", "页面进入")
        // Prefills the first saved number and enables the dropdown only when at least one account
        // is saved.
        if (accountSavingUtil.savedAccountPhoneNumbers.isNotEmpty()) {
            mBindingView.vInputPhoneNumber.showDropdownIcon()
            fillAccount(accountSavingUtil.savedAccountPhoneNumbers.get(0))

            mBindingView.vInputPhoneNumber.setDropDownActionListener(object : InputPhoneNumberView.DropdownActionListener{
                override fun showAccountList() {
                    AndroidPlatformUtil.hideSoftInput(this@LoginPhoneVerifyCodeActivity)
                    LoginAccountListDlgHelper.show(this@LoginPhoneVerifyCodeActivity, object : LoginAccountListDlg.OnAccountClick {
                        // The dropdown state is reset first so the icon matches the closed list
                        // whichever option was picked.
                        override fun onAccountSelected(account: String, delete: Boolean) {
                            mBindingView.vInputPhoneNumber.resetDropdownState()
                            if (delete) {
                                accountSavingUtil.removeAccount(account)
                                if (accountSavingUtil.savedAccountPhoneNumbers.isEmpty()) {
                                    mBindingView.vInputPhoneNumber.hideDropdownIcon()
                                    // The fields are replaced only when the current fill came from
                                    // a saved password. A number typed or chosen without a
                                    // password stays in place after a deletion.
                                    if (hasSavedCredential) {
                                        fillAccount("")
                                    }
                                } else if (hasSavedCredential) {
                                    val phoneNumber = accountSavingUtil.savedAccountPhoneNumbers.get(0)
                                    fillAccount(phoneNumber)
                                }
                            } else {
                                fillAccount(account)
                            }
                        }

                        override fun onAccountListCancel() {
                            mBindingView.vInputPhoneNumber.resetDropdownState()
                        }
                    }, accountSavingUtil.savedAccountPhoneNumbers, PadManager.getInstance().isPad())
                }

                override fun dismissAccountList() {
                    AndroidPlatformUtil.hideSoftInput(this@LoginPhoneVerifyCodeActivity)
                    // Throws if no account dialog exists when the list is dismissed.
                    LoginAccountListDlgHelper.getDialog()!!.close()
                }

            })
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        applyIntentExtras()
    }

    override fun needLogin(): Boolean {
        return false
    }

    private fun checkoutToastPermission() {
        NotificationPermissionUtil.checkPermission(this) {}
    }

    override fun getPhoneNumberView(): InputPhoneNumberView {
        return mBindingView.vInputPhoneNumber
    }

    /**
     * Always clears the typed picture code, so a new image never keeps an answer typed for the old
     * one.
     */
    private fun refreshPictureCode() {
        mBindingView.vPictureCode.clearPictureCode()
        if (needPictureCode) {
            mBindingView.vPictureCode.setVisibility(View.VISIBLE)
            mBindingView.vPictureCode.setPictureCodeImage(pictureUrl)
        } else {
            mBindingView.vPictureCode.setVisibility(View.GONE)
            mBindingView.vPictureCode.setPictureCodeImage("")
        }
    }

    /**
     * 填充保存过的账号，并记录该账号是否存有密码
     */
    private fun fillAccount(account: String) {
        // The country code and password are both looked up by the phone number, which serves as
        // the saved account key.
        val countryCode = accountSavingUtil.getCountryCode(account)
        val pass = accountSavingUtil.getPassword(account)
        mBindingView.vInputPhoneNumber.setCountryCode(
            CountryUtils.resolveCountryCode(countryCode, resources.configuration.locale)
        )
        mBindingView.vInputPhoneNumber.setPhoneNumber(account)
        // A non-empty stored password marks this fill as a saved credential, which the delete
        // handling in onCreate checks.
        hasSavedCredential = !TextUtils.isEmpty(pass)
    }

    companion object
}
