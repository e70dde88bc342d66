/*
 * A custom email field that inflates its layout, keeps spaces out of the text, shows a clear icon
 * only while there is text, and colours a bottom line by focus. Edits flow through a TextWatcher
 * that strips spaces and then notifies the optional OnTextChanged listener. The focus listener,
 * initInput and showInputError all write the bottom line colour, so whichever runs last decides
 * it.
 */
package com.obvalia.login.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.login.R
import com.obvalia.login.databinding.LoginViewInputEmailBinding

class InputEmailView @JvmOverloads constructor(
    context: Context, args: AttributeSet?
) : FrameLayout(context, args) {

    private val binding: LoginViewInputEmailBinding

    private val focusedColor = ResourcesUtils.getColor(context, R.color.c_32d1ff)
    private val unfocusedColor = ResourcesUtils.getColor(context, R.color.color_d0)
    private var focused: Boolean = false
    private var textChangedListener: OnTextChanged? = null
    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.login_view_input_email, this, true
        )
        binding.etEmail.setOnFocusChangeListener { v, hasFocus ->
            updateFocusColor(v, hasFocus)
        }
        binding.etEmail.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Stripping spaces with setText fires this watcher again with the cleaned text, which
            // then takes the else branch. So the listener and clear icon are only updated for text
            // without spaces: typing "a b" reports "ab".
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.toString().contains(" ")) {
                    binding.etEmail.setText(s.toString().replace(" ", ""))
                } else {
                    textChangedListener?.onTextChanged(s?.toString() ?: "")
                    binding.imgClear.visibility = if (TextUtils.isEmpty(s.toString())) GONE else VISIBLE
                }
            }

        })
        // Clearing with setText("") goes through the watcher, which hides the icon and reports an
        // empty string to the listener.
        binding.imgClear.setOnClickListener {
            binding.etEmail.setText("")
            SensorsDataAutoTrackHelper.E(it)
        }
    }

    /**
     * 获取email
     */
    fun getEmail(): String {
        // trim also drops tabs or line breaks at the ends, which the watcher does not strip.
        return binding.etEmail.text.toString().trim()
    }

    fun setTextChanged(listener: OnTextChanged?) {
        textChangedListener = listener
    }

    fun getTextChanged(): OnTextChanged? {
        return textChangedListener
    }

    fun setEmail(str: String?) {
        // Null or empty input is ignored, so this cannot clear the field; the clear icon does
        // that.
        if (TextUtils.isEmpty(str)) {
            return
        }
        binding.etEmail.setText(str)
    }

    /**
     * 隐藏邮箱标题
     */
    fun hideClearIcon() {
        binding.tvEmailTitle.visibility = View.GONE
    }

    /**
     * 请求email焦点
     */
    fun requestEmailFocus() {
        binding.etEmail.requestFocus()
    }

    /**
     * Puts the field in its starting state: the clear icon only while there is text, and the bottom
     * line in the colour of the field's focus.
     */
    fun initInput() {
        binding.imgClear.visibility = if (TextUtils.isEmpty(binding.etEmail.text)) GONE else VISIBLE
        updateFocusColor(binding.etEmail, binding.etEmail.hasFocus())
    }

    /**
     * Marks the input as wrong: the field takes the focus and its bottom line turns red until the
     * focus changes again.
     */
    fun showInputError() {
        // Focus is requested first. If focus moves into the field, the focus listener paints the
        // focused colour, and the red set next overrides it.
        binding.etEmail.requestFocus()
        binding.viewPwdBottomLine.setBackgroundColor(ResourcesUtils.getColor(context, R.color.main_red))
    }

    private fun updateFocusColor(v: View?, hasFocus: Boolean) {
        focused = hasFocus
        if (hasFocus) {
            binding.viewPwdBottomLine.setBackgroundColor(focusedColor)
        }else{
            binding.viewPwdBottomLine.setBackgroundColor(unfocusedColor)
        }
    }

}
