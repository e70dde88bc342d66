/*
 * Builds the phone registration screen and connects it to LoginViewModel. The user picks a country
 * code, types a phone number and taps the button; the click handler checks that the number is
 * present and the agreement is accepted, then requestVerifyCode shows a progress HUD and sends
 * GetRegisterVerifyCode. The LaunchedEffect collector reads the view model's state flow.
 * ShowPictureCode closes the HUD and opens the verification-code screen, while Error closes it and
 * shows a toast. Country code, phone and agreement live in three saveable MutableState holders,
 * read and written only through the small private helpers at the bottom. Sizes differ for pad,
 * portrait and landscape, and landscape values scale with screen height.
 */
package com.obvalia.junior_login.ui.screen

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.cydevex.ui.widget.XCProgressHUD
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.compose.widget.RoundedButton
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior_login.R
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginUIStates
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.junior_login.ui.dialog.AgreeProtocolDialog
import com.obvalia.junior_login.ui.screen.destinations.RegisterInputVCodeScreenDestination
import com.obvalia.junior_login.ui.widget.InputPhoneNumberView
import com.obvalia.junior_login.ui.widget.LoginTitleView
import com.obvalia.junior_login.ui.widget.PrivacyView
import com.obvalia.junior_login.ui.widget.ReadingLoginView
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.StringUtil

