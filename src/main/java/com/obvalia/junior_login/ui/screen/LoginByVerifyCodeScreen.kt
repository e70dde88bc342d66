/*
 * Renders the phone-and-verification-code login screen and keeps its form in state holders. These
 * holders are created once per screen and passed by reference to small helpers, the account-list
 * listener and the view-model state collector. On first launch it prefills phone and country from
 * saved accounts or an IP lookup, then collects LoginViewModel states, which show the picture
 * code, start the countdown and dismiss the progress indicator. Button handlers validate input,
 * show a progress indicator and send LoginUIAction values to the view model; without privacy
 * consent, login waits for a protocol dialog.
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
import androidx.compose.foundation.layout.BoxScope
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
import androidx.compose.runtime.MutableState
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
import com.obvalia.compose.widget.RoundedButton
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior_login.R
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.junior_login.ui.dialog.AgreeProtocolDialog
import com.obvalia.junior_login.ui.dialog.LoginAccountListDlgHelper
import com.obvalia.junior_login.ui.screen.destinations.LoginByPasswordScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.RegisterScreenDestination
import com.obvalia.junior_login.ui.widget.InputPhoneNumberView
import com.obvalia.junior_login.ui.widget.InputPictureCodeView
import com.obvalia.junior_login.ui.widget.InputVerifyCodeView
import com.obvalia.junior_login.ui.widget.LoginTitleView
import com.obvalia.junior_login.ui.widget.PrivacyView
import com.obvalia.junior_login.ui.widget.ReadingLoginView
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.StringUtil

/**
 * True means hidden: the screen's effect keyed on this flag dismisses or shows the account dialog
 * whenever it changes.
 */
