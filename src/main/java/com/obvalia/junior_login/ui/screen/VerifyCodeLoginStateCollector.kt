/*
 * Builds the flow collector that turns LoginViewModel states into screen updates through the state
 * holders the verification-code screen passes in. Each handled state dismisses the progress
 * indicator that a request showed. A picture-code prompt updates vType, the picture code and the
 * countdown; success sets a preference for new accounts and forwards LoginSuccess to the model; an
 * error shows a toast.
 */
package com.obvalia.junior_login.ui.screen

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.compose.runtime.MutableState
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.junior_login.R
import com.obvalia.junior_login.data.LoginUIAction
import com.obvalia.junior_login.data.LoginUIStates
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.storage.AppKeyValueStore
import kotlinx.coroutines.flow.FlowCollector

internal fun LoginStateCollector(
    context: Context,
    model: LoginViewModel,
    state: MutableState<String>,
    state1: MutableState<Boolean>,
    state2: MutableState<Long>,
    state3: MutableState<String>,
    state4: MutableState<Boolean>,
    state5: MutableState<Boolean>
): FlowCollector<LoginUIStates> = object : FlowCollector<LoginUIStates> {

    override suspend fun emit(value: LoginUIStates) {
        if (value is LoginUIStates.ShowPictureCode) {
            XCProgressHUD.dismiss(context as Activity)
            setVerifyExtra(state, value.vType ?: "")

            // Show the picture code, or reload it when the server sent a new one
            if ((!isPictureCodeShown(state1) && value.needPictureCode) ||
                (isPictureCodeShown(state1) && value.needPictureCode && getPictureCodeId(state2) != value.pictureCodeId)
            ) {
                // For example, a stored id of 5 and a reply id of 7 reload the image, while a
                // repeated id of 5 leaves it as it is.
                setPictureCodeShown(state1, true)
                setPictureCodeId(state2, value.pictureCodeId)
                setPictureCodeUrl(state3, value.pictureCodeUrl)
            }

            // A reply without a picture code means the code was sent, so the countdown starts;
            // otherwise the toast depends on whether the last action was a code request.
            if (!value.needPictureCode) {
                setCountdownStarted(state4, true)
            } else if (isRequestingVerifyCode(state5)) {
                RendavelToastUtils.showShortRes(R.string.input_picture_code)
            } else {
                RendavelToastUtils.showShortRes(R.string.need_picture_code)
            }
        } else if (value is LoginUIStates.LoginSuccess) {
            val data = value.data
            // Only an explicit isnew value of true in the response sets the auto_password
            // preference; missing data or a missing key leaves it untouched.
            if (data != null && data.optBoolean("isnew", false)) {
                AppKeyValueStore.putBoolean("auto_password", true)
            }

            XCProgressHUD.dismiss(context as Activity)
            model.handleAction(LoginUIAction.LoginSuccess)
            trackEvent("验证码登录成功")
        } else if (value is LoginUIStates.Error) {
            XCProgressHUD.dismiss(context as Activity)

            if (TextUtils.isEmpty(value.msg)) {
                RendavelToastUtils.showShortRes(R.string.login_error)
            } else {
                RendavelToastUtils.showShortToast(value.msg)
            }

            trackEvent("验证码错误")
        }
    }
}
