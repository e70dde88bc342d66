/*
 * Email login screen that signs in with an emailed verification code, sometimes gated by a picture
 * code. Sending a code calls sendEmailVerifyCode. Its reply arrives through verifyCodeLiveData and
 * either starts the resend countdown or shows and refreshes the picture-code input. Verifying
 * calls tryEmailVerifyCodeLogin, and its reply arrives through loginResultLiveData to complete the
 * login or toast an error. needPictureCode, pictureCodeId, isSendRequested and vType carry state
 * from one server reply into the next request, so the click handlers and result handlers all share
 * them.
 */
package com.obvalia.login.activity

import android.text.TextUtils
import android.view.View
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.login.R
import com.obvalia.login.base.BaseLoginEmailActivtiy
import com.obvalia.login.databinding.LoginActivityEmailVerifyBinding
import com.obvalia.login.model.LoginResultModel
import com.obvalia.login.model.VerifyCodeModel
import com.obvalia.login.view.OnTextChanged
import com.obvalia.login.viewmodel.LoginEmailViewModel
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import cn.cydevex.util.AndroidPlatformUtil

open class LoginEmailVerifyCodeActivtiy : BaseLoginEmailActivtiy<LoginEmailViewModel, LoginActivityEmailVerifyBinding>(), OnTextChanged {

    /**
     * Becomes true once a send reply asks for a picture code. It gates both the verify button and
     * the send click.
     */
    private var needPictureCode = false
    /**
     * Id of the picture code currently shown, sent with each code request. A manual refresh resets
     * it to zero.
     */
    private var pictureCodeId: Long = 0
    private var pictureUrl: String? = null
    /**
     * True after a send or picture refresh and false after a verify click. It decides which toast
     * explains a reply that needs a picture code.
     */
    private var isSendRequested = false
    /**
     * Taken from each successful send reply and passed back on verify.
     */
    private var vType = ""
    private val layoutResId = R.layout.login_activity_email_verify

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initObserver() {
        mViewModel.verifyCodeLiveData.observe(this) { result ->
            handleVerifyCodeResult(result)
        }

        mViewModel.loginResultLiveData.observe(this) { result ->
            handleLoginResult(result)
        }
    }

    override fun initViews() {
        mBindingView.vInputEmail.initInput()
        mBindingView.titleBar.setBackViewVisible(false)
        mBindingView.vInputEmail.setTextChanged(this)
        mBindingView.vInputVerifyCode.setTextChanged(this)
        mBindingView.vInputPictureCode.setTextChanged(this)
        setupChangeLoginModeText(mBindingView.tvChangeLoginMode)
        setupPrivacyText(mBindingView.textPrivacyPolicy)
        setupDebugInfo(mBindingView.textTitle)
    }

    override fun onTextChanged(text: String?) {
        // The picture code counts only when needPictureCode is set; email and verify code must
        // always be non-empty.
        val enabled = !TextUtils.isEmpty(mBindingView.vInputEmail.getEmail())
                && (!needPictureCode || !TextUtils.isEmpty(mBindingView.vInputPictureCode.getPictureCode()))
                && !TextUtils.isEmpty(mBindingView.vInputVerifyCode.getVerifyCode())
        mBindingView.btnVerify.setEnabled(enabled)
    }

    private fun handleVerifyCodeResult(result: VerifyCodeModel) {
        XCProgressHUD.dismiss(this)

        if (result.res) {
            vType = result.vType

            // The picture is refreshed when it is first required or when a new id arrives.
            // Example: pictureCodeId is 0 and a reply needs a code with id 42, so the flag is set,
            // 42 is stored and the image loads. A later reply with 42 again leaves the input and
            // its typed text untouched.
            if ((!needPictureCode && result.needPictureCode)
                || (needPictureCode && result.needPictureCode && pictureCodeId != result.pictureCodeId)) {
                needPictureCode = true
                pictureCodeId = result.pictureCodeId
                pictureUrl = result.pictureUrl
                refreshPictureCode()
            }

            // A reply that needs no picture code starts the countdown. Otherwise there is no
            // countdown, and the toast depends on whether the reply followed a send or refresh.
            if (!result.needPictureCode) {
                mBindingView.vInputVerifyCode.startCountDown()
            } else if (isSendRequested) {
                RendavelToastUtils.showShortRes(R.string.picture_code_hint)
            } else {
                RendavelToastUtils.showShortRes(R.string.picture_code_error)
            }
        } else {
            RendavelToastUtils.showShortToast(result.errorMessage)
        }
    }

