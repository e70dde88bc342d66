/*
 * Composable screen where a user enters a verification code for a phone number, plus a picture
 * code when the server asks for one, and then registers or logs in. Button and field callbacks
 * send LoginUIAction requests to the shared LoginViewModel, showing a progress HUD first. One
 * LaunchedEffect collects the ViewModel's state flow, closes the HUD and updates the same
 * remembered MutableStates that the layout reads. Getting a code leads to ShowPictureCode, the
 * login button leads to CheckVerifyCodeSuccess, and that state either opens the password screen or
 * dispatches RegisterLogin, which ends in LoginSuccess or Error.
 */
package com.obvalia.junior_login.ui.screen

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
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.obvalia.account.UserRegisterFields
import com.obvalia.account.entity.KVerifyCodeType
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.RoundedButton
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior_login.R
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginUIStates
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.junior_login.ui.screen.destinations.PasswordBySetScreenDestination
import com.obvalia.junior_login.ui.widget.InputPictureCodeView
import com.obvalia.junior_login.ui.widget.InputVerifyCodeView
import com.obvalia.junior_login.ui.widget.LoginTitleView
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.StringUtil
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * 注册输入验证码屏幕，适配手机和平板，支持横竖屏切换。
 *
 * @param navigator 页面导航器
 * @param isPad 是否平板
 * @param countryCode 国家区号
 * @param phone 手机号
 * @param hasPictureCode 是否需要图形验证码（初始值）
 * @param pictureCodeImage 图形验证码图片地址
 * @param lastSendTime 图形验证码 id 初始值
 */
