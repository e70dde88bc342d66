/*
 * Collects the login view model's states and turns them into effects on the UI and on storage,
 * using the same MutableState objects that the login screen edits. LoginSuccess saves the account
 * and sends a LoginSuccess action back to the view model. Error resets a stored password and shows
 * the message. Other state types match no branch and are ignored.
 */
package com.obvalia.junior_login.ui.screen

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.baselogic.utils.AccountSavingUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginUIStates
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.StringUtil
import kotlinx.coroutines.flow.FlowCollector

internal class LoginStateCollector(
    private val context: Context,
    private val accountSavingUtil: AccountSavingUtil,
    private val viewModel: LoginViewModel,
    private val countryCode: MutableState<String>,
    private val phone: MutableState<String>,
    private val isSavedPassword: MutableState<Boolean>,
    private val password: MutableState<String>
) : FlowCollector<LoginUIStates> {
    override suspend fun emit(value: LoginUIStates) {
        when {
            value is LoginUIStates.LoginSuccess -> {
                // A typed password is passed through md5Hex before saving, while a stored one is
                // saved unchanged. This relies on the screen clearing isSavedPassword whenever the
                // user edits the field.
                XCProgressHUD.dismiss(context as Activity)
                // 保存账号，未保存过的密码先加密
                accountSavingUtil.saveAccount(
                    countryCode.value, phone.value,
                    if (isSavedPassword.value) password.value else StringUtil.md5Hex(password.value)
                )
                //首次登录参数
                val param = Param()
                // The analytics parameter is sent with the "login" event before the success action
                // is sent back to the view model.
                param.put("isfirst", true)
                TKLog.logNamedParam("login", param)
                UMAnalyticsHelper.onEventGlobal("Login_Page", "手机号登录成功")
                //登录成功
                viewModel.handleAction(LoginUIAction.LoginSuccess)
            }
            value is LoginUIStates.Error -> {
                XCProgressHUD.dismiss(context as Activity)

                // Only a stored password is cleared on failure. This keeps a rejected stored value
                // from being retried, while a typed password stays for the user to correct.
                if (isSavedPassword.value) {
                    password.value = ""
                    isSavedPassword.value = false
                }
                RendavelToastUtils.showShortToast(value.msg)
                UMAnalyticsHelper.onEventGlobal("Login_Page", "帐号密码错误")
            }
        }
    }

}