@Composable
fun RegisterScreen(navigator: DestinationsNavigator, isPad: Boolean) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // 屏幕处于横向状态
    val isLandscape: Boolean =
        configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
    // Landscape spacing scales from this height with a floor, for example 600dp * 0.02 = 12, which
    // is raised to 16dp, while 1000dp * 0.02 gives 20dp.
    val screenHeightDp = configuration.screenHeightDp

    val viewModel: LoginViewModel = viewModel()
    // 是否勾选协议：国际版默认勾选，其余默认不勾选
    val agreedState = rememberSaveable {
        createAgreedState().also {
            setAgreedValue(it, BaseApp.getInstance().sdkAppId == "palfih-global")
        }
    }
    // Country code and phone are saveable too, so typed input survives rotation, which is also
    // when this layout switches between its portrait and landscape branches.
    val countryCodeState = rememberSaveable { createDefaultCountryState() }
    val phoneState = rememberSaveable { createPhoneTextState() }
    // Runs once per entry into the composition. The agreed default is set when the saveable state
    // is first created, so a restored value is kept; only the global app id starts agreed.
    // The collector lives until the screen leaves the composition.
    LaunchedEffect(Unit) {
        logRegisterEvent("页面进入")
        // collect suspends for as long as the effect runs, and states other than ShowPictureCode
        // and Error are ignored, so the HUD shown by requestVerifyCode stays up until one of those
        // two arrives.
        viewModel.getStateFlow().collect { state ->
            when (state) {
                is LoginUIStates.ShowPictureCode -> {
                    // 进入验证码页面
                    XCProgressHUD.dismiss(context as Activity)
                    // The holders are read when the state is emitted, not when the effect started,
                    // so the next screen gets the country code and phone as they were when the
                    // request completed.
                    navigator.navigate(
                        RegisterInputVCodeScreenDestination(
                            isPad = isPad,
                            countryCode = getCountryCode(countryCodeState),
                            phone = getPhoneNumber(phoneState),
                            defultNeedPictureCode = state.needPictureCode,
                            defultPictureCodeUrl = state.pictureCodeUrl,
                            defultPictureCodeId = state.pictureCodeId
                        )
                    )
                }

                is LoginUIStates.Error -> {
                    //UI报错业务
                    XCProgressHUD.dismiss(context as Activity)
                    // An empty or null message falls back to a fixed string resource as a short
                    // toast; a real message is shown as a long toast.
                    if (TextUtils.isEmpty(state.msg)) {
                        RendavelToastUtils.showShortRes(R.string.S)
                    } else {
                        RendavelToastUtils.showLongToast(state.msg)
                    }
                    logRegisterEvent("获取验证码失败")
                }

                else -> {}
            }
        }
    }

    // The outer column fills the screen. The inner column is 305dp wide only on a portrait phone
    // and 440dp otherwise, and a landscape phone scrolls instead of filling the height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(R.color.m)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        //导航页面
        com.obvalia.compose.widget.NavigationBar(
            title = "",
            onBackClick = {
                if (it == 0) {
                    // Only a callback value of 0 leaves the screen; any other value does nothing
                    // here.
                    navigator.navigateUp()
                }
            })
        // 内容区域容器 (需约束宽度)
        Column(
            modifier = Modifier
                .width(
                    if (isPad) 440.dp
                    else if (!isLandscape) 305.dp
                    else 440.dp
                )
                .padding(bottom = if (isPad || !isLandscape) 30.dp else screenHeightDp
                    .times(0.02f)
                    .coerceAtLeast(16f).dp)
                .then(
                    if (isPad || !isLandscape) Modifier.fillMaxHeight()
                    else Modifier.verticalScroll(rememberScrollState())
                ),
            horizontalAlignment = Alignment.Start // 文本左对齐输入框
        ) {
            // 标题
            LoginTitleView(
                title = stringResource(R.string.F),
                modifier = Modifier
                    .padding(
                        top = if (isPad) 100.dp
                        else if (!isLandscape) 28.dp
                        else screenHeightDp
                            .times(0.02f)
                            .coerceAtLeast(16f).dp,
                    )
                    .align(if (isPad) Alignment.CenterHorizontally else Alignment.Start)
            )
            // 区号选择 + 输入框
            InputPhoneNumberView(
                countryCode = getCountryCode(countryCodeState),
                onCountryCodeChange = {
                    setCountryCodeValue(countryCodeState, it)
                },
                phone = getPhoneNumber(phoneState),
                onPhoneChange = {
                    setPhoneText(phoneState, it)
                },
                modifier = Modifier.padding(
                    top = if (isPad) 100.dp
                    else if (!isLandscape) 60.dp
                    else screenHeightDp
                        .times(0.04f)
                        .coerceAtLeast(24f).dp
                )
            )

            // 注册按钮
            val buttonText = stringResource(R.string.n)
            // The colour only reflects whether the phone is empty. The button stays clickable, and
            // the empty case is handled by the toast in the click handler.
            val buttonBg = if (TextUtils.isEmpty(getPhoneNumber(phoneState))) {
                colorResource(R.color.i)
            } else {
                colorResource(R.color.h)
            }
            // In landscape the top gap is 3% of the screen height with a 20dp floor, for example
            // 900dp gives 27dp and 500dp gives 15dp, which is raised to 20dp.
            val buttonModifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = if (isPad || !isLandscape) 28.dp else screenHeightDp
                        .times(0.03f)
                        .coerceAtLeast(20f).dp
                )
                .height(if (isPad) 56.dp else 44.dp)

            RoundedButton(
                title = buttonText,
                modifier = buttonModifier,
                backgroundColor = buttonBg,
                fontSize = 18.sp
            ) {
                logRegisterEvent("注册按钮点击")
                // The phone check comes before the agreement check, so an empty number only shows
                // the toast and never opens the agreement dialog.
                if (!StringUtil.isNotEmpty(getPhoneNumber(phoneState))) {
                    // 手机号必填
                    RendavelToastUtils.showShortToast(context.getString(R.string.P))
                    return@RoundedButton
                }
                // If the box is unchecked, the dialog's agree callback sends the request itself.
                // It does not set agreedState, so the checkbox keeps its unchecked value.
                if (!isAgreed(agreedState)) {
                    // 勾选隐私政策与用户协议弹窗
                    AgreeProtocolDialog(
                        sourceType = 2,
                        activity = context as Activity,
                        agree = {
                            requestVerifyCode(
                                context, viewModel,
                                getCountryCode(countryCodeState), getPhoneNumber(phoneState)
                            )
                        }
                    ).show()
                    // Returning here means the request only goes out through the dialog's agree
                    // callback, not straight after the dialog is shown.
                    return@RoundedButton
                }
                // This is reached only with a non-empty phone and the agreement already checked.
                requestVerifyCode(
                    context, viewModel,
                    getCountryCode(countryCodeState), getPhoneNumber(phoneState)
                )
            }

            // 隐私政策协议
            PrivacyView(
                checked = isAgreed(agreedState),
                onCheckedChange = { setAgreedValue(agreedState, !isAgreed(agreedState)) },
                showIcon = BaseApp.getInstance().sdkAppId == "palfih-cn",
                modifier = Modifier
                    .padding(
                        top = if (isPad || !isLandscape) 20.dp
                        else screenHeightDp
                            .times(0.02f)
                            .coerceAtLeast(12f).dp,
                    )
                    .align(Alignment.CenterHorizontally)
            )

            // Pad and portrait centre ReadingLoginView in the remaining height. The landscape
            // column scrolls and has no fixed height to fill, so it uses a scaled spacer instead.
            if (isPad || !isLandscape) {
                Box(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    ReadingLoginView(
                        modifier = Modifier.height(if (isPad) 56.dp else 44.dp),
                        agreed = isAgreed(agreedState)
                    )
                }
            } else {
                // For example, a 400dp tall landscape screen gives 8, raised to the 12dp floor.
                Spacer(
                    Modifier.height(
                        screenHeightDp
                            .times(0.02f)
                            .coerceAtLeast(12f).dp
                    )
                )
                ReadingLoginView(Modifier.height(44.dp), agreed = isAgreed(agreedState))
            }
        }
    }
}