@Destination
@Composable
fun RegisterInputVCodeScreen(
    navigator: DestinationsNavigator,
    isPad: Boolean,
    countryCode: String,
    phone: String,
    hasPictureCode: Boolean?,
    pictureCodeImage: String?,
    lastSendTime: Long?
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Recomputed on every recomposition, so rotating the device switches between the layout sizes
    // used below.
    val isLandscape = configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
    val screenHeightDp = configuration.screenHeightDp
    // Returns the LoginViewModel kept by the nearest ViewModelStoreOwner, so recompositions share
    // one instance and one state flow.
    val viewModel = viewModel<LoginViewModel>()

    // These states use remember, not rememberSaveable, so they keep their values across
    // recompositions but lose them when the Activity is recreated.
    val pictureCode = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val sendPictureCode = remember { mutableStateOf(false) }
    // Holds the picture code id; it starts from the lastSendTime argument and may be null.
    val lastSend = remember { mutableStateOf(lastSendTime) }
    // The !! throws a NullPointerException if the caller passes null, so hasPictureCode must be
    // non-null.
    val hasPictureCodeState = remember { mutableStateOf(hasPictureCode!!) }
    val pictureCodeImageState = remember { mutableStateOf(pictureCodeImage) }
    val verifyCode = remember { mutableStateOf("") }
    // This is the same MutableState object as sendPictureCode, not a copy, so setting either one
    // changes the restart value passed to InputVerifyCodeView.
    val sendVerify = sendPictureCode

    // 页面加载埋点
    LaunchedEffect(Unit) {
        // The effect keyed on Unit runs once while the screen is in composition, and collect
        // suspends until the effect is cancelled, so every state reaction below runs inside this
        // loop.
        trackPageEvent("PhoneRegisterInputVCodeScreen 页面进入")
        // With no picture code required at entry, the restart flag is set to true immediately.
        if (!hasPictureCodeState.value) {
            sendPictureCode.value = true
        }
        // 订阅UI状态
        viewModel.getStateFlow().collect { stateValue ->
            when (stateValue) {
                is LoginUIStates.ShowPictureCode -> {
                    // The cast throws ClassCastException unless LocalContext is an Activity, and
                    // every HUD call here relies on that.
                    XCProgressHUD.dismiss(context as android.app.Activity)
                    if (stateValue.needPictureCode) {
                        // The image is replaced only when the picture code is not yet shown or the
                        // id has changed; for example, after a refresh has set lastSend to 0, any
                        // non-zero id counts as new.
                        if (!hasPictureCodeState.value || lastSend.value != stateValue.pictureCodeId) {
                            hasPictureCodeState.value = true
                            lastSend.value = stateValue.pictureCodeId
                            pictureCodeImageState.value = stateValue.pictureCodeUrl
                        }
                    }
                    // When no picture code is needed, restart is raised; otherwise a tip is shown.
                    if (!stateValue.needPictureCode) {
                        sendPictureCode.value = true
                    } else {
                        // isLoading is true after a send or refresh and false after a login
                        // attempt, so it decides which tip text appears.
                        if (isLoading.value) {
                            RendavelToastUtils.showLongRes(R.string.picture_code_empty_tip)
                        } else {
                            RendavelToastUtils.showLongRes(R.string.picture_code_required_tip)
                        }
                    }
                }
                is LoginUIStates.CheckVerifyCodeSuccess -> {
                    // 验证码校验
                    val vType = KVerifyCodeType.kResetPassword.toString()
                    // The vType in the response decides the branch: reset-password flows go to the
                    // password screen with the typed code, and any other value registers.
                    if (TextUtils.equals(vType, stateValue.data.optString("vType"))) {
                        XCProgressHUD.dismiss(context as android.app.Activity)
                        // The HUD is dismissed only on this branch; the register branch leaves it
                        // showing until LoginSuccess or Error closes it.
                        navigator.navigate(PasswordBySetScreenDestination(isPad, countryCode, phone,verifyCode.value))
                    } else {
                        // 注册逻辑
                        val fields = UserRegisterFields()
                        fields.userName = phone
                        fields.password = countryCode
                        fields.nickName = stateValue.data.optString("verifyCode")
                        fields.phone = ""
                        fields.email = ""
                        fields.gender = 0
                        fields.category = 0
                        viewModel.handleAction(
                            com.obvalia.junior_login.data.LoginUIAction.RegisterLogin(
                                fields
                            )
                        )
                    }
                }
                is LoginUIStates.LoginSuccess -> {
                    XCProgressHUD.dismiss(context as android.app.Activity)
                    val data = stateValue.data
                    // Because data is null-checked and optBoolean defaults to false, the flag is
                    // stored only when the response explicitly says true.
                    if (data != null && data.optBoolean("autopasswd", false)) {
                        AppKeyValueStore.putBoolean("auto_password", true)
                    }
                    // Passes completion back to the ViewModel, and any later navigation is decided
                    // there.
                    viewModel.handleAction(com.obvalia.junior_login.data.LoginUIAction.LoginSuccess)
                    trackPageEvent("验证码登录成功")
                }
                is LoginUIStates.Error -> {
                    XCProgressHUD.dismiss(context as android.app.Activity)
                    // A null or empty message falls back to the generic failure string.
                    if (TextUtils.isEmpty(stateValue.msg)) {
                        RendavelToastUtils.showLongRes(R.string.request_failed_tip)
                    } else {
                        RendavelToastUtils.showLongToast(stateValue.msg)
                    }
                }
                else -> {}
            }
        }
    }

    // Width is 305dp for a portrait phone and 440dp otherwise, and the bottom padding scales with
    // screen height only on a landscape phone.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(R.color.login_page_background)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Navigation Bar
        NavigationBar(
            title = "",
            showBackIcon = true,
            onBackClick = { id ->
                if (id == 0) navigator.navigateUp()
            }
        )

        // ScrollView
        Column(
            modifier = Modifier
                .width(if(!isPad && !isLandscape) 305.dp else 440.dp)
                .padding(bottom = if(!isPad && isLandscape) maxOf(screenHeightDp * 0.02f, 16f).dp else 30.dp)
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
        ) {
            // Title and Subtitle
            val title = stringResource(R.string.register_verify_code_title)
            // The landscape phone value is 2% of screen height with a 16dp floor: at 400dp high, 8
            // becomes 16dp; at 1000dp high, 20dp.
            val topPadding = when {
                isPad -> 100.dp
                isLandscape -> maxOf(screenHeightDp * 0.02f, 16f).dp
                else -> 28.dp
            }
            LoginTitleView(
                title = title,
                modifier = Modifier
                    .padding(top = topPadding)
                    .align(if(isPad) Alignment.CenterHorizontally else Alignment.Start)
            )

            // The masked number shows only when no picture code is displayed.
            if (!hasPictureCodeState.value) {
                // The phone must have at least four characters or substring throws; for example,
                // 12345678901 becomes 123****8901.
                val subTitle = "${phone.substring(0, 3)}****${phone.substring(phone.length - 4)}"
                Text(
                    text = context.getString(R.string.verify_code_sent_tip, subTitle),
                    modifier = Modifier.padding(top = 8.dp),
                    color = colorResource(R.color.login_subtitle_text),
                    fontSize = 14.sp
                )
            }
            // A landscape phone uses 4% of height with a 24dp floor: at 500dp, 20 becomes 24dp.
            Divider(
                modifier = Modifier
                    .padding(top = if(isPad) 100.dp else if(isLandscape) maxOf(screenHeightDp * 0.04f, 24f).dp else 60.dp),
                color = colorResource(R.color.login_divider)
            )

            // 验证码
            if (hasPictureCodeState.value) {
                // On refresh, lastSend is reset to 0 before the request, so the request carries 0
                // and the reply's id passes the change check above.
                InputPictureCodeView(
                    imgUrl = pictureCodeImageState.value ?: "",
                    value = pictureCode.value,
                    onCodeChange = { pictureCode.value = it },
                    refreshUrl = {
                        isLoading.value = true
                        lastSend.value = 0
                        XCProgressHUD.show(context as android.app.Activity)
                        viewModel.handleAction(LoginUIAction.GetRegisterVerifyCode(countryCode, phone, lastSend.value, pictureCode.value))
                    },
                    modifier = Modifier.padding(top = 6.dp)
                )
            }

            // The callback first clears the shared restart flag, so a later true from a
            // ShowPictureCode reply is a real change of value.
            InputVerifyCodeView(
                value = verifyCode.value,
                onVCodeChange = { verifyCode.value = it },
                restart = sendVerify.value,
                sendVerifyCode = {
                    // 获取验证码逻辑
                    sendVerify.value = false
                    if (!hasPictureCodeState.value || !TextUtils.isEmpty(pictureCode.value)) {
                        isLoading.value = true
                        XCProgressHUD.show(context as android.app.Activity)
                        viewModel.handleAction(LoginUIAction.GetRegisterVerifyCode(countryCode, phone, lastSend.value, pictureCode.value))

                        trackPageEvent("点击「获取验证码」")
                    } else {
                        RendavelToastUtils.showLongRes(R.string.picture_code_empty_tip)
                    }
                },
                modifier = Modifier.padding(top = 6.dp)
            )
            // This only chooses the button colour; the button stays clickable and onClick repeats
            // the same checks with tips.
            val isNotEnabled = (hasPictureCodeState.value && TextUtils.isEmpty(pictureCode.value)) ||
                    TextUtils.isEmpty(verifyCode.value) ||
                    TextUtils.isEmpty(phone)
            // 登录按钮
            RoundedButton(
                stringResource(R.string.login_button),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = if(!isPad && isLandscape) maxOf(screenHeightDp * 0.03f, 20f).dp else 28.dp)
                    .height(if(isPad) 56.dp else 44.dp),
                backgroundColor = if (isNotEnabled) colorResource(R.color.login_button_disabled) else colorResource(R.color.login_button_enabled),
                fontSize = 18.sp,
                onClick = {
                    // 登录逻辑
                    trackPageEvent("登录按钮点击")
                    if(!StringUtil.isNotEmpty(phone)){
                        // The first failed check shows its tip and returns from the click without
                        // sending anything.
                        RendavelToastUtils.showShortToast(context.getString(R.string.phone_invalid_tip))
                        return@RoundedButton
                    }
                    if (hasPictureCodeState.value && TextUtils.isEmpty(pictureCode.value)) {
                        RendavelToastUtils.showShortToast(context.getString(R.string.picture_code_empty_tip))
                        return@RoundedButton
                    }
                    if (TextUtils.isEmpty(verifyCode.value)) {
                        RendavelToastUtils.showShortToast(context.getString(R.string.verify_code_empty_tip))
                        return@RoundedButton
                    }
                    isLoading.value = false
                    XCProgressHUD.show(context as android.app.Activity)
                    viewModel.handleAction(LoginUIAction.CheckRegisterVerifyCode(countryCode, phone, verifyCode.value))
                }
            )
        }
    }


}

/**
 * Every event from this screen is logged under the single "Login_Page" category, with the given
 * text as its label.
 */
private fun trackPageEvent(event: String) {
    UMAnalyticsHelper.onEventGlobal("Login_Page", event)
}
