/*
 * Renders a login screen where the user enters an email, requests an emailed code and signs in
 * with it, adding a picture-code field when the server asks for one. Inputs and picture-code state
 * live in rememberSaveable values, so they survive recomposition and configuration changes. User
 * actions go to LoginViewModel through handleAction. A LaunchedEffect collects getStateFlow and
 * turns ShowPictureCode, LoginSuccess and Error states into local state changes, toasts and
 * analytics events. A progress HUD is shown before each request and dismissed when one of those
 * three states arrives.
 */
package com.obvalia.junior_login.ui.screen

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.annotation.RootNavGraph
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.RoundedButton
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior_login.R
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginUIStates
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.junior_login.ui.widget.InputEmailView
import com.obvalia.junior_login.ui.widget.InputPictureCodeView
import com.obvalia.junior_login.ui.widget.InputVerifyCodeView
import com.obvalia.junior_login.ui.widget.LoginTitleView
import com.obvalia.junior_login.ui.widget.PrivacyView
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.StringUtil
import cn.cydevex.ui.widget.XCProgressHUD

/**
 * When fromRegistOrReset is true, the layout uses a 440dp column, a centered title, a 100dp gap
 * above the email field and a 56dp button. marginTop becomes the title's top padding in every case
 * except landscape when fromRegistOrReset is false.
 */