/**
 * Each state starts from a plain value: unchecked, the country code CountryUtils returns for "",
 * and an empty phone. The agreement default is overwritten at creation in RegisterScreen.
 */
private fun createAgreedState() = mutableStateOf(false)
private fun createDefaultCountryState() = mutableStateOf(CountryUtils.getCountryCode(""))
private fun createPhoneTextState() = mutableStateOf("")

/**
 * Both getters read .value, so calling them during composition makes the screen recompose when the
 * state changes.
 */
private fun getCountryCode(p: MutableState<String>): String = p.value
private fun getPhoneNumber(p: MutableState<String>): String = p.value

/**
 * The setters only assign .value; the input and checkbox callbacks in RegisterScreen go through
 * them.
 */
private fun setCountryCodeValue(p: MutableState<String>, value: String) { p.value = value }
private fun setPhoneText(p: MutableState<String>, value: String) { p.value = value }
private fun setAgreedValue(p: MutableState<Boolean>, value: Boolean) { p.value = value }

private fun isAgreed(p: MutableState<Boolean>): Boolean = p.value

// 显示加载框、收起键盘并请求注册验证码
private fun requestVerifyCode(
    context: Context,
    viewModel: LoginViewModel,
    countryCode: String,
    phoneNumber: String
) {
    // Both the HUD and the keyboard helper take the Activity, so the context passed in must be
    // one.
    val activity = context as Activity
    XCProgressHUD.show(activity)
    AndroidPlatformUtil.hideKeyboardForActivity(activity)
    // The result does not come back from this call. It arrives on the view model's state flow,
    // where RegisterScreen's collector closes the HUD shown above.
    viewModel.handleAction(
        LoginUIAction.GetRegisterVerifyCode(
            countryCode, phoneNumber, 0L, ""
        )
    )
}

private fun logRegisterEvent(msg: String) {
    // Every event from this screen uses the same event id, "Regist_Page", and the message passed
    // in tells the events apart.
    UMAnalyticsHelper.onEventGlobal("Regist_Page", msg)
}
