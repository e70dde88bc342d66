/*
 * Shows the reset-password step where the user enters a phone number, then asks LoginViewModel for
 * a verify code and moves to the code-entry screen. Country code and phone live in saveable
 * Compose state that the input widget edits. The next-step handler checks the phone, shows a
 * progress HUD and sends a GetVerifyCode action of type kResetPassword. A LaunchedEffect collects
 * the view model's state flow: ShowPictureCode hides the HUD and navigates on with the current
 * input and picture-code data, and Error hides the HUD and shows the message. Sizes and paddings
 * change with the tablet flag and landscape orientation.
 */
package com.obvalia.junior_login.ui.screen

import android.app.Activity
import android.content.res.Configuration
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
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
import cn.cydevex.ui.widget.XCProgressHUD
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.obvalia.account.entity.KVerifyCodeType
import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.RoundedButton
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior_login.R
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginUIStates
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.junior_login.ui.screen.destinations.PasswordInputVerifyCodeScreenDestination
import com.obvalia.junior_login.ui.widget.InputPhoneNumberView
import com.obvalia.junior_login.ui.widget.LoginTitleView
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.StringUtil

@Destination
@Composable
fun PasswordByFindScreen(
    navigator: DestinationsNavigator,
    isTablet: Boolean,
    defultCountryCode: String,
    defultPhone: String,
) {
    // The country code is derived from defultCountryCode through CountryUtils.getCountryCode.
    // rememberSaveable keeps both values across configuration changes such as rotation, so the
    // defaults are read only on the first composition.
    var countryCode by rememberSaveable { mutableStateOf(CountryUtils.getCountryCode(defultCountryCode)) }
    var phone by rememberSaveable { mutableStateOf(defultPhone) }
    // viewModel() returns the LoginViewModel scoped to the current ViewModelStoreOwner. Actions go
    // to this instance, and the states collected below come from it.
    val viewModel: LoginViewModel = viewModel()
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Reading LocalConfiguration makes these values update on rotation, which recomposes the
    // layout paddings below.
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val screenHeightDp = configuration.screenHeightDp

    // The Unit key starts collection once when the screen enters composition and cancels it when
    // the screen leaves. Recomposition does not restart it.
    LaunchedEffect(Unit) {
        viewModel.getStateFlow().collect { state ->
            when (state) {
                is LoginUIStates.ShowPictureCode -> {
                    // The cast requires LocalContext to be an Activity; any other context type
                    // would throw ClassCastException.
                    XCProgressHUD.dismiss(context as Activity)
                    // phone and countryCode are delegated state, so reading them here gives the
                    // values at the moment the state arrives, not the values when the effect
                    // started.
                    navigator.navigate(
                        PasswordInputVerifyCodeScreenDestination(
                            isPad = isTablet,
                            phone = phone,
                            countryCode = countryCode,
                            defultNeedPictureCode = state.needPictureCode,
                            defultPictureCodeUrl = state.pictureCodeUrl,
                            defultPictureCodeId = state.pictureCodeId,
                            verifyCodeType = KVerifyCodeType.kResetPassword,
                        )
                    )
                }

                is LoginUIStates.Error -> {
                    // The HUD shown in onNextStepClicked is hidden only here or on
                    // ShowPictureCode. Without this call a failed request would leave the loader
                    // on screen.
                    XCProgressHUD.dismiss(context as Activity)
                    RendavelToastUtils.showShortToast(state.msg)
                }

                else -> {}
            }
        }
    }

    // Checks run in order, empty first and then format. Each failure shows a toast and returns
    // before the HUD is shown or any action is sent.
    fun onNextStepClicked() {
        UMAnalyticsHelper.onEventGlobal("Login_Page", "点击下一步")

        if (TextUtils.isEmpty(phone)) {
            RendavelToastUtils.showShortToast(context.getString(R.string.phone_empty_toast))
            return
        }

        if (!StringUtil.isPhoneNumber(phone)) {
            RendavelToastUtils.showShortToast(context.getString(R.string.phone_invalid_toast))
            return
        }

        // The HUD must be shown before dispatching so it covers the request until the collector
        // above dismisses it.
        XCProgressHUD.show(context as Activity)
        viewModel.handleAction(
            LoginUIAction.GetVerifyCode(
                countryCode,
                phone,
                KVerifyCodeType.kResetPassword,
                0L,
                ""
            )
        )
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.login_background)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The back callback receives an Int, and only 0 triggers navigateUp; any other value is
        // ignored.
        NavigationBar(
            title = "",
            showBackIcon = true,
            onBackClick = {
                if (it == 0) {
                    navigator.navigateUp()
                }
            }
        )

        // The width is 440dp on a tablet or in landscape and 305dp otherwise. In phone landscape
        // the bottom padding is 2% of the screen height capped at 16dp: 360dp gives 7.2dp, and
        // 1000dp gives 20 capped to 16dp.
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
                    bottom = if (isTablet || !isLandscape) {
                        30.dp
                    } else {
                        (0.02f * screenHeightDp).coerceAtMost(16f).dp
                    }
                )
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
        ) {
            // The title is centered on a tablet and start-aligned otherwise. In phone landscape
            // its top padding is 2% of the height, so 500dp gives 10dp.
            LoginTitleView(
                title = stringResource(R.string.password_find_title),
                modifier = Modifier
                    .padding(
                        top = if (isTablet) {
                            100.dp
                        } else if (isLandscape) {
                            (0.02f * screenHeightDp).coerceAtMost(16f).dp
                        } else {
                            28.dp
                        }
                    )
                    .align(if (isTablet) Alignment.CenterHorizontally else Alignment.Start)
            )

            // In phone landscape the top padding is 4% of the height capped at 24dp. For example,
            // 360dp gives 14.4dp, and the cap is reached at 600dp.
            InputPhoneNumberView(
                countryCode = countryCode,
                onCountryCodeChange = { countryCode = it },
                phone = phone,
                onPhoneChange = { phone = it },
                modifier = Modifier.padding(
                    top = if (isTablet) {
                        100.dp
                    } else if (isLandscape) {
                        (0.04f * screenHeightDp).coerceAtMost(24f).dp
                    } else {
                        60.dp
                    }
                ),
            )

            Text(
                modifier = Modifier
                    .padding(top = 4.dp),
                text = stringResource(R.string.phone_input_tip),
                color = colorResource(R.color.tip_text_color),
                fontSize = 12.sp,
            )
            // The color reflects only emptiness. A non-empty but malformed number still looks
            // enabled and is rejected by the format check in onNextStepClicked.
            val isInputBlank = phone.isEmpty()
            val buttonBackground = if (isInputBlank) {
                colorResource(R.color.button_disabled)
            } else {
                colorResource(R.color.button_enabled)
            }
            // The button is 56dp high on a tablet and 44dp otherwise. In phone landscape its top
            // padding is 3% of the height capped at 20dp, so 400dp gives 12dp.
            RoundedButton(
                title = stringResource(R.string.next_step),
                modifier = Modifier
                    .padding(
                        top = if (isTablet || !isLandscape) {
                            28.dp
                        } else {
                            (0.03f * screenHeightDp).coerceAtMost(20f).dp
                        }
                    )
                    .fillMaxWidth()
                    .height(if (isTablet) 56.dp else 44.dp),
                backgroundColor = buttonBackground,
                fontSize = 18.sp,
                onClick = { onNextStepClicked() }
            )
        }
    }
}