@RootNavGraph
@Destination()
@Composable
fun LoginByEmailVCodeScreen(
    navigator: DestinationsNavigator,
    fromRegistOrReset: Boolean = false,
    marginTop: Int = 0
) {
    // Each cast of context to Activity below requires this composable to be hosted directly in an
    // Activity.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Landscape paddings are fractions of this height with a cap, for example 500dp * 0.02 = 10dp
    // for the title.
    val screenHeightDp = configuration.screenHeightDp

    val viewModel: LoginViewModel = viewModel()

    // rememberSaveable keeps typed text and picture-code state when rotation switches between the
    // portrait and landscape layouts.
    var emailInput by rememberSaveable { mutableStateOf("") }
    var verifyCodeInput by rememberSaveable { mutableStateOf("") }
    var verifyCodePicInput by rememberSaveable { mutableStateOf("") }
    var codeHint by rememberSaveable { mutableStateOf("") }
    var needPictureCode by rememberSaveable { mutableStateOf(false) }
    // waitSeconds holds the pictureCodeId from the last ShowPictureCode and is sent back with each
    // GetEmailVerifyCode request.
    var waitSeconds by rememberSaveable { mutableStateOf(0L) }
    // Selects which toast appears when a ShowPictureCode state still requires a picture code.
    var isRequestingCode by rememberSaveable { mutableStateOf(false) }
    var isCodeSent by rememberSaveable { mutableStateOf(false) }
    // Taken from state.vType, with null stored as empty, and passed as confirm to the login
    // request.
    var verifyCodeTicket by rememberSaveable { mutableStateOf("") }

    // The Unit key starts the collector once, when the screen enters composition, and it keeps
    // running until the screen leaves composition.
    LaunchedEffect(Unit) {
        viewModel.getStateFlow().collect { state ->
            when (state) {
                is LoginUIStates.ShowPictureCode -> {
                    XCProgressHUD.dismiss(context as Activity)
                    verifyCodeTicket = state.vType ?: ""
                    // 首次出现图形验证码，或图形验证码已更换时，更新图形验证码
                    if (!needPictureCode && state.needPictureCode || needPictureCode && state.needPictureCode &&
                        waitSeconds != state.pictureCodeId
                    ) {
                        // For example, if the stored id is 5 and a state arrives with id 7, the
                        // image URL is replaced; if the state arrives with id 5 again, the current
                        // image stays.
                        needPictureCode = true
                        waitSeconds = state.pictureCodeId
                        codeHint = state.pictureCodeUrl
                    }
                    // A state without needPictureCode means the code was sent; isCodeSent then
                    // drives restart on InputVerifyCodeView. Nothing here sets needPictureCode
                    // back to false, so the picture field stays once it has been shown.
                    if (!state.needPictureCode) {
                        isCodeSent = true
                    } else {
                        if (isRequestingCode) {
                            RendavelToastUtils.showShortRes(R.string.picture_code_empty_tip)
                        } else {
                            RendavelToastUtils.showShortRes(R.string.picture_code_required_tip)
                        }
                    }
                }

                is LoginUIStates.LoginSuccess -> {
                    XCProgressHUD.dismiss(context as Activity)
                    // The success is passed back to the view model as an action after the HUD is
                    // dismissed.
                    viewModel.handleAction(LoginUIAction.LoginSuccess)
                    // 记录登录成功
                    trackLoginEvent("邮箱登录成功")
                }

                is LoginUIStates.Error -> {
                    XCProgressHUD.dismiss(context as Activity)
                    // A null or empty message falls back to the generic failed-login text.
                    if (TextUtils.isEmpty(state.msg)) {
                        // 显示错误消息
                        RendavelToastUtils.showShortRes(R.string.login_failed_tip)
                    } else {
                        RendavelToastUtils.showShortToast(state.msg)
                    }
                    // This event is recorded for every Error state, whether it came from a code
                    // request or from a login attempt.
                    trackLoginEvent("验证码错误")
                }

                else -> {}
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(id = R.color.login_page_background)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        NavigationBar(
            title = "",
            showBackIcon = false
        )

        // 内容区域
        val scrollState = rememberScrollState()
        // The column is 305dp wide only in portrait when fromRegistOrReset is false; every other
        // case uses 440dp.
        Column(
            modifier = Modifier
                .width(if (!fromRegistOrReset && !isLandscape) 305.dp else 440.dp)
                .padding(
                    bottom = when {
                        // A 600dp-high landscape screen gives 12dp, and a 1000dp-high screen gives
                        // 20dp, which is capped to 16dp.
                        !fromRegistOrReset && isLandscape -> (screenHeightDp * 0.02f).coerceAtMost(16f).dp

                        else -> 30.dp
                    }
                )
                .fillMaxHeight()
                .verticalScroll(scrollState)
        ) {
            LoginTitleView(
                title = stringResource(R.string.email_verify_code_login_title),
                modifier = Modifier
                    .padding(
                        top = when {
                            !fromRegistOrReset && isLandscape -> (screenHeightDp * 0.02f).coerceAtMost(16f).dp

                            else -> marginTop.dp
                        }
                    )
                    .align(if (fromRegistOrReset) Alignment.CenterHorizontally else Alignment.Start)
            )

            // 根据是否从注册/重置密码页面来调整 padding
            val emailMarginTop = when {
                // fromRegistOrReset is checked first, so it takes precedence over landscape.
                fromRegistOrReset -> 100.dp
                isLandscape -> (screenHeightDp * 0.04f).coerceAtMost(24f).dp
                else -> 60.dp
            }
            InputEmailView(
                modifier = Modifier.padding(top = emailMarginTop),
                text = emailInput,
                onEmailChange = { emailInput = it }
            )

            if (needPictureCode) {
                // Refreshing sets waitSeconds to 0 before the request, so the request carries id
                // 0. Any following ShowPictureCode with a different id then replaces the image.
                // Refreshing does not show the HUD.
                InputPictureCodeView(
                    modifier = Modifier.padding(top = 6.dp),
                    imgUrl = codeHint,
                    value = verifyCodePicInput,
                    onCodeChange = { verifyCodePicInput = it },
                    refreshUrl = {
                        // 点击刷新验证码
                        isRequestingCode = true
                        waitSeconds = 0L
                        viewModel.handleAction(
                            LoginUIAction.GetEmailVerifyCode(
                                emailInput,
                                waitSeconds,
                                verifyCodePicInput
                            )
                        )
                    }
                )
            }

            // sendVerifyCode first clears isCodeSent, so a later ShowPictureCode without a picture
            // requirement flips restart from false to true again.
            InputVerifyCodeView(
                modifier = Modifier.padding(top = 6.dp),
                value = verifyCodeInput,
                onVCodeChange = { verifyCodeInput = it },
                restart = isCodeSent,
                sendVerifyCode = {
                    isCodeSent = false
                    if (!StringUtil.isValidEmail(emailInput)) {
                        RendavelToastUtils.showShortToast(context.getString(R.string.email_format_invalid))
                    } else if (needPictureCode && TextUtils.isEmpty(verifyCodePicInput)) {
                        RendavelToastUtils.showShortRes(R.string.picture_code_empty_tip)
                    } else {
                        // Marks the request as user-initiated, so that a ShowPictureCode still
                        // needing a picture code shows the empty-code tip.
                        isRequestingCode = true
                        // Only the collector dismisses this HUD, when a ShowPictureCode,
                        // LoginSuccess or Error state arrives.
                        XCProgressHUD.show(context as Activity)
                        viewModel.handleAction(
                            LoginUIAction.GetEmailVerifyCode(
                                emailInput,
                                waitSeconds,
                                verifyCodePicInput
                            )
                        )
                        trackLoginEvent("点击「获取验证码」")
                    }
                }
            )
            val loginBtnText = stringResource(R.string.login_button_text)
            // The color only signals readiness; the button stays clickable, and onClick repeats
            // the email and code checks.
            val loginBtnColor = if (!TextUtils.isEmpty(verifyCodeInput) && !TextUtils.isEmpty(emailInput)) {
                colorResource(R.color.login_button_enabled)
            } else {
                colorResource(R.color.login_button_disabled)
            }
            // 登录按钮：fromRegistOrReset 为 true 时高度为 56dp，否则为 44dp
            RoundedButton(
                title = loginBtnText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = when {
                            // Landscape outside the register or reset flow: 500dp * 0.03 = 15dp,
                            // with the value capped at 20dp.
                            !fromRegistOrReset && isLandscape -> (screenHeightDp * 0.03f).coerceAtMost(20f).dp

                            else -> 28.dp
                        }
                    )
                    .height(
                        when {
                            fromRegistOrReset -> 56.dp
                            else -> 44.dp
                        }
                    ),
                backgroundColor = loginBtnColor,
                fontSize = 18.sp,
                onClick = {
                    trackLoginEvent("登录按钮点击")
                    if (!StringUtil.isValidEmail(emailInput)) {
                        RendavelToastUtils.showShortToast(context.getString(R.string.email_invalid_tip))
                    } else if (TextUtils.isEmpty(verifyCodeInput)) {
                        RendavelToastUtils.showShortToast(context.getString(R.string.verify_code_empty_tip))
                    } else {
                        // Cleared so that any ShowPictureCode arriving after a login attempt shows
                        // the required tip instead of the empty tip.
                        isRequestingCode = false
                        loginWithEmailCode(
                            context = context,
                            viewModel = viewModel,
                            email = emailInput,
                            code = verifyCodeInput,
                            confirm = verifyCodeTicket
                        )
                    }
                }
            )

            // The checkbox is fixed as checked, and its change handler does nothing, so agreement
            // is never toggled here.
            PrivacyView(
                checked = true,
                onCheckedChange = {},
                showIcon = false,
                modifier = Modifier
                    .padding(
                        top = when {
                            fromRegistOrReset -> 20.dp
                            isLandscape -> (screenHeightDp * 0.02f).coerceAtMost(12f).dp
                            else -> 20.dp
                        }
                    )
                    .align(Alignment.CenterHorizontally)
            )
        }
    }
}

/**
 * Hides the keyboard, shows the HUD and dispatches EmailVerifyCodeLogin. The collector in
 * LoginByEmailVCodeScreen dismisses the HUD when LoginSuccess or Error arrives.
 */
private fun loginWithEmailCode(
    context: Context,
    viewModel: LoginViewModel,
    email: String,
    code: String,
    confirm: String
) {
    val activity = context as Activity
    AndroidPlatformUtil.hideKeyboardForActivity(activity)
    XCProgressHUD.show(activity)
    viewModel.handleAction(LoginUIAction.EmailVerifyCodeLogin(email, code, confirm))
}

private fun trackLoginEvent(action: String) {
    // Every event on this screen is reported under the same "Login_Page" event id, with the action
    // text as its value.
    UMAnalyticsHelper.onEventGlobal("Login_Page", action)
}
