/*
 * Collects a verification code for a phone number, with an optional picture code first, and opens
 * the password-setting screen once LoginViewModel confirms a reset-password code. Each user action
 * (requesting a code, refreshing the picture, confirming) shows the progress HUD and sends a
 * LoginUIAction to the view model. A single collector started on entry reacts to the LoginUIStates
 * that come back by dismissing the HUD, showing toasts, swapping in a new picture code or
 * navigating. The saveable states are shared by these callbacks and the collector; for example,
 * isCodeRequested is written when a request is sent and read by the collector to choose a toast.
 */
package com.obvalia.junior_login.ui.screen

import android.app.Activity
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
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.account.entity.KVerifyCodeType
import com.obvalia.compose.widget.RoundedButton
import com.obvalia.compose.widget.NavigationBar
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
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.StringUtil

/**
 * Navigation arguments come through the compose-destinations route. leftCount only seeds the
 * countdown state, which later holds the picture code id. pictureCode seeds the picture URL and
 * isNeedPictureCode seeds whether the picture input shows. A non-null verifyCodeType is not
 * enforced here; it is passed through to both view model actions.
 */
@Destination
@Composable
fun PasswordInputVerifyCodeScreen(
    navigator: DestinationsNavigator,
    openFlutter: Boolean,
    phone: String,
    countryCode: String,
    isNeedPictureCode: Boolean? = false,
    pictureCode: String? = "",
    leftCount: Long? = 0L,
    verifyCodeType: KVerifyCodeType?,
) {
    // Every HUD call casts this context to Activity, so the screen must be hosted directly in an
    // Activity context or the cast throws ClassCastException.
    val context = LocalContext.current
    val screenOrientation = LocalConfiguration.current.orientation
    val isLandscape = screenOrientation == Configuration.ORIENTATION_LANDSCAPE
    // The screen height in dp drives the percentage-based landscape paddings further down.
    val maxPageHeight = LocalConfiguration.current.screenHeightDp

    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the collector
    // and the click handlers talk to the same object.
    val viewModel: LoginViewModel = viewModel()
    // rememberSaveable keeps these values across configuration changes such as rotation, which
    // also changes isLandscape.
    val pictureCodeValue = rememberSaveable { mutableStateOf("") }
    val isCodeRequested = rememberSaveable { mutableStateOf(false) }
    val startCountDown = rememberSaveable { mutableStateOf(false) }
    // Despite its name, this state is compared against and replaced by pictureCodeId in the
    // ShowPictureCode branch, and is sent as the fourth argument of every GetVerifyCode request.
    val countdown = rememberSaveable { mutableStateOf(leftCount) }
    val needPictureCode = rememberSaveable { mutableStateOf(isNeedPictureCode!!) }
    // Holds the picture code URL; the ShowPictureCode branch replaces it whenever a new picture is
    // needed.
    val refreshPictureCode = rememberSaveable { mutableStateOf(pictureCode) }
    val verifyCodeValue = rememberSaveable { mutableStateOf("") }

    // The Unit key runs this block once per entry into composition. collect suspends for as long
    // as the screen stays composed, so no code placed after it would run.
    LaunchedEffect(key1 = Unit) {
        reportAnalyticsEvent("InputVerifyCodeScreen 页面进入")
        // When no picture code is required, the countdown starts immediately on entry without
        // sending a request.
        if (!needPictureCode.value) {
            startCountDown.value = true
        }
        viewModel.getStateFlow().collect {
            when (it) {
                is LoginUIStates.CheckVerifyCodeSuccess -> {
                    XCProgressHUD.dismiss(context as Activity)
                    // Navigation happens only when the returned vtype equals kResetPassword's
                    // string form. Any other vtype just dismisses the HUD.
                    if (TextUtils.equals(
                            KVerifyCodeType.kResetPassword.toString(),
                            it.data.optString("vtype")
                        )
                    ) { //重置密码的验证码
                        // The code the user typed is forwarded so the next screen can submit it
                        // together with the new password.
                        val to = PasswordBySetScreenDestination(
                            openFlutter,
                            countryCode,
                            phone,
                            verifyCodeValue.value,
                        )
                        navigator.navigate(to)
                    }
                }
                is LoginUIStates.ShowPictureCode -> {
                    XCProgressHUD.dismiss(context as Activity)
                    // 需要图形验证码，且当前未显示或验证码已变化时，刷新图形验证码
                    if ((!needPictureCode.value && it.needPictureCode) ||
                        (needPictureCode.value && it.needPictureCode && countdown.value != it.pictureCodeId)
                    ) {
                        needPictureCode.value = true
                        countdown.value = it.pictureCodeId
                        refreshPictureCode.value = it.pictureCodeUrl
                    }
                    // Without a picture requirement, the countdown starts. With one, resource E is
                    // shown if a code was already requested, otherwise resource D.
                    if (!it.needPictureCode) {
                        startCountDown.value = true
                    } else {
                        if (isCodeRequested.value) {
                            RendavelToastUtils.showShortRes(R.string.E)
                        } else {
                            RendavelToastUtils.showShortRes(R.string.D)
                        }
                    }
                }
                is LoginUIStates.Error -> {
                    XCProgressHUD.dismiss(context as Activity)
                    // An empty server message falls back to the generic resource S text.
                    if (TextUtils.isEmpty(it.msg)) {
                        RendavelToastUtils.showShortRes(R.string.S)
                    } else {
                        RendavelToastUtils.showShortToast(it.msg)
                    }
                }
                else -> {}
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(R.color.m)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NavigationBar(title = "", showBackIcon = true) {
            // Only callback value 0 pops back; any other value is ignored.
            if (it == 0) {
                navigator.popBackStack()
            }
        }
        Column(
            modifier = Modifier
                .width(if (!openFlutter && !isLandscape) 305.dp else 440.dp)
                .padding(
                    bottom = if (!openFlutter && isLandscape) (maxPageHeight * 0.02f).coerceAtLeast(16f).dp else 30.dp
                )
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
        ) {
            // Top padding follows the same rules as the column: 100 dp for Flutter, 2% of height
            // with a 16 dp floor in landscape, otherwise 28 dp.
            LoginTitleView(
                stringResource(R.string.p),
                modifier = Modifier
                    .padding(
                        top = if (openFlutter) 100.dp
                        else if (isLandscape) (maxPageHeight * 0.02f).coerceAtLeast(16f).dp
                        else 28.dp
                    )
                    .align(if (openFlutter) Alignment.CenterHorizontally else Alignment.Start)
            )
            if (!needPictureCode.value) {
                // The phone must have at least four characters or substring throws. For example,
                // 13812345678 is shown as 138****5678.
                val prePhone = phone.substring(0, 3)
                val tailPhone = phone.substring(phone.length - 4)
                Text(
                    text = context.getString(R.string.g, "$prePhone****$tailPhone"),
                    color = colorResource(R.color.d),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(
                        top = 8.dp
                    )
                )
            }
            // In landscape the gap is 4% of height with a 24 dp floor, so a 400 dp screen gets 24
            // instead of 16.
            Divider(
                color = colorResource(R.color.l),
                modifier = Modifier.padding(
                    top = if (openFlutter) 100.dp
                    else if (isLandscape) (maxPageHeight * 0.04f).coerceAtLeast(24f).dp
                    else 60.dp
                ),
            )

            //需要图形验证码时显示图形验证码输入
            if (needPictureCode.value) {
                InputPictureCodeView(
                    modifier = Modifier.padding(
                        top = 6.dp
                    ),
                    refreshPictureCode.value ?: "",
                    pictureCodeValue.value,
                    {
                        pictureCodeValue.value = it
                    },
                    {
                        // A refresh clears the typed picture code and sends id 0 with an empty
                        // code, so whatever ShowPictureCode returns is treated as a new picture.
                        isCodeRequested.value = true
                        countdown.value = 0L
                        pictureCodeValue.value = ""
                        XCProgressHUD.show(context as Activity)
                        AndroidPlatformUtil.hideKeyboardForActivity(context)
                        viewModel.handleAction(
                            LoginUIAction.GetVerifyCode(
                                countryCode,
                                phone, verifyCodeType, countdown.value, pictureCodeValue.value,
                            )
                        )
                    }
                )
            }


            InputVerifyCodeView(
                modifier = Modifier.padding(
                    top = 6.dp
                ), verifyCodeValue.value,
                { verifyCodeValue.value = it },
                startCountDown.value
            ) {
                // Resetting the flag first means a later true set by the collector is a real
                // change the view can observe. If the picture-code check below fails, the flag
                // stays false.
                startCountDown.value = false
                if (needPictureCode.value) {
                    if (TextUtils.isEmpty(pictureCodeValue.value)) {
                        RendavelToastUtils.showShortRes(R.string.E)
                        return@InputVerifyCodeView
                    }
                }
                // Marks that a request went out, so a following ShowPictureCode reply shows
                // resource E rather than D.
                isCodeRequested.value = true
                XCProgressHUD.show(context as Activity)
                AndroidPlatformUtil.hideKeyboardForActivity(context)
                viewModel.handleAction(
                    LoginUIAction.GetVerifyCode(
                        countryCode, phone, verifyCodeType, countdown.value,
                        pictureCodeValue.value,
                    )
                )
                // Analytics is sent only after the request is dispatched, so blocked attempts are
                // not counted.
                reportAnalyticsEvent("点击「获取验证码」")
            }
            RoundedButton(
                title = stringResource(id = R.string.v),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = if (!openFlutter && isLandscape) (maxPageHeight * 0.03f).coerceAtLeast(20f).dp else 28.dp
                    )
                    .height(if (openFlutter) 56.dp else 44.dp),
                backgroundColor = if ((needPictureCode.value && TextUtils.isEmpty(pictureCodeValue.value)) ||
                    TextUtils.isEmpty(verifyCodeValue.value) || TextUtils.isEmpty(phone)
                ) {
                    colorResource(R.color.i)
                } else {
                    colorResource(R.color.h)
                },
                fontSize = 18.sp,
            ) {
                reportAnalyticsEvent("登录按钮点击")
                // Checks run in order: phone, picture code if required, then verification code.
                // The first failure shows a toast and returns without any request.
                if (!StringUtil.isNotEmpty(phone)) {
                    RendavelToastUtils.showShortToast(context.getString(R.string.P))
                    return@RoundedButton
                }
                if (needPictureCode.value) {
                    if (TextUtils.isEmpty(pictureCodeValue.value)) {
                        RendavelToastUtils.showShortToast(context.getString(R.string.E))
                        return@RoundedButton
                    }
                }
                if (TextUtils.isEmpty(verifyCodeValue.value)) {
                    RendavelToastUtils.showShortToast(context.getString(R.string.o))
                    return@RoundedButton
                }
                // Clearing the flag makes a ShowPictureCode reply to this check show resource D
                // instead of E.
                isCodeRequested.value = false
                XCProgressHUD.show(context as Activity)
                AndroidPlatformUtil.hideKeyboardForActivity(context)
                // The result arrives asynchronously through the collector, which navigates only on
                // CheckVerifyCodeSuccess.
                viewModel.handleAction(
                    LoginUIAction.CheckVerifyCode(
                        countryCode,
                        phone,
                        verifyCodeValue.value, verifyCodeType
                    )
                )
            }
        }
    }
}

/**
 * Sends each event to UMAnalyticsHelper.onEventGlobal under the fixed key Login_Page, with the
 * given id as the second argument.
 */
private fun reportAnalyticsEvent(id: String) {
    UMAnalyticsHelper.onEventGlobal("Login_Page", id)
}