    private fun handleLoginResult(result: LoginResultModel) {
        // The HUD from the verify click is closed on every outcome. An empty error message falls
        // back to the generic wrong-code text.
        XCProgressHUD.dismiss(this)
        if (result.res) {
            handleLoginResponse(result.data)
        } else if (TextUtils.isEmpty(result.errorMessage)) {
            RendavelToastUtils.showShortRes(R.string.tips_verify_code_error)
        } else {
            RendavelToastUtils.showShortToast(result.errorMessage)
        }
    }

    @SensorsDataInstrumented
    private fun onVerifyClick(view: View) {
        AndroidPlatformUtil.hideSoftInput(this)
        XCProgressHUD.showWithMessage(this, getString(R.string.login_activity_logging))
        // Cleared so that a picture-code reply arriving after this click shows the error toast,
        // not the hint.
        isSendRequested = false
        mViewModel.tryEmailVerifyCodeLogin(
            mBindingView.vInputEmail.getEmail(),
            mBindingView.vInputVerifyCode.getVerifyCode(),
            vType
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onChangeLoginModeClick(view: View) {
        // Opens the password login route, using the pad variant when PadManager reports pad mode.
        RouterConstants.openRoute(
            this@LoginEmailVerifyCodeActivtiy,
            if (PadManager.getInstance().isPadMode()) "/padlogin/login/email_password/pad" else "/login/email_password"
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSendCodeClick(view: View) {
        if (TextUtils.isEmpty(mBindingView.vInputEmail.getEmail())) {
            RendavelToastUtils.showShortToast(getString(R.string.text_email_invalid))
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }

        // A picture code is demanded only after some reply has required one.
        if (needPictureCode && TextUtils.isEmpty(mBindingView.vInputPictureCode.getPictureCode())) {
            RendavelToastUtils.showShortRes(R.string.picture_code_hint)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }

        // Marks this as a user send. The HUD shown next is dismissed by handleVerifyCodeResult,
        // and the request carries the current picture id and text.
        isSendRequested = true
        XCProgressHUD.show(this)
        mViewModel.sendEmailVerifyCode(
            mBindingView.vInputEmail.getEmail(),
            pictureCodeId,
            mBindingView.vInputPictureCode.getPictureCode()
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onPictureCodeRefresh(view: View) {
        // Resetting the id to zero means any nonzero id in a reply that still needs a code
        // differs, so handleVerifyCodeResult loads a fresh image. The cleared input sends empty
        // text, and no HUD is shown here.
        isSendRequested = true
        pictureCodeId = 0
        mBindingView.vInputPictureCode.clearPictureCode()
        mViewModel.sendEmailVerifyCode(
            mBindingView.vInputEmail.getEmail(),
            pictureCodeId,
            mBindingView.vInputPictureCode.getPictureCode()
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun refreshPictureCode() {
        // Typed text is cleared on every call, so an old answer is never sent with a new picture
        // id.
        mBindingView.vInputPictureCode.clearPictureCode()
        if (needPictureCode) {
            mBindingView.vInputPictureCode.setVisibility(View.VISIBLE)
            mBindingView.vInputPictureCode.setPictureCodeImage(pictureUrl)
        } else {
            mBindingView.vInputPictureCode.setVisibility(View.GONE)
            mBindingView.vInputPictureCode.setPictureCodeImage("")
        }
    }

    override fun registerListeners() {
        mBindingView.btnVerify.setOnClickListener { view -> onVerifyClick(view) }
        mBindingView.tvPasswordLogin.setOnClickListener { view -> onChangeLoginModeClick(view) }
        mBindingView.vInputVerifyCode.setOnSendClickListener { view -> onSendCodeClick(view) }
        // Tapping the picture image asks for a new one through onPictureCodeRefresh.
        mBindingView.vInputPictureCode.setOnPictureCodeImageClickListener{ view ->
            onPictureCodeRefresh(view)
        }
    }

}
