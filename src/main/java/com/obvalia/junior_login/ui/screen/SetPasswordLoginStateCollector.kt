/*
 * Builds the FlowCollector that reacts to LoginViewModel states for the password-setting screen.
 * On LoginSuccess it closes the progress HUD, shows a toast, saves the account and sends
 * LoginSuccess back to the model. On Error it closes the HUD and shows the message or a generic
 * failure. It ignores all other states.
 */
package com.obvalia.junior_login.ui.screen

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.compose.runtime.MutableState
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.baselogic.utils.AccountSavingUtil
import com.obvalia.junior_login.R
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginUIStates
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.StringUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * passwordState is the screen's live state, so the value saved on success is whatever the field
 * holds when the state is emitted.
 */
internal fun LoginStateCollector(
    context: Context,
    countryCode: String,
    phone: String,
    model: LoginViewModel,
    accountLazy: Lazy<AccountSavingUtil>,
    passwordState: MutableState<String>
): FlowCollector<LoginUIStates> = object : FlowCollector<LoginUIStates> {
    override suspend fun emit(value: LoginUIStates) {
        handleLoginState(value)
    }

    private suspend fun handleLoginState(
        states: LoginUIStates
    ) {
        if (states is LoginUIStates.LoginSuccess) {
            XCProgressHUD.dismiss(context as Activity)
            RendavelToastUtils.showLongRes(R.string.login_success)
            // The password goes through StringUtil.getMd5Short before saving, and the Lazy is
            // resolved only here.
            accountLazy.value.saveAccount(
                countryCode,
                phone,
                StringUtil.getMd5Short(passwordState.value)
            )
            // Sends the action back into the same model after saving, so the account is stored
            // before that action is handled.
            model.handleAction(
                LoginUIAction.LoginSuccess
            )
        } else if (states is LoginUIStates.Error) {
            XCProgressHUD.dismiss(context as Activity)

            // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the
            // login_failed string.
            if (TextUtils.isEmpty(states.msg)) {
                RendavelToastUtils.showLongRes(R.string.login_failed)
            } else {
                RendavelToastUtils.showLongToast(states.msg)
            }
        }
    }
}
