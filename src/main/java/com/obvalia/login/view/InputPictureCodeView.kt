/*
 * A custom field for an image verification code. It removes typed spaces while keeping the cursor
 * in place, reports edits to an optional OnTextChanged listener, and colours a bottom line by
 * focus. It also shows the code image from a URL through the shared image loader, and image clicks
 * go to a listener set by the caller.
 */
package com.obvalia.login.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.login.R
import com.obvalia.login.databinding.LoginViewInputPictureCodeBinding

class InputPictureCodeView @JvmOverloads constructor(
    context: Context, args: AttributeSet?
) : FrameLayout(context, args) {

    private val binding: LoginViewInputPictureCodeBinding

    private val focusedColor = ResourcesUtils.getColor(context, R.color.c_32d1ff)
    private val unfocusedColor = ResourcesUtils.getColor(context, R.color.color_d0)
    private var focused: Boolean = false
    private var textChangedListener: OnTextChanged? = null
    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.login_view_input_picture_code, this, true
        )
        binding.etPictureCode.setOnFocusChangeListener { v, hasFocus ->
            updateFocusColor(v, hasFocus)
        }
        binding.etPictureCode.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.toString().contains(" ")) {
                    // The end is clamped to the text length. The cursor then moves left by the
                    // number of spaces before it: for "ab c" with the cursor at 4, one space
                    // precedes it, so after setText("abc") the cursor goes to 3.
                    val end = binding.etPictureCode.selectionEnd.coerceIn(0, s.length)
                    val cursor = end - s.subSequence(0, end).count { it == ' ' }
                    // setText calls this watcher again without spaces, so the listener only hears
                    // the cleaned text.
                    binding.etPictureCode.setText(s.toString().replace(" ", ""))
                    binding.etPictureCode.setSelection(cursor)
                } else {
                    textChangedListener?.onTextChanged(s?.toString() ?: "")
                }
            }

        })
    }

    /**
     * 获取图片验证码
     */
    fun getPictureCode(): String {
        return binding.etPictureCode.text.toString().trim()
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

    fun clearPictureCode() {
        // This also goes through the watcher, so the listener is told of the empty text.
        binding.etPictureCode.setText("")
    }

    fun setOnPictureCodeImageClickListener(listener: OnClickListener) {
        binding.imgPictureCode.setOnClickListener(listener)
    }

    fun setPictureCodeImage(url: String?) {
        ImageLoadUtil.instance.imageLoader.displayImage(url, binding.imgPictureCode)
    }
}
