/*
 * Shows the phone-and-password login page and keeps its form state in Compose MutableState objects
 * that LoginAccountClickListener and LoginStateCollector also receive and change. When it first
 * appears, it prefills the fields from the navigation arguments, the saved accounts or an IP-based
 * area lookup, then collects the view model's state flow until it leaves composition. The login
 * button checks the input and calls performLogin, which shows a progress HUD and sends a
 * PasswordLogin action. LoginStateCollector later dismisses that HUD and reacts to the result.
 * isSavedPassword records whether the password field holds a stored value, so a successful login
 * can save the account without hashing it again.
 */
package com.obvalia.junior_login.ui.screen

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.cydevex.ui.widget.XCProgressHUD
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.obvalia.baselogic.arse.AreaByIPHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.AccountSavingUtil
import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.RoundedButton
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior_login.R
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.junior_login.ui.dialog.AgreeProtocolDialog
import com.obvalia.junior_login.ui.dialog.LoginAccountListDlgHelper
import com.obvalia.junior_login.ui.screen.destinations.LoginByVerifyCodeScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.PasswordByFindScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.RegisterScreenDestination
import com.obvalia.junior_login.ui.widget.InputPasswordView
import com.obvalia.junior_login.ui.widget.InputPhoneNumberView
import com.obvalia.junior_login.ui.widget.LoginTitleView
import com.obvalia.junior_login.ui.widget.PrivacyView
import com.obvalia.junior_login.ui.widget.ReadingLoginView
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.StringUtil

