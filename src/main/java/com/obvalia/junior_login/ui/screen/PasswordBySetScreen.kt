/*
 * A password-setting screen, shown after a phone number is verified, builds its layout from device
 * form and orientation and keeps the typed password in remembered state. The UI style controller
 * picks the password strategy and the hint text. A collector launched once listens to the shared
 * LoginViewModel state flow and gets the same password state. On confirm, the password is checked
 * against the strategy; if it passes, a progress HUD opens and a SetNewPassword action goes to the
 * view model. The collector then closes the HUD, shows the result and saves the account on
 * success.
 */
package com.obvalia.junior_login.ui.screen

import androidx.compose.ui.graphics.Color
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.cydevex.ui.widget.XCProgressHUD
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.utils.AccountSavingUtil
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.RoundedButton
import com.obvalia.junior_login.R
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.junior_login.ui.widget.InputPasswordView
import com.obvalia.junior_login.ui.widget.LoginTitleView
import com.obvalia.talk.baseservice.passwd.ComplexPasswdStrategy
import com.obvalia.talk.baseservice.passwd.IPasswdStrategy
import com.obvalia.talk.baseservice.passwd.SimplePasswdStrategy
import com.obvalia.talk.baseservice.util.PasswordUtil

@Composable
fun PasswordBySetScreen(
    navigator: DestinationsNavigator,
    isTablet: Boolean,
    countryCode: String,
    phone: String,
    verifyCode: String?,
) {
    val context = LocalContext.current
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val screenHeight = LocalConfiguration.current.screenHeightDp
    val password = remember { mutableStateOf("") }
    // checkNotNull throws IllegalStateException with this message when no owner is provided; the
    // view model below is scoped to this owner, so other screens under the same owner get the same
    // LoginViewModel instance.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val loginViewModel = viewModel<LoginViewModel>(viewModelStoreOwner)
    //密码强度判断
    val passwordStrategy by lazy {
        // Style two gets SimplePasswdStrategy, any other style ComplexPasswdStrategy; the same
        // strategy supplies the input placeholder and is the rule PasswordUtil.checkPassword
        // applies on confirm.
        createPasswdStrategy(context)
    }
    val accountUtil = lazy {
        // Kept as a Lazy object rather than a delegate so it can be passed to the collector, which
        // reads the value and gets the AccountSavingUtil instance only when a LoginSuccess state
        // arrives.
        createAccountSavingUtil()
    }
    val hintDescription by lazy {
        // Empty under style two, so the Text below renders nothing there.
        getPasswordHint(context)
    }

    // Keyed on Unit, so collection starts once when the screen enters composition and stays
    // suspended until it leaves; the collector reads password.value at emit time, so it sees the
    // latest typed text.
    LaunchedEffect(Unit) {
        loginViewModel.getStateFlow().collect(
            LoginStateCollector(
                context = context,
                countryCode = countryCode,
                phone = phone,
                model = loginViewModel,
                accountLazy = accountUtil,
                passwordState = password
            )
        )
    }
    Column(
        Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(R.color.page_background)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        NavigationBar(
            title = "",
            backgroundColor = Color.Transparent
        )
        // The form is 440dp wide on tablets or in landscape, otherwise 305dp; only phone landscape
        // scrolls and scales its bottom padding to 2% of screen height capped at 16dp, e.g. 360dp
        // height gives 7.2dp and 1000dp gives 16dp.
        Column(
            Modifier
                .width(
                    if (isTablet || isLandscape) {
                        440.dp
                    } else {
                        305.dp
                    }
                )
                .padding(
                    bottom = if (!isTablet && isLandscape) {
                        (screenHeight * 0.02f).coerceAtMost(16f).dp
                    } else {
                        30.dp
                    }
                )
                .fillMaxHeight()
                .then(
                    if (!isTablet && isLandscape) Modifier.verticalScroll(rememberScrollState())
                    else Modifier
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Phone landscape uses the same capped 2% top gap, while tablets get 100dp and a
            // centred title instead of start alignment.
            LoginTitleView(
                title = stringResource(R.string.set_password_title),
                modifier = Modifier
                    .padding(
                        top = if (isTablet) {
                            100.dp
                        } else if (isLandscape) {
                            (screenHeight * 0.02f).coerceAtMost(16f).dp
                        } else {
                            28.dp
                        }
                    )
                    .align(if (isTablet) Alignment.CenterHorizontally else Alignment.Start)
            )
            Text(
                hintDescription,
                color = colorResource(R.color.hint_text),
                fontSize = 14.sp,
                modifier = Modifier.padding(top = 8.dp)
            )
            // Phone landscape gap is 4% of screen height capped at 24dp, e.g. 400dp height gives
            // 16dp, and 600dp or more gives 24dp.
            InputPasswordView(
                modifier = Modifier.padding(
                    top = if (isTablet) {
                        100.dp
                    } else if (isLandscape) {
                        (screenHeight * 0.04f).coerceAtMost(24f).dp
                    } else {
                        60.dp
                    }
                ),
                password = password.value,
                onPasswordChange = {
                    password.value = it
                },
                placeholder = passwordStrategy.getHint(context)
            )
            // Phone landscape top gap is 3% of height capped at 20dp, e.g. 500dp height gives
            // 15dp.
            RoundedButton(
                stringResource(R.string.confirm),
                Modifier
                    .fillMaxWidth()
                    .padding(
                        top = if (!isTablet && isLandscape) {
                            (screenHeight * 0.03f).coerceAtMost(20f).dp
                        } else {
                            28.dp
                        }
                    )
                    .height(
                        if (isTablet) 56.dp else 44.dp
                    ),
                backgroundColor = if (TextUtils.isEmpty(password.value)) {
                    // Only the colour depends on emptiness; the click handler does its own check
                    // through PasswordUtil regardless of this colour.
                    colorResource(R.color.button_disabled)
                } else {
                    colorResource(R.color.button_enabled)
                },
                fontSize = 18.sp,
                onClick = {
                    if (PasswordUtil.checkPassword(
                            passwordStrategy,
                            password.value,
                            false
                        )
                    ) {
                        //showProgress
                        XCProgressHUD.show(context as Activity)
                        // verifyCode is passed through as given and may be null; the HUD opened
                        // just above is dismissed by the collector on LoginSuccess or Error.
                        loginViewModel.handleAction(
                            LoginUIAction.SetNewPassword(
                                countryCode,
                                phone,
                                verifyCode,
                                password.value
                            )
                        )
                    }
                }
            )
        }
    }
}

/**
 * Returns the password rule hint resource except under style two.
 */
private fun getPasswordHint(
    context: Context
) = if (UIStyleController.isStyleTwo()) {
    ""
} else {
    context.getString(R.string.password_rule_hint)
}

/**
 * Each strategy is built with its own tip string from resources.
 */
private fun createPasswdStrategy(
    context: Context
): IPasswdStrategy = if (UIStyleController.isStyleTwo()) {
    SimplePasswdStrategy(context.getString(R.string.simple_password_tip))
} else {
    ComplexPasswdStrategy(context.getString(R.string.complex_password_tip))
}

/**
 * Wrapped in a function so the screen can defer the call behind lazy.
 */
private fun createAccountSavingUtil() = AccountSavingUtil.getInstance()
