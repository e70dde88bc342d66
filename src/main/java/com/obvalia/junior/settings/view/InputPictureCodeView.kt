/*
 * A compound input row for a picture code: it inflates a data-bound layout that holds an edit
 * text, an underline and an image, and it exposes the entered code. Focus changes recolor the
 * underline. The text watcher removes spaces and forwards only space-free text to textChanged.
 * Callers load the image from a URL and attach their own click listener to it.
 */
package com.obvalia.junior.settings.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import cn.cydevex.ResourcesUtils

import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.junior.R
import com.obvalia.junior.databinding.LoginViewInputPictureCodeBinding

class InputPictureCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding: LoginViewInputPictureCodeBinding

    /**
     * Both underline colors are read once at construction, and focus changes only switch between
     * them.
     */
    private var focusedColor: Int = ResourcesUtils.getColor(context, R.color.underline_focused)
    private var unfocusedColor: Int = ResourcesUtils.getColor(context, R.color.underline_normal)

    private var focused = false

    var textChanged: OnTextChanged? = null

    init {
        // The layout is inflated with attachToRoot set to true, so it becomes this FrameLayout's
        // child. The cast assumes the layout produces LoginViewInputPictureCodeBinding.
        binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context),
            R.layout.login_view_input_picture_code, this, true
        ) as LoginViewInputPictureCodeBinding
        binding.codeEditText.setOnFocusChangeListener { view, hasFocus ->
            onFocusChanged(view, hasFocus)
        }
        binding.codeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Spaces are stripped; setText triggers this watcher again with the cleaned text
                if (s != null && s.toString().contains(" ")) {
                    // selectionEnd is clamped into 0..length so that subSequence cannot go out of
                    // range.
                    val end = binding.codeEditText.selectionEnd.coerceIn(0, s.length)
                    // The cursor moves left by the number of spaces before it. For example, "ab c
                    // d" with the cursor at 6 has two spaces before it, so the cursor becomes 4,
                    // the end of "abcd".
                    val cursor = end - s.subSequence(0, end).count { it == ' ' }
                    binding.codeEditText.setText(s.toString().replace(" ", ""))
                    // This runs after setText, which resets the cursor. The cursor value never
                    // exceeds the length of the cleaned text.
                    binding.codeEditText.setSelection(cursor)
                } else {
                    // Listeners therefore never see text that contains spaces, and a null Editable
                    // is reported as an empty string.
                    textChanged?.onTextChanged(s?.toString() ?: "")
                }
            }
        })
    }

    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        focused = hasFocus
        if (hasFocus) {
            binding.pictureCodeLine.setBackgroundColor(focusedColor)
        } else {
            binding.pictureCodeLine.setBackgroundColor(unfocusedColor)
        }
    }

    fun clearPictureCode() {
        // This goes through the watcher, so textChanged receives an empty string.
        binding.codeEditText.setText("")
    }

    val pictureCode: String
        get() = binding.codeEditText.text.toString().trim()

    fun setOnPictureCodeImageClickListener(listener: View.OnClickListener) {
        binding.pictureCodeImage.setOnClickListener(listener)
    }

    fun setPictureCodeImage(url: String?) {
        // url is passed through unchanged, null included, and how null is shown depends on the
        // image loader.
        ImageLoadUtil.instance.imageLoader.displayImage(url, binding.pictureCodeImage)
    }

}
