/*
 * Runs the step of a phone-number change where the user enters a texted verification code and,
 * when the server asks for one, a picture code. The start helper packs the caller's values into
 * extras, and initData reads them back into fields. Confirm either changes the number directly
 * with a ticket, or checks the code first and then calls modifyPhoneNumber from
 * onCheckVerifyCodeResult. Resend and picture taps request a new code, and the reply may switch
 * the screen into picture-code mode. The fields needPictureCode, pictureCodeId and sendRequested
 * are shared by these handlers and change as replies arrive.
 */
package com.obvalia.junior.settings

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.account.entity.KVerifyCodeType
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.junior.R
import com.obvalia.junior.databinding.JuniorSettingsActivityModifyPhoneInputVcodeBinding
import com.obvalia.junior.settings.view.OnTextChanged
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class JuniorModifyPhoneInputVCodeActivity :
    BaseBindingActivity<ModifyViewModel, JuniorSettingsActivityModifyPhoneInputVcodeBinding>(),
    OnTextChanged {

    companion object {
        /**
         * The extra keys written here must match the ones initData reads. The caller gets the
         * outcome through requestCode. ticket and securityCodeType may be null, and each then
         * picks the non-security path.
         */
        fun start(
            activity: Activity, countryCode: String, phone: String, password: String,
            needPictureCode: Boolean, pictureCodeId: Long, pictureUrl: String,
            ticket: String?, securityCodeType: String?, requestCode: Int
        ) {
            val intent = Intent(activity, JuniorModifyPhoneInputVCodeActivity::class.java)
            intent.putExtra("code", countryCode)
            intent.putExtra("phone", phone)
            intent.putExtra("password", password)
            intent.putExtra("need_picture_code", needPictureCode)
            intent.putExtra("picture_code_id", pictureCodeId)
            intent.putExtra("picture_code_url", pictureUrl)
            intent.putExtra("ticket", ticket)
            intent.putExtra("securityCodeType", securityCodeType)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Starts from the extra and can be turned on by a server reply. It decides the countdown, the
     * picture view's visibility, when confirm is enabled, and the guards before sending or
     * submitting.
     */
    private var needPictureCode: Boolean = false

    /**
     * Is 0 when no picture is in use, and is reset to 0 on an image tap so the next request does
     * not reuse the old picture.
     */
    private var pictureCodeId: Long = 0L
    private var pictureCodeUrl: String? = null
    private var countryCode: String? = null
    private var phone: String? = null
    private var password: String? = null
    private var ticket: String? = null
    private var securityCodeType: String? = null


    /**
     * Set true by a send tap or an image tap and false by submit. It only decides which toast
     * shows when a reply still needs a picture code.
     */
    private var sendRequested = false


    override fun getLayoutResId(): Int {
        return R.layout.g
    }

    /**
     * Missing extras leave the strings null and fall back to false and 0 for the flag and the id.
     */
    override fun initData(): Boolean {
        countryCode = intent.getStringExtra("code")
        phone = intent.getStringExtra("phone")
        password = intent.getStringExtra("password")
        needPictureCode = intent.getBooleanExtra("need_picture_code", false)
        pictureCodeId = intent.getLongExtra("picture_code_id", 0L)
        pictureCodeUrl = intent.getStringExtra("picture_code_url")
        ticket = intent.getStringExtra("ticket")
        securityCodeType = intent.getStringExtra("securityCodeType")

        return super.initData()
    }

    override fun initObserver() {
        mViewModel.phoneNumberModifiedResult.observe(this) { result ->
            onPhoneModifiedResult(result)
        }

        mViewModel.checkVerifyCodeResult.observe(this) { result ->
            onCheckVerifyCodeResult(result)
        }

        mViewModel.securityVerifyCodeResult.observe(this) { result ->
            onGetVerifyCodeResult(result)
        }
    }

    private fun onPhoneModifiedResult(result: PhoneNumberModifiedTaskResult) {
        if (result.res) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            RendavelToastUtils.showShortToast(result.errorMessage)
        }
    }

    private fun onCheckVerifyCodeResult(result: CheckVerifyCodeTaskResult) {
        if (result.res) {
            // The non-null assertions rely on the code, phone and password extras having been
            // supplied, and on a successful check carrying verifyCode.
            mViewModel.modifyPhoneNumber(countryCode!!, phone!!, password!!, result.verifyCode!!)
        } else {
            if (TextUtils.isEmpty(result.errorMessage)) {
                RendavelToastUtils.showShortRes(R.string.V)
            } else {
                RendavelToastUtils.showLongToast(result.errorMessage)
            }
        }
    }

    override fun initViews() {
        // The countdown starts at once only in plain mode, since no picture code is needed before
        // a code can be sent.
        if (!needPictureCode) mBindingView.verifyCodeView.startCountdown()

        mBindingView.verifyCodeView.setFilters(4)

        // Masks the middle of the number, so "13812345678" becomes "138****5678".
        if (!TextUtils.isEmpty(phone) && phone!!.length > 3) {
            val content = getString(
                R.string.r, phone!!.substring(0, 3)
                        + "****" + phone!!.substring(phone!!.length - 4)
            )
            val phoneStr = phone!!.substring(0, 3) + "****" + phone!!.substring(phone!!.length - 4)
            // Finds the masked number inside the formatted string and colours just that span.
            mBindingView.hintText.text = SpanUtils.applyColor(
                content.indexOf(phoneStr, 0, false), phoneStr.length,
                content, ResourcesUtils.getColor(this, R.color.i)
            )
        } else {
            mBindingView.hintText.text = ""
        }

        // Both inputs report to this activity, so the confirm button is rechecked whenever either
        // one changes.
        mBindingView.verifyCodeView.textChanged = this

        mBindingView.pictureCodeView.textChanged = this

        updateVerifyCodeViews()
    }

    private fun updateVerifyCodeViews() {
        if (needPictureCode) {
            // In picture mode any running countdown is stopped. Both branches load the current
            // picture URL.
            mBindingView.verifyCodeView.finishCountdown()
            mBindingView.pictureCodeView.visibility = View.VISIBLE
            mBindingView.pictureCodeView.setPictureCodeImage(pictureCodeUrl)
        } else {
            mBindingView.pictureCodeView.visibility = View.GONE
            mBindingView.pictureCodeView.setPictureCodeImage(pictureCodeUrl)
        }
    }

    override fun onTextChanged(text: String) {
        // Confirm is enabled only with a verify code and, in picture mode, a picture code. For
        // example, code "1234" with an empty picture code in picture mode gives disabled.
        mBindingView.confirmButton.isEnabled = !TextUtils.isEmpty(mBindingView.verifyCodeView.getVerifyCode())
                && (!needPictureCode
                || !TextUtils.isEmpty(mBindingView.pictureCodeView.pictureCode))
    }

    override fun registerListeners() {
        mBindingView.confirmButton.setOnClickListener {
            onSubmitClick(it)
        }

        mBindingView.pictureCodeView.setOnPictureCodeImageClickListener {
            onPictureCodeImageClick(it)
        }

        mBindingView.verifyCodeView.setOnSendClickListener {
            onSendVerifyCodeClick(it)
        }
    }

    private fun onGetVerifyCodeResult(result: GetVerifyCodeTaskResult) {
        // Hides the progress shown by onSendVerifyCodeClick. An image tap requests without showing
        // it.
        XCProgressHUD.dismiss(this)
        if (result.res) {
            // Show or refresh the picture code when the server asks for a new one
            if ((!needPictureCode && result.needPictureCode)
                || (result.needPictureCode && needPictureCode && result.pictureCodeId != pictureCodeId)
            ) {
                needPictureCode = result.needPictureCode
                pictureCodeId = result.pictureCodeId
                pictureCodeUrl = result.pictureUrl
                updateVerifyCodeViews()
            }

            // With no picture needed the code counts as sent, so the hint is updated, the old
            // input is cleared and the countdown restarts.
            if (!result.needPictureCode) {
                val s =
                    activity?.getString(R.string.q, PhoneNumberUtil.formatPhoneNumber(phone))
                mBindingView.countdownText.text = s
                mBindingView.verifyCodeView.clearVerifyCode()
                mBindingView.verifyCodeView.startCountdown()
            } else if (sendRequested) {
                RendavelToastUtils.showLongRes(R.string.x)
            } else {
                RendavelToastUtils.showLongRes(R.string.w)
            }
        } else {
            RendavelToastUtils.showShortToast(result.errorMessage)
        }
    }

    private fun onSubmitClick(v: View?) {
        sendRequested = false
        submitVerifyCode()
    }

    private fun onPictureCodeImageClick(v: View?) {
        sendRequested = true
        // Clearing the id and the typed picture code makes requestVerifyCode ask for a fresh
        // picture.
        pictureCodeId = 0
        mBindingView.pictureCodeView.clearPictureCode()
        requestVerifyCode()
    }

    private fun onSendVerifyCodeClick(v: View?) {
        // In picture mode nothing is requested until a picture code is typed.
        if (needPictureCode && TextUtils.isEmpty(mBindingView.pictureCodeView.pictureCode)) {
            RendavelToastUtils.showLongRes(R.string.x)
            return
        }

        sendRequested = true
        XCProgressHUD.show(this)
        requestVerifyCode()
    }

    private fun requestVerifyCode() {
        // A non-empty securityCodeType chooses the security request. Otherwise the request uses
        // the modify-phone code type.
        if (!TextUtils.isEmpty(securityCodeType)) {
            mViewModel.getVerifyCodeWithSecurity(
                countryCode, securityCodeType, phone, pictureCodeId, mBindingView.pictureCodeView.pictureCode
            )
        } else {
            mViewModel.getVerifyCode(
                countryCode, phone, KVerifyCodeType.kModifyPhoneNumber, pictureCodeId,
                mBindingView.pictureCodeView.pictureCode
            )
        }
    }

    private fun submitVerifyCode() {
        if (needPictureCode && TextUtils.isEmpty(mBindingView.pictureCodeView.pictureCode)) {
            RendavelToastUtils.showLongRes(R.string.x)
            return
        }

        val text = mBindingView.verifyCodeView.getVerifyCode()
        // Strips spaces and control characters at both ends, such as those at or below ' '.
        val str = text.trim { it <= ' ' }.toString()

        // A non-empty ticket skips the separate check. Without one the check runs first, and the
        // change follows in onCheckVerifyCodeResult.
        if (!TextUtils.isEmpty(ticket)) {
            mViewModel.modifyPhoneNumberWithSecurity(
                countryCode, phone, password, str, ticket
            )
        } else {
            mViewModel.checkVerifyCode(
                countryCode, phone, str, KVerifyCodeType.kModifyPhoneNumber
            )
        }
    }

}
