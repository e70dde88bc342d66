/*
 * A custom verification code field with a send button that locks during a 60 second countdown. The
 * TextWatcher strips spaces and notifies the optional OnTextChanged listener, and a length filter
 * caps input at 4 characters unless setFilters changes it. The focus listener colours the bottom
 * line. startCountDown drives the timer: its ticks disable and relabel the send button, and its
 * finish restores it. Detaching from the window while counting ends the countdown early in the
 * same way.
 */
package com.obvalia.login.view

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import com.obvalia.login.R
import com.obvalia.login.databinding.LoginViewInputVerifyCodeBinding

class InputVerifyCodeView @JvmOverloads constructor(
    context: Context, args: AttributeSet?
) : FrameLayout(context, args) {

    private val binding: LoginViewInputVerifyCodeBinding

    private val focusedColor = ResourcesUtils.getColor(context, R.color.c_32d1ff)
    private val unfocusedColor = ResourcesUtils.getColor(context, R.color.color_d0)
    private val resendText = context.getString(R.string.resend)
    private var focused: Boolean = false
    private var textChangedListener: OnTextChanged? = null
    private var counting = false
    /**
     * Ticks every 1000 ms for 60000 ms. The shown seconds use integer division, so with 4999 ms
     * left the button reads the resend text followed by "(4)".
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            counting = false
            binding.tvSend.isClickable = true
            binding.tvSend.setTextColor(resources.getColor(R.color.default_button_color))
            binding.tvSend.text = resendText
        }

        override fun onTick(millisUntilFinished: Long) {
            counting = true
            binding.tvSend.isClickable = false
            binding.tvSend.setTextColor(resources.getColor(R.color.c_b6))
            binding.tvSend.text = "$resendText(${millisUntilFinished / 1000})"
        }

    }

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.login_view_input_verify_code, this, true
        )
        binding.etVerifyCode.setOnFocusChangeListener { v, hasFocus ->
            updateFocusColor(v, hasFocus)
        }
        binding.etVerifyCode.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.toString().contains(" ")) {
                    // setText runs this watcher again with the cleaned text, so the listener only
                    // sees it without spaces. The cursor position is not restored here.
                    binding.etVerifyCode.setText(s.toString().replace(" ", ""))
                } else {
                    textChangedListener?.onTextChanged(s?.toString() ?: "")
                }
            }

        })
        // Assigning filters replaces the whole array, so any filters from the layout are dropped.
        // setFilters later replaces this one the same way.
        binding.etVerifyCode.filters = arrayOf(InputFilter.LengthFilter(4))
    }

    /**
     * 获取验证码
     */
    fun getVerifyCode(): String {
        return binding.etVerifyCode.text.toString().trim()
    }

    fun startCountDown() {
        // Cancelling first means a repeat call restarts from the full 60 seconds.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (counting) {
            // cancel does not call onFinish, so it is called by hand to restore the send button's
            // colour, text and clickability.
            countDownTimer.cancel()
            countDownTimer.onFinish()
        }
    }

    fun setTextChanged(listener: OnTextChanged?) {
        textChangedListener = listener
    }

    fun getTextChanged(): OnTextChanged? {
        return textChangedListener
    }

    private fun updateFocusColor(v: View?, hasFocus: Boolean) {
        focused = hasFocus
        if (hasFocus) {
            binding.viewPwdBottomLine.setBackgroundColor(focusedColor)
        }else{
            binding.viewPwdBottomLine.setBackgroundColor(unfocusedColor)
        }
    }

    fun setFilters(id: Int) {
        binding.etVerifyCode.filters = arrayOf(InputFilter.LengthFilter(id))
    }

    fun setOnSendClickListener(listener: OnClickListener) {
        binding.tvSend.setOnClickListener(listener)
    }
}
