/*
 * A compound input row for a verification code, with a send button that locks into a 60-second
 * countdown. The layout is inflated into this FrameLayout, and the underline follows the edit
 * text's focus. Spaces are removed before text reaches textChanged, and input is capped at 4
 * characters unless setFilters changes the limit. Callers start the countdown after sending a
 * code. finishCountdown, or detaching from the window, ends the countdown early and restores the
 * button.
 */
package com.obvalia.junior.settings.view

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
import androidx.databinding.ViewDataBinding

import cn.cydevex.ResourcesUtils

import com.obvalia.junior.R
import com.obvalia.junior.databinding.LoginViewInputVerifyCodeBinding

class InputVerifyCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding: LoginViewInputVerifyCodeBinding

    private var focusedColor: Int = ResourcesUtils.getColor(context, R.color.underline_focused)
    private var unfocusedColor: Int = ResourcesUtils.getColor(context, R.color.underline_normal)

    private var focused = false

    var textChanged: OnTextChanged? = null
    /**
     * Set to true on each tick and to false on finish. onDetachedFromWindow uses it to decide
     * whether to reset the button.
     */
    private var counting = false

    private val countDownTimer: CountDownTimer
    private val defaultButtonText: String

    init {
        // Read first because the timer callbacks build the button label from it.
        defaultButtonText = context.getString(R.string.send_verify_code)
        binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context),
            R.layout.login_view_input_verify_code, this, true
        ) as LoginViewInputVerifyCodeBinding
        binding.codeEditText.setOnFocusChangeListener { view, hasFocus ->
            onFocusChanged(
                view,
                hasFocus
            )
        }
        binding.codeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Spaces are stripped; setText triggers this watcher again with the cleaned text
                if (s != null && s.toString().contains(" ")) {
                    binding.codeEditText.setText(s.toString().replace(" ", ""))
                } else {
                    textChanged?.onTextChanged(s?.toString() ?: "")
                }
            }
        })
        // Runs for 60000 ms with 1000 ms ticks, and the same timer object is reused for every
        // countdown.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                counting = true
                // The send button stays unclickable while counting, so further sends are blocked
                // until onFinish.
                binding.sendCodeText.isClickable = false
                binding.sendCodeText.setTextColor(
                    resources.getColor(R.color.verify_code_counting)
                )
                // Integer division truncates. For example, 45300 ms left shows the default text
                // followed by (45).
                binding.sendCodeText.text =
                    defaultButtonText + "(" + millisUntilFinished / 1000 + ")"
            }

            override fun onFinish() {
                counting = false
                binding.sendCodeText.isClickable = true
                binding.sendCodeText.setTextColor(
                    resources.getColor(R.color.verify_code_send)
                )
                binding.sendCodeText.text = defaultButtonText
            }
        }
        // Default cap of 4 characters.
        binding.codeEditText.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(4)
        )
    }

    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        focused = hasFocus
        if (hasFocus) {
            binding.underlineView.setBackgroundColor(focusedColor)
        } else {
            binding.underlineView.setBackgroundColor(unfocusedColor)
        }
    }

    fun finishCountdown() {
        // cancel stops further ticks but does not call onFinish. onFinish is called directly so
        // the button is re-enabled and relabeled.
        countDownTimer.cancel()
        countDownTimer.onFinish()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Resets the button only when a countdown is running.
        if (counting) {
            finishCountdown()
        }
    }

    fun clearVerifyCode() {
        binding.codeEditText.setText("")
    }

    fun getVerifyCode(): String {
        return binding.codeEditText.text.toString().trim()
    }

    fun startCountdown() {
        // Cancelling first makes a running countdown restart from the full 60 seconds.
        countDownTimer.cancel()
        countDownTimer.start()
    }

    fun setFilters(length: Int) {
        // Replaces the whole filter array, including the default 4-character limit.
        binding.codeEditText.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(length)
        )
    }

    fun setOnSendClickListener(listener: View.OnClickListener) {
        // setOnClickListener also makes the view clickable, so calling it during a countdown
        // re-enables the button until the next tick.
        binding.sendCodeText.setOnClickListener(listener)
    }
}
