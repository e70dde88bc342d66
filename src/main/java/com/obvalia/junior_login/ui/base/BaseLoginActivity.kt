/*
 * Runs a login from an "authCode" intent extra and reacts to its result. onCreate restores a
 * per-intent "already submitted" flag, starts collecting the view model's state flow, and only
 * then submits the code. onNewIntent clears the flag and submits again. The flag is saved in the
 * instance state, so a recreated activity does not resend a code it has already handled. A success
 * result either sends the user to phone binding or forwards LoginSuccess to the view model. An
 * error closes the progress HUD and shows a toast.
 */
package com.obvalia.junior_login.ui.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import cn.cydevex.ui.widget.XCProgressHUD
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior_login.R
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginUIStates
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.LogEx
import kotlinx.coroutines.launch

abstract class BaseLoginActivity : RendaVelBaseComposeActivity() {
    companion object {
        /**
         * Built lazily through the property below, so the first access in initObserver during
         * onCreate creates it; the activity is passed both as the owner and as the last argument.
         */
        private fun createViewModel(activity: BaseLoginActivity): LoginViewModel =
            RendaVelViewModel.get(BaseApp.getApplication(), activity, LoginViewModel::class.java, activity)

        private const val KEY_READING_LOGIN_CONSUMED: String = "key_reading_login_consumed"
    }

    /**
     * True once the current intent's authCode has been handed to the view model; onNewIntent
     * resets it and onSaveInstanceState persists it.
     */
    private var readingLoginConsumed: Boolean = false

    private val viewModel: LoginViewModel by lazy { createViewModel(this) }

    override fun supportScreenShot(): Boolean {
        super.supportScreenShot()
        return false
    }

    /**
     * The login screen itself must be reachable without a logged-in account.
     */
    override fun needLogin() = false

    override fun supportFloatingFeedbackView(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh launch has no bundle, so the flag is false and the code is processed; after
        // recreation the saved true value stops a second submission.
        readingLoginConsumed = savedInstanceState?.getBoolean(KEY_READING_LOGIN_CONSUMED, false) ?: false
        initObserver()
        handleAuthCode()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets handleAuthCode read the new extras rather than the
        // launch intent's; clearing the flag lets that new code through.
        setIntent(intent)
        readingLoginConsumed = false
        handleAuthCode()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_READING_LOGIN_CONSUMED, readingLoginConsumed)
    }

    /**
     * A missing extra becomes "" and is skipped. The flag is set before the action is sent, so
     * later calls for the same intent return early. The HUD shown here is dismissed only by the
     * success or error branch in initObserver.
     */
    private fun handleAuthCode() {
        try {
            if (readingLoginConsumed) {
                return
            }

            val authCode = intent.getStringExtra("authCode") ?: ""
            LogEx.debug("=======authCode = $authCode")
            if (!TextUtils.isEmpty(authCode)) {
                readingLoginConsumed = true
                XCProgressHUD.showWithMessage(this, getString(R.string.stringResLowT))
                viewModel.handleAction(LoginUIAction.ReadingLogin(authCode))
            }
        } catch (ex: Exception) {
            // ignore
        }
    }

    private fun initObserver() {
        // collect UI state changes
        lifecycleScope.launch {
            // Runs for the lifetime of lifecycleScope; states other than the two handled below are
            // ignored.
            viewModel.getStateFlow().collect { state ->
                when (state) {
                    is LoginUIStates.ReadingLoginSuccess -> {
                        XCProgressHUD.dismiss(this@BaseLoginActivity)
                        UMAnalyticsHelper.onEventGlobal("Register_Login_Page", "绘本登录成功")
                        // When binding is required, the login state is marked true with the
                        // account's current id number, password and user id before routing to the
                        // phone number screen with reading_login set.
                        if (state.needBindPhone) {
                            AccountImpl.getImpl().setLoginState(
                                true,
                                AccountImpl.getImpl().getAccountIdNumber(),
                                AccountImpl.getImpl().getPassword(),
                                AccountImpl.getImpl().getUserId()
                            )
                            ARouter.getInstance()
                                .build("/junior_setting/phonenumber")
                                .withBoolean("reading_login", true)
                                .navigation()
                        } else {
                            viewModel.handleAction(LoginUIAction.LoginSuccess)
                        }
                    }
                    is LoginUIStates.Error -> {
                        XCProgressHUD.dismiss(this@BaseLoginActivity)
                        UMAnalyticsHelper.onEventGlobal("Register_Login_Page", "登录页面绘本登录失败")
                        RendavelToastUtils.showShortToast(state.msg)
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