@Composable
fun LoginByPasswordScreen(
    navigator: DestinationsNavigator,
    isPad: Boolean = false,
    defaultCountryCode: String = "",
    defaultPhone: String = "",
    titleNavSpace: Int = 0
) {
    val context = LocalContext.current

    val configuration = LocalConfiguration.current
    // In landscape on a phone (not isPad), the layout switches to scaled spacing with upper limits
    // and a scrolling column.
    val isLandscapeOrientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val orientationHeight = configuration.screenHeightDp
    val viewModel: LoginViewModel = viewModel()
    // remember keeps one AccountSavingUtil reference across recompositions, so it is not fetched
    // again on every recomposition.
    val accountSavingUtil = remember { AccountSavingUtil.getInstance() }

    //密码是否来自已保存的账号
    val isSavedPassword = rememberSaveable { mutableStateOf(false) }
    //手机号
    val phone = rememberSaveable { mutableStateOf(defaultPhone) }
    //密码
    val password = rememberSaveable { mutableStateOf("") }
    //是否阅读协议
    val isReadPrivacy = rememberSaveable { mutableStateOf("palfih-global" == BaseApp.getAppFlavor()) }
    //国家代码
    val countryCode = rememberSaveable { mutableStateOf(CountryUtils.getCountryCode(defaultCountryCode)) }
    //账号列表是否收起
    val isAccountListHidden = remember { mutableStateOf(true) }
    //是否有已保存的账号
    val hasSavedAccount = rememberSaveable { mutableStateOf(accountSavingUtil.phoneList.isNotEmpty()) }

    // Keyed on Unit, so this runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        // When both a country code and a phone arrive as arguments, the stored password is used
        // only if that account's saved country matches. For example, the same phone saved under
        // another country keeps the password field empty.
        if (!TextUtils.isEmpty(countryCode.value) && !TextUtils.isEmpty(phone.value)) {
            val savedPassword = accountSavingUtil.getSavedValue(phone.value)
            val savedCountryCode = CountryUtils.getCountryCode(accountSavingUtil.getAccountName(phone.value))
            if (!TextUtils.isEmpty(savedPassword) && savedCountryCode == countryCode.value) {
                password.value = savedPassword
                countryCode.value = savedCountryCode
                isSavedPassword.value = !TextUtils.isEmpty(password.value)
            }
        } else {
            // This branch runs when the country code or the phone is empty. A saved account is
            // used only if there is no phone yet. If a phone arrives without a country code, only
            // the IP lookup runs.
            if (accountSavingUtil.phoneList.isNotEmpty() && TextUtils.isEmpty(phone.value)) {
                phone.value = accountSavingUtil.phoneList[0] as String
                password.value = accountSavingUtil.getSavedValue(phone.value)
                countryCode.value = CountryUtils.getCountryCode(accountSavingUtil.getAccountName(phone.value))
                isSavedPassword.value = !TextUtils.isEmpty(password.value)
            } else {
                //识别区域：Ip识别
                AreaByIPHelper.requestAreaCode {
                    // The callback may return after the user has picked a country, and a non-empty
                    // result then replaces that choice. An empty result leaves the current code
                    // alone.
                    if (!TextUtils.isEmpty(it)) {
                        countryCode.value = it
                    }
                }
            }
        }

        // 处理登录状态
        viewModel.getStateFlow().collect(
            LoginStateCollector(
                context,
                accountSavingUtil,
                viewModel,
                countryCode,
                phone,
                isSavedPassword,
                password
            )
        )
    }

    // Restarts each time the flag flips. true dismisses any open dialog, and false opens one with
    // a new listener that shares this screen's state. On first composition the flag is true, so
    // the dismiss path runs. Because the flag uses remember rather than rememberSaveable, a
    // configuration change such as rotation resets it to true and closes the list.
    LaunchedEffect(isAccountListHidden.value) {
        if (isAccountListHidden.value) {
            AndroidPlatformUtil.hideKeyboardForActivity(context as Activity)
            LoginAccountListDlgHelper.instance?.dismissDialog()
        } else {
            AndroidPlatformUtil.hideKeyboardForActivity(context as Activity)
            LoginAccountListDlgHelper.show(
                context as Activity,
                LoginAccountClickListener(
                    accountSavingUtil,
                    context,
                    viewModel,
                    isAccountListHidden,
                    isSavedPassword,
                    hasSavedAccount,
                    password,
                    phone,
                    countryCode
                ),
                accountSavingUtil.phoneList as ArrayList<String>,
                PadManager.getInstance().isPadMode()
            )
        }
    }

    // An outer full-size column holds the navigation bar, and an inner column of fixed width holds
    // the form.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(color = colorResource(id = R.color.login_background)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        NavigationBar(
            title = "",
            showBackIcon = false,
            rightContent = {
                //注册
                Text(
                    text = stringResource(id = R.string.login_register),
                    modifier = Modifier
                        .padding(start = 18.dp, end = 18.dp)
                        .align(Alignment.CenterEnd)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The register link passes only isPad; the current phone and country
                            // code are not passed.
                            navigator.navigate(RegisterScreenDestination(isPad))
                        },
                    color = Color.Black,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        )

        // A phone in portrait gets 305 dp of width; a pad, or a phone in landscape, gets 440 dp.
        // Example of the landscape bottom padding: a height of 411 dp gives 411 × 0.02 = 8.22 dp,
        // and the 16 dp limit applies from 800 dp upward.
        Column(
            modifier = Modifier
                .width(if (!isPad && !isLandscapeOrientation) 305.dp else 440.dp)
                .padding(
                    bottom = if (!isPad && isLandscapeOrientation) {
                        (orientationHeight * 0.02f).coerceAtMost(16f).dp
                    } else {
                        30.dp
                    }
                )
                .then(
                    // 手机横屏时可滚动
                    if (!isPad && isLandscapeOrientation) {
                        // Landscape phones scroll instead of filling the height. This also changes
                        // how the bottom ReadingLoginView is placed further down.
                        Modifier.verticalScroll(rememberScrollState())
                    } else {
                        Modifier.fillMaxHeight()
                    }
                )
        ) {
            // 标题栏
            LoginTitleView(
                stringResource(id = R.string.login_by_password_title),
                Modifier.align(if (isPad) Alignment.CenterHorizontally else Alignment.Start)
            )

            // 手机号码输入框
            InputPhoneNumberView(
                countryCode.value,
                { countryCode.value = it },
                phone.value,
                { phone.value = it },
                { password.value = "" },
                isAccountListHidden.value,
                { isAccountListHidden.value = it },
                modifier = Modifier.padding(
                    top = when {
                        // Example of the landscape top gap: 411 dp × 0.04 = 16.44 dp. The 24 dp
                        // limit applies from 600 dp of height.
                        isPad -> 80.dp
                        isLandscapeOrientation -> (orientationHeight * 0.04f).coerceAtMost(24f).dp
                        else -> 60.dp
                    }
                ),
                showDropdown = hasSavedAccount.value
            )

            // 密码输入框
            InputPasswordView(
                Modifier.padding(top = 6.dp),
                password.value,
                {
                    // Any edit means the password is no longer the stored value. After this, a
                    // successful login saves it through md5Hex.
                    password.value = it
                    if (isSavedPassword.value) {
                        isSavedPassword.value = false
                    }
                }
            ) {
                //忘记密码
                Text(
                    text = stringResource(id = R.string.login_forget_password),
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .clickable {
                            // The forgot-password screen gets the current country code and phone,
                            // so the user does not have to type them again.
                            UMAnalyticsHelper.onEventGlobal("Login_Page", "点击忘记密码")
                            navigator.navigate(
                                PasswordByFindScreenDestination(isPad, countryCode.value, phone.value)
                            )
                        },
                    color = colorResource(id = R.color.login_main_color),
                    fontSize = 14.sp
                )
            }

            // 登录按钮
            RoundedButton(
                stringResource(id = R.string.login_button),
                Modifier
                    .fillMaxWidth()
                    .padding(
                        top = if (!isPad && isLandscapeOrientation) {
                            (orientationHeight * 0.03f).coerceAtMost(20f).dp
                        } else {
                            // Example of the landscape gap above the button: 411 dp × 0.03 ≈ 12.3
                            // dp, with a limit of 20 dp.
                            28.dp
                        }
                    )
                    .height(if (isPad) 56.dp else 44.dp),
                if (!TextUtils.isEmpty(password.value) && !TextUtils.isEmpty(phone.value)) {
                    // The colour only signals whether both fields are filled; the click handler
                    // runs either way and checks the input itself.
                    colorResource(id = R.color.login_main_color)
                } else {
                    colorResource(id = R.color.login_button_disabled)
                },
                fontSize = 18.sp
            ) {
                // The checks run in a fixed order: empty phone, then invalid phone, then empty
                // password, then privacy consent. Each failure shows one toast and stops the
                // click.
                UMAnalyticsHelper.onEventGlobal("Login_Page", "登录按钮点击")
                if (TextUtils.isEmpty(phone.value)) {
                    RendavelToastUtils.showShortToast(context.getString(R.string.login_phone_empty_tip))
                    return@RoundedButton
                }
                if (!StringUtil.isPhoneNumber(phone.value)) {
                    RendavelToastUtils.showShortToast(context.getString(R.string.login_phone_invalid_tip))
                    return@RoundedButton
                }
                if (TextUtils.isEmpty(password.value)) {
                    RendavelToastUtils.showShortToast(context.getString(R.string.login_password_empty_tip))
                    return@RoundedButton
                }
                // Without consent, the protocol dialog's callback starts the login. It reads the
                // state values when the callback runs, not when the button was clicked.
                if (!isReadPrivacy.value) {
                    AgreeProtocolDialog(1, context as Activity) {
                        performLogin(
                            context,
                            viewModel,
                            countryCode.value,
                            phone.value,
                            password.value,
                            isSavedPassword.value
                        )
                    }.show()
                    return@RoundedButton
                }
                // All checks passed and consent is already given, so the login starts directly.
                performLogin(
                    context,
                    viewModel,
                    countryCode.value,
                    phone.value,
                    password.value,
                    isSavedPassword.value
                )
            }

            //验证码登录
            Text(
                text = stringResource(id = R.string.login_by_verify_code),
                modifier = Modifier
                    .padding(
                        top = if (!isPad && isLandscapeOrientation) {
                            (orientationHeight * 0.02f).coerceAtMost(12f).dp
                        } else {
                            20.dp
                        }
                    )
                    .align(Alignment.End)
                    .clickable {
                        // Verification-code login gets the same country code and phone as the
                        // forgot-password link.
                        navigator.navigate(
                            LoginByVerifyCodeScreenDestination(isPad, countryCode.value, phone.value)
                        )
                    },
                color = colorResource(id = R.color.login_secondary_text),
                fontSize = 12.sp
            )

            // 隐私政策协议
            PrivacyView(
                isReadPrivacy.value,
                { isReadPrivacy.value = !isReadPrivacy.value },
                "palfih-cn" == BaseApp.getAppFlavor(),
                Modifier
                    .padding(
                        top = if (!isPad && isLandscapeOrientation) {
                            (orientationHeight * 0.02f).coerceAtMost(12f).dp
                        } else {
                            // Below the privacy row, the landscape spacing is again 2% of the
                            // height with a 12 dp limit, the same as the verification-code link.
                            20.dp
                        }
                    )
                    .align(Alignment.CenterHorizontally)
            )

            // A scrolling column cannot fill the remaining height, so in landscape the reading
            // view follows a small spacer. Otherwise a full-height Box pins it to the bottom.
            if (!isPad && isLandscapeOrientation) {
                Spacer(modifier = Modifier.height((orientationHeight * 0.02f).coerceAtMost(12f).dp))
                ReadingLoginView(Modifier.height(44.dp), isReadPrivacy.value)
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    ReadingLoginView(Modifier.height(if (isPad) 56.dp else 44.dp), isReadPrivacy.value)
                }
            }
        }
    }
}

/**
 * Shared by the login button, the protocol dialog callback and LoginAccountClickListener. context
 * must be an Activity because the HUD and keyboard calls cast it.
 */
internal fun performLogin(
    context: Context,
    viewModel: LoginViewModel,
    countryCode: String,
    phone: String,
    password: String,
    isSavedPassword: Boolean
) {
    // The HUD stays up until LoginStateCollector dismisses it on LoginSuccess or Error. Any other
    // state leaves it showing.
    XCProgressHUD.show(context as Activity)
    AndroidPlatformUtil.hideKeyboardForActivity(context as Activity)

    // isSavedPassword goes along with the credentials, so the view model knows whether the
    // password is a stored value or typed text.
    viewModel.handleAction(
        LoginUIAction.PasswordLogin(
            countryCode,
            phone,
            password,
            isSavedPassword
        )
    )
}
