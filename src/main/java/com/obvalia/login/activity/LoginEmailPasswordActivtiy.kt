/*
 * Email-and-password login screen. initObserver subscribes to the view model's login result
 * LiveData, and each result goes to handleLoginResult. That method closes the progress HUD opened
 * on click, then either passes the data to the base class's handleLoginResponse or toasts the
 * error. Every edit in either input recomputes whether the login button is enabled. The click
 * handler checks the same two fields before it sends the request.
 */
package com.obvalia.login.activity

import android.text.TextUtils
import android.view.View
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.login.R
import com.obvalia.login.base.BaseLoginEmailActivtiy
import com.obvalia.login.databinding.LoginActivityEmailPasswordBinding
import com.obvalia.login.model.UserLoginTaskResult
import com.obvalia.login.view.OnTextChanged
import com.obvalia.login.viewmodel.LoginEmailViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import cn.cydevex.util.AndroidPlatformUtil
import com.obvalia.utils.StringUtil

open class LoginEmailPasswordActivtiy : BaseLoginEmailActivtiy<LoginEmailViewModel, LoginActivityEmailPasswordBinding>(), OnTextChanged {

    private val layoutResId = R.layout.login_activity_email_password

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initObserver() {
        mViewModel.userLoginTaskResultLiveData.observe(this) { result->
            handleLoginResult(result)
        }
    }

    override fun initViews() {
        mBindingView.vInputEmail.initInput()
        mBindingView.vInputEmail.setTextChanged(this)
        mBindingView.vInputPassword.initInput()
        mBindingView.vInputPassword.setOnTextChangedListener(this)
        mBindingView.vInputPassword.setLineColors(
            getColor(R.color.c_32d1ff),
            getColor(R.color.color_e6)
        )
        setupPrivacyText(mBindingView.textPrivacyPolicy)
        setupDebugInfo(mBindingView.textTitle)
    }

    override fun onTextChanged(text: String?) {
        // The button is enabled only when both email and password are non-empty.
        mBindingView.btnLogin.setEnabled(!TextUtils.isEmpty(mBindingView.vInputEmail.getEmail()) && !TextUtils.isEmpty(mBindingView.vInputPassword.getPassword()))
    }

    private fun handleLoginResult(result: UserLoginTaskResult){
        // The HUD is dismissed first on both outcomes, so the one opened in onLoginClick never
        // stays up.
        XCProgressHUD.dismiss(this)
        if (result.res) {
            handleLoginResponse(result.data)
        } else {
            RendavelToastUtils.showShortToast(result.errorMessage)
        }
    }

    @SensorsDataInstrumented
    private fun onLoginClick(view: View) {
        // Email is checked before password. Each failed check toasts, flags the field, records the
        // click and returns before the HUD appears, so no request is made.
        if (TextUtils.isEmpty(mBindingView.vInputEmail.getEmail())) {
            RendavelToastUtils.showShortToast(getString(R.string.text_email_invalid))
            mBindingView.vInputEmail.showInputError()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }

        if (TextUtils.isEmpty(mBindingView.vInputPassword.getPassword())) {
            RendavelToastUtils.showShortToast(getString(R.string.tips_input_password))
            mBindingView.vInputPassword.showInputError()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }

        // The keyboard is hidden and the HUD shown before the request; handleLoginResult closes
        // the HUD when the result arrives.
        AndroidPlatformUtil.hideSoftInput(this)
        XCProgressHUD.showWithMessage(this, getString(R.string.login_activity_logging))

        // The password passes through StringUtil.encode before reaching the view model, while the
        // email is sent as typed.
        mViewModel.tryEmailPasswordLogin(
            mBindingView.vInputEmail.getEmail(),
            StringUtil.encode(mBindingView.vInputPassword.getPassword())
        )
        // Every exit path, including both early returns, reports the click to the tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun registerListeners() {
        mBindingView.btnLogin.setOnClickListener { view -> onLoginClick(view) }
    }
}