internal fun setAccountListHidden(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Reads the saved list once when the holder is created; afterwards only the account listener
 * changes it, setting it to false when the last account is removed.
 */
private fun createSavedAccountFlagState(util: AccountSavingUtil): MutableState<Boolean> {
    return mutableStateOf(util.getPhoneList().isNotEmpty())
}

private fun hasSavedAccounts(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setHasSavedAccounts(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun createVerifyCodeState(): MutableState<String> {
    return mutableStateOf("")
}

private fun getVerifyCode(state: MutableState<String>): String {
    return state.value
}

private fun setVerifyCode(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * A null argument becomes an empty string, so the phone field never holds null.
 */
private fun createStringState(value: String?): MutableState<String> {
    return mutableStateOf(value ?: "")
}

private fun createCountdownState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

private fun isCountdownStarted(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * The collector sets this to true after a code is sent, and a click on the request button resets
 * it to false first.
 */
internal fun setCountdownStarted(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun createAgreePrivacyState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

private fun isPrivacyAgreed(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setPrivacyAgreed(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun createPictureCodeState(): MutableState<String> {
    return mutableStateOf("")
}

/**
 * Every event is filed under the same Login_Page category; only the event name varies.
 */
internal fun trackEvent(event: String) {
    UMAnalyticsHelper.onEventGlobal("Login_Page", event)
}

private fun getPhoneNumber(state: MutableState<String>): String {
    return state.value
}

/**
 * Shows a blocking progress indicator, which the collector dismisses when the view model reports a
 * picture-code prompt, success or error. The context must be an Activity, or the cast throws
 * ClassCastException.
 */
private fun requestVerifyCode(
    context: Context,
    model: LoginViewModel,
    countryCode: String,
    phoneNumber: String,
    pictureCodeId: Long?,
    pictureCode: String,
) {
    XCProgressHUD.show(context as Activity)
    model.handleAction(
        LoginUIAction.GetRegisterVerifyCode(
            countryCode,
            phoneNumber,
            pictureCodeId,
            pictureCode,
        )
    )
}

private fun getPictureCode(state: MutableState<String>): String {
    return state.value
}

/**
 * Works like requestVerifyCode but also hides the soft keyboard before sending the login action.
 * verifyExtra carries the vType last received by the collector and stays empty until one arrives.
 */
private fun loginWithPhoneVerifyCode(
    context: Context,
    model: LoginViewModel,
    countryCode: String,
    phoneNumber: String,
    code: String,
    verifyExtra: String,
) {
    val activity = context as Activity
    XCProgressHUD.show(activity)
    AndroidPlatformUtil.hideKeyboardForActivity(activity)
    model.handleAction(
        LoginUIAction.PhoneVerifyCodeLogin(
            countryCode,
            phoneNumber,
            code,
            verifyExtra,
        )
    )
}

private fun setPictureCode(state: MutableState<String>, value: String) {
    state.value = value
}

private fun createPictureCodeUrlState(): MutableState<String> {
    return mutableStateOf("")
}

private fun getPictureCodeUrl(state: MutableState<String>): String {
    return state.value
}

internal fun setPictureCodeUrl(state: MutableState<String>, value: String) {
    state.value = value
}

private fun createShowPictureCodeState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

internal fun isPictureCodeShown(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setPictureCodeShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setPhoneNumber(state: MutableState<String>, phoneNumber: String) {
    state.value = phoneNumber
}

/**
 * Zero is the id sent while no picture code has been issued; onPictureCodeRefresh also resets it
 * to zero.
 */
private fun createZeroLongState(): MutableState<Long> {
    return mutableStateOf(0L)
}

internal fun getPictureCodeId(state: MutableState<Long>): Long {
    return state.value
}

internal fun setPictureCodeId(state: MutableState<Long>, value: Long) {
    state.value = value
}

/**
 * Tells the collector which toast to show when the server still demands a picture code: true after
 * a code request, false after a login attempt.
 */
private fun createRequestingState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

internal fun isRequestingVerifyCode(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setRequestingVerifyCode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun createVerifyExtraState(): MutableState<String> {
    return mutableStateOf("")
}

private fun getVerifyExtra(state: MutableState<String>): String {
    return state.value
}

internal fun setVerifyExtra(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * The result of CountryUtils.getCountryCode for the argument; if it is empty, the prefill effect
 * fills it later.
 */
private fun createCountryState(netCountryCode: String?): MutableState<String> {
    return mutableStateOf(CountryUtils.getCountryCode(netCountryCode))
}

private fun getCountryCode(state: MutableState<String>): String {
    return state.value
}

private fun onCountryCodeChanged(state: MutableState<String>, value: String) {
    setCountryCode(state, value)
}

private fun onPhoneNumberChanged(state: MutableState<String>, value: String) {
    setPhoneNumber(state, value)
}

private fun onAccountListHiddenChanged(state: MutableState<Boolean>, value: Boolean) {
    setAccountListHidden(state, value)
}

private fun onPictureCodeChanged(state: MutableState<String>, value: String) {
    setPictureCode(state, value)
}

/**
 * Requests a new code with the picture-code id cleared to 0, so a reply with a fresh id differs
 * from the stored value and the collector reloads the image. For example, a stored id of 5 becomes
 * 0, the reply carries 6, and the new URL is shown. The typed picture code is still sent.
 */
private fun onPictureCodeRefresh(
    context: Context,
    model: LoginViewModel,
    requesting: MutableState<Boolean>,
    pictureCodeId: MutableState<Long>,
    countryCode: MutableState<String>,
    phoneNumber: MutableState<String>,
    pictureCode: MutableState<String>,
) {
    setRequestingVerifyCode(requesting, true)
    setPictureCodeId(pictureCodeId, 0L)
    requestVerifyCode(
        context = context,
        model = model,
        countryCode = getCountryCode(countryCode),
        phoneNumber = getPhoneNumber(phoneNumber),
        pictureCodeId = getPictureCodeId(pictureCodeId),
        pictureCode = getPictureCode(pictureCode),
    )
}

/**
 * Drops any edit that would exceed maxLength instead of truncating it. With a limit of 4, typing a
 * fifth digit after 1234 leaves 1234, and pasting 123456 into an empty field leaves it empty.
 */
private fun onCodeInputChanged(maxLength: Int, state: MutableState<String>, value: String) {
    if (value.length <= maxLength) {
        setVerifyCode(state, value)
    }
}

private fun onRequestCodeClick(
    context: Context,
    model: LoginViewModel,
    countdown: MutableState<Boolean>,
    phoneNumber: MutableState<String>,
    showPictureCode: MutableState<Boolean>,
    pictureCode: MutableState<String>,
    requesting: MutableState<Boolean>,
    countryCode: MutableState<String>,
    pictureCodeId: MutableState<Long>,
) {
    // Cleared before validation, so the flag stays false even when a check below returns early;
    // the collector sets it to true again once a code is sent.
    setCountdownStarted(countdown, false)
    if (!StringUtil.isPhoneNumber(getPhoneNumber(phoneNumber))) {
        RendavelToastUtils.showShortToast(context.getString(R.string.phone_number_invalid))
        return
    }
    // Enforced only while the picture-code field is visible; an empty entry then blocks the
    // request.
    if (isPictureCodeShown(showPictureCode) && TextUtils.isEmpty(getPictureCode(pictureCode))) {
        RendavelToastUtils.showShortRes(R.string.input_picture_code)
        return
    }
    // Marks this as a code request, so a following picture-code prompt shows the
    // input_picture_code toast.
    setRequestingVerifyCode(requesting, true)
    requestVerifyCode(
        context = context,
        model = model,
        countryCode = getCountryCode(countryCode),
        phoneNumber = getPhoneNumber(phoneNumber),
        pictureCodeId = getPictureCodeId(pictureCodeId),
        pictureCode = getPictureCode(pictureCode),
    )
    trackEvent("点击「获取验证码」")
}

private fun onLoginClick(
    context: Context,
    model: LoginViewModel,
    phoneNumber: MutableState<String>,
    verifyCode: MutableState<String>,
    agreed: MutableState<Boolean>,
    countryCode: MutableState<String>,
    verifyExtra: MutableState<String>,
    requesting: MutableState<Boolean>,
) {
    trackEvent("登录按钮点击")
    // Checks run in order, and the first failure shows its toast and stops: empty phone, malformed
    // phone, empty code, then missing privacy consent.
    if (TextUtils.isEmpty(getPhoneNumber(phoneNumber))) {
        RendavelToastUtils.showShortToast(context.getString(R.string.input_phone_number))
        return
    }
    if (!StringUtil.isPhoneNumber(getPhoneNumber(phoneNumber))) {
        RendavelToastUtils.showShortToast(context.getString(R.string.phone_number_invalid))
        return
    }
    if (TextUtils.isEmpty(getVerifyCode(verifyCode))) {
        RendavelToastUtils.showShortToast(context.getString(R.string.input_verify_code))
        return
    }
    // Nothing is sent now; the dialog callback reads the state holders when it fires, so it uses
    // the values current at that moment.
    if (!isPrivacyAgreed(agreed)) {
        // Logs in once the user accepts the protocol in the dialog
        val dialog = AgreeProtocolDialog(1, context as Activity) {
            loginWithRegisteredPhone(
                context = context,
                model = model,
                countryCode = countryCode,
                phoneNumber = phoneNumber,
                verifyCode = verifyCode,
                verifyExtra = verifyExtra,
            )
        }
        dialog.show()
        return
    }
    // Set to false so that a picture-code prompt answering this login shows need_picture_code
    // instead of input_picture_code.
    setRequestingVerifyCode(requesting, false)
    loginWithPhoneVerifyCode(
        context = context,
        model = model,
        countryCode = getCountryCode(countryCode),
        phoneNumber = getPhoneNumber(phoneNumber),
        code = getVerifyCode(verifyCode),
        verifyExtra = getVerifyExtra(verifyExtra),
    )
}

private fun loginWithRegisteredPhone(
    context: Context,
    model: LoginViewModel,
    countryCode: MutableState<String>,
    phoneNumber: MutableState<String>,
    verifyCode: MutableState<String>,
    verifyExtra: MutableState<String>,
) {
    loginWithPhoneVerifyCode(
        context = context,
        model = model,
        countryCode = getCountryCode(countryCode),
        phoneNumber = getPhoneNumber(phoneNumber),
        code = getVerifyCode(verifyCode),
        verifyExtra = getVerifyExtra(verifyExtra),
    )
}

/**
 * Hands the current country code and phone to the password screen, so the user does not retype
 * them.
 */
private fun onPasswordLoginClick(
    navigator: DestinationsNavigator,
    inWallpaperOrSplitScreen: Boolean,
    navigateTo: Int,
    countryCode: MutableState<String>,
    phoneNumber: MutableState<String>,
) {
    trackEvent("点击「密码登录」")
    navigator.navigate(
        LoginByPasswordScreenDestination(
            inWallpaperOrSplitScreen,
            getCountryCode(countryCode),
            getPhoneNumber(phoneNumber),
            navigateTo,
        )
    )
}

/**
 * Inverts the stored flag on each call.
 */
private fun togglePrivacyAgreed(state: MutableState<Boolean>, value: Boolean) {
    setPrivacyAgreed(state, !isPrivacyAgreed(state))
}

internal fun setCountryCode(state: MutableState<String>, value: String) {
    state.value = value
}

@Composable
fun LoginByVerifyCodeScreen(
    navigator: DestinationsNavigator,
    inWallpaperOrSplitScreen: Boolean = false,
    netCountryCode: String? = "",
    phoneNumber: String? = "",
    navigateTo: Int = 0
) {
    val context = LocalContext.current
    // Landscape counts as compact and switches the form to a scrolling column with spacing scaled
    // to screen height.
    val isCompact = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val screenHeight = LocalConfiguration.current.screenHeightDp
    val model: LoginViewModel = viewModel()
    val savedAccountsUtil = remember { AccountSavingUtil.getInstance() }

    // rememberSaveable keeps these form values across configuration changes such as rotation.
    val phoneNumberState = rememberSaveable { createStringState(phoneNumber) }
    val countryCodeState = rememberSaveable { createCountryState(netCountryCode) }
    // Plain remember: after recreation the list starts hidden again, since true means hidden.
    val accountListHiddenState = remember { mutableStateOf(true) }
    val savedAccountsState = rememberSaveable { createSavedAccountFlagState(savedAccountsUtil) }
    val verifyCodeState = rememberSaveable { createVerifyCodeState() }
    val countdownState = rememberSaveable { createCountdownState() }
    // Privacy is pre-agreed only for the "palfih-global" flavor; every other flavor starts
    // unchecked and needs explicit consent. A value restored after recreation is kept.
    val agreePrivacyState = rememberSaveable {
        createAgreePrivacyState().also { setPrivacyAgreed(it, "palfih-global" == BaseApp.getAppFlavor()) }
    }
    val pictureCodeState = rememberSaveable { createPictureCodeState() }
    val pictureCodeUrlState = rememberSaveable { createPictureCodeUrlState() }
    val showPictureCodeState = rememberSaveable { createShowPictureCodeState() }
    val pictureCodeIdState = rememberSaveable { createZeroLongState() }
    val requestingState = rememberSaveable { createRequestingState() }
    val verifyExtraState = rememberSaveable { createVerifyExtraState() }

    // Runs once when the screen enters composition. The prefill happens only when the country or
    // phone is empty. With a saved list and an empty phone, the first saved account fills both
    // fields. Otherwise, for example when a phone is passed in but no country, the country comes
    // from an IP lookup and is kept only if non-empty.
    LaunchedEffect(Unit) {
        if (TextUtils.isEmpty(getCountryCode(countryCodeState)) || TextUtils.isEmpty(
                getPhoneNumber(
                    phoneNumberState
                )
            )
        ) {
            val savedAccounts = savedAccountsUtil.getPhoneList()
            if (savedAccounts.isNotEmpty() && TextUtils.isEmpty(getPhoneNumber(phoneNumberState))) {
                setPhoneNumber(
                    phoneNumberState,
                    savedAccountsUtil.getPhoneList()[0] as String
                )
                setCountryCode(
                    countryCodeState,
                    CountryUtils.getCountryCode(
                        savedAccountsUtil.getAccountName(
                            getPhoneNumber(
                                phoneNumberState
                            )
                        )
                    )
                )
            } else {
                AreaByIPHelper.requestArea { area ->
                    if (!TextUtils.isEmpty(area)) {
                        setCountryCode(countryCodeState, area)
                    }
                }
            }
        }

        // The collector writes into the holders listed here. The prefill comes before this call
        // because collect suspends the coroutine until the flow finishes.
        model.getStateFlow().collect(
            LoginStateCollector(
                context = context,
                model = model,
                state = verifyExtraState,
                state1 = showPictureCodeState,
                state2 = pictureCodeIdState,
                state3 = pictureCodeUrlState,
                state4 = countdownState,
                state5 = requestingState,
            )
        )
    }

    // Re-runs each time the hidden flag flips: true dismisses any open account dialog, false opens
    // it with a listener that writes the choice back into these holders. Both paths hide the
    // keyboard first. It also runs once on entry with the list hidden, where ?. skips dismissal if
    // no helper instance exists.
    LaunchedEffect(isAccountListHidden(accountListHiddenState)) {
        if (isAccountListHidden(accountListHiddenState)) {
            AndroidPlatformUtil.hideKeyboardForActivity(context as Activity)
            LoginAccountListDlgHelper.instance
                ?.dismissDialog()
        } else {
            AndroidPlatformUtil.hideKeyboardForActivity(context as Activity)
            LoginAccountListDlgHelper.show(
                context,
                LoginAccountSelectListener(
                    util = savedAccountsUtil,
                    state = accountListHiddenState,
                    state1 = savedAccountsState,
                    state2 = phoneNumberState,
                    state3 = countryCodeState,
                ),
                savedAccountsUtil.getPhoneList() as ArrayList<String>,
                PadManager.getInstance().isPadMode()
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(
                color = colorResource(R.color.login_background)
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        NavigationBar(
            title = "",
            showBackIcon = false,
            rightContent = {
                RegisterNavigation(
                    navigator = navigator,
                    inWallpaperOrSplitScreen = inWallpaperOrSplitScreen
                )
            }
        )
        // Width is 305dp only in portrait outside wallpaper or split-screen mode, and 440dp
        // otherwise. Bottom padding in compact mode is 2% of screen height capped at 16dp, so a
        // screen 400dp high gets 8dp and one 1000dp high gets 16dp.
        Column(
            modifier = Modifier
                .width(
                    if (!inWallpaperOrSplitScreen && !isCompact) {
                        305.dp
                    } else {
                        440.dp
                    }
                )
                .padding(bottom = if (!inWallpaperOrSplitScreen && isCompact) { (screenHeight * 0.02f).coerceAtMost(16f).dp } else { 30.dp })
                .then(
                    if (!inWallpaperOrSplitScreen && isCompact) {
                        Modifier.verticalScroll(rememberScrollState())
                    } else {
                        Modifier.fillMaxHeight()
                    }
                )
        ) {
            LoginTitleView(
                stringResource(R.string.verify_code_login),
                Modifier.align(if (inWallpaperOrSplitScreen) Alignment.CenterHorizontally else Alignment.Start)
            )
            // onDropdownClick writes the flag that the account-list effect watches, so toggling it
            // opens or closes the dialog.
            InputPhoneNumberView(
                getCountryCode(countryCodeState),
                { onCountryCodeChanged(countryCodeState, it) },
                getPhoneNumber(phoneNumberState),
                { onPhoneNumberChanged(phoneNumberState, it) },
                isDropdownExpanded = isAccountListHidden(accountListHiddenState),
                onDropdownClick = { onAccountListHiddenChanged(accountListHiddenState, it) },
                modifier = Modifier.padding(
                    top = if (inWallpaperOrSplitScreen) { 80.dp } else {
                        if (isCompact) (screenHeight * 0.03f).coerceAtMost(24f).dp else 60.dp
                    }
                ),
                showDropdown = hasSavedAccounts(savedAccountsState),
            )
            // Shown only after the collector reports that the server needs a picture code.
            if (isPictureCodeShown(showPictureCodeState)) {
                InputPictureCodeView(
                    Modifier.padding(top = 6.dp),
                    getPictureCodeUrl(pictureCodeUrlState),
                    getPictureCode(pictureCodeState),
                    { onPictureCodeChanged(pictureCodeState, it) },
                    { onPictureCodeRefresh(context, model, requestingState, pictureCodeIdState, countryCodeState, phoneNumberState, pictureCodeState) }
                )
            }
            // onCodeInputChanged caps code input at 4 characters.
            InputVerifyCodeView(
                Modifier.padding(top = 6.dp),
                getVerifyCode(verifyCodeState),
                { onCodeInputChanged(4, verifyCodeState, it) },
                isCountdownStarted(countdownState),
                { onRequestCodeClick(context, model, countdownState, phoneNumberState, showPictureCodeState, pictureCodeState, requestingState, countryCodeState, pictureCodeIdState) }
            )
            // The color only signals that phone and code are non-empty; the click always reaches
            // onLoginClick, which repeats those checks.
            RoundedButton(
                stringResource(R.string.login),
                Modifier
                    .fillMaxWidth()
                    .padding(top = if (!inWallpaperOrSplitScreen && isCompact) (screenHeight * 0.03f).coerceAtMost(20f).dp else 28.dp)
                    .height(if (inWallpaperOrSplitScreen) 56.dp else 44.dp),
                if (getVerifyCode(verifyCodeState).isNotEmpty() && getPhoneNumber(phoneNumberState).isNotEmpty()
                ) {
                    colorResource(R.color.button_enabled)
                } else {
                    colorResource(R.color.button_disabled)
                },
                fontSize = 18.sp,
                onClick = {
                    onLoginClick(
                        context = context,
                        model = model,
                        phoneNumber = phoneNumberState,
                        verifyCode = verifyCodeState,
                        agreed = agreePrivacyState,
                        countryCode = countryCodeState,
                        verifyExtra = verifyExtraState,
                        requesting = requestingState
                    )
                }
            )
            // In compact mode the gap above this link is 2% of screen height capped at 12dp, and
            // 20dp otherwise.
            Text(
                text = stringResource(R.string.password_login),
                modifier = Modifier
                    .padding(top = if (!inWallpaperOrSplitScreen && isCompact) (screenHeight * 0.02f).coerceAtMost(12f).dp else 20.dp)
                    .align(Alignment.End)
                    .clickable {
                        onPasswordLoginClick(
                            navigator = navigator,
                            inWallpaperOrSplitScreen = inWallpaperOrSplitScreen,
                            navigateTo = navigateTo,
                            countryCode = countryCodeState,
                            phoneNumber = phoneNumberState
                        )
                    },
                color = colorResource(R.color.password_login_text),
                fontSize = 12.sp
            )
            // The third argument is true only for the palfih-cn flavor.
            PrivacyView(
                isPrivacyAgreed(agreePrivacyState),
                { togglePrivacyAgreed(agreePrivacyState, it) },
                "palfih-cn" == BaseApp.getAppFlavor(),
                Modifier
                    .padding(top = if (!inWallpaperOrSplitScreen && isCompact) (screenHeight * 0.02f).coerceAtMost(12f).dp else 20.dp)
                    .align(Alignment.CenterHorizontally)
            )
            // In compact mode the reading view follows a small spacer inside the scroll; otherwise
            // a filling Box pins it to the bottom of the column.
            if (!inWallpaperOrSplitScreen && isCompact) {
                Spacer(Modifier.height((screenHeight * 0.02f).coerceAtMost(12f).dp))
                ReadingLoginView(
                    Modifier.height(44.dp),
                    isPrivacyAgreed(agreePrivacyState)
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    ReadingLoginView(
                        Modifier.height(
                            if (inWallpaperOrSplitScreen) 56.dp else 44.dp
                        ),
                        isPrivacyAgreed(agreePrivacyState)
                    )
                }
            }
        }
    }
}

/**
 * A click on this top-bar register link shows no ripple because indication is null, and it
 * forwards the wallpaper flag to the register screen.
 */
@Composable
private fun BoxScope.RegisterNavigation(navigator: DestinationsNavigator, inWallpaperOrSplitScreen: Boolean) {
    Text(
        text = stringResource(R.string.register),
        modifier = Modifier
            .padding(start = 18.dp, end = 18.dp)
            .align(Alignment.CenterEnd)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                navigator.navigate(
                    RegisterScreenDestination(
                        inWallpaperOrSplitScreen
                    )
                )
            },
        color = Color.Black,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}

private fun isAccountListHidden(state: MutableState<Boolean>): Boolean {
    return state.value
}
