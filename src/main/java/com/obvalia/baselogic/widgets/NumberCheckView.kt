/*
 * A three-digit check: three random targets are shown as Chinese numerals, and the user must tap
 * the matching keys 1 to 9 in order. Each tap is stored in inputs and echoed in the next input
 * slot. On the third tap the sequence is compared. callback gets true on a match, or false after a
 * vibration and a delayed clear of the inputs. All child views are built in init, and the !!
 * lookups throw if the ids c0, b0 or u are missing from layout X.
 */
package com.obvalia.baselogic.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import cn.cydevex.ResourcesUtils

import com.google.android.flexbox.FlexboxLayout
import com.obvalia.talk.baselogic.R
import com.obvalia.utils.extension.createMarginLayoutParams
import com.obvalia.utils.extension.createRelativeLayoutParams
import com.obvalia.utils.extension.createStateDrawable
import com.obvalia.utils.extension.createTextView
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getDrawable2
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.utils.extension.setTextSizeSp

import java.util.Random

class NumberCheckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked once per completed three-digit attempt, with whether it matched.
     */
    var callback: ((success: Boolean) -> Unit)? = null

    /**
     * Holds values 0 to 8; a target t is shown as chineseDigits[t] and is matched by key t + 1.
     */
    private val targetSequence: ArrayList<Int> = ArrayList()
    private val inputs = ArrayList<Int>()
    private val chineseDigits = arrayOf("壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖")
    private val hintRow: LinearLayout
    private val inputRow: LinearLayout
    private val keypad: FlexboxLayout

    init {
        orientation = VERTICAL
        inflate(context, R.layout.X, this)
        hintRow = findViewById<LinearLayout>(R.id.c0)!!
        inputRow = findViewById<LinearLayout>(R.id.b0)!!
        keypad = findViewById<FlexboxLayout>(R.id.u)!!

        // nextInt(9) yields 0 to 8, which is exactly the index range of chineseDigits.
        repeat(3) { targetSequence.add(Random().nextInt(9)) }
        val size = dpToPx(25)
        val margin = dpToPx(19)

        repeat(3) {
            val params = createMarginLayoutParams(size, -2).apply {
                // Only the first two boxes get a right margin, so no gap trails the last one.
                if (it < 2) rightMargin = margin
            }
            hintRow.addView(createTextView(24, layoutParams = params))
        }

        repeat(3) {
            val number = targetSequence[it]
            val chinese = chineseDigits[number]
            hintRow.setHintText(it, chinese)
        }

        // 输入行
        repeat(3) {
            val input = createDigitView().apply {
                this.includeFontPadding = false
                val emptyDrawable = getDrawable2(R.drawable.t)
                background = emptyDrawable
                gravity = Gravity.CENTER
                // The empty-slot drawable shows only while the slot has no text; once a digit
                // appears the background is removed.
                addTextWatcher { setupEmptyBackground(this@apply, emptyDrawable, this) }
                setTextColorRes(R.color.k)
                setTextSizeSp(24)
                layoutParams.width = size
                layoutParams.height = size
            }

            // The last slot keeps the params sized above; the first two are replaced so they can
            // carry the right margin.
            if (it < 2) {
                input.layoutParams = createMarginLayoutParams(size, size).apply {
                    rightMargin = margin
                }
            }

            inputRow.addView(input)
        }

        // 键盘
        repeat(9) {
            (keypad.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = keypad.dpToPx(8)
                bottomMargin = keypad.dpToPx(4)
                leftMargin = keypad.dpToPx(25)
                rightMargin = keypad.dpToPx(25)
            }

            val keyContainer = RelativeLayout(context)
            val number = it + 1
            val numberString = number.toString()

            val key = createDigitView().apply {
                background = createStateDrawable(
                    MGradientDrawable(ResourcesUtils.getColor2(context, R.color.k), dpToPx(12)),
                    MGradientDrawable(ResourcesUtils.getColor2(context, R.color.k), dpToPx(12))
                )
                text = numberString
                setOnClickListener { onDigitPressed(this@NumberCheckView, number, it) }
                layoutParams = createRelativeLayoutParams(height = -1).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }
            keyContainer.addView(key)

            // Each key takes 26.6% of the row and each spacer 10%, so three keys plus two spacers
            // use 99.8%. The flexbox therefore wraps after every third key, giving a 3x3 pad.
            keypad.addView(keyContainer, FlexboxLayout.LayoutParams(-1, -2).apply {
                flexBasisPercent = 0.266f
                topMargin = keypad.dpToPx(12)
                height = keypad.dpToPx(52)
            })

            // Spacers follow keys in columns 0 and 1 only (it % 3 is 0 or 1), so no spacer ends a
            // row.
            if (it % 3 < 2) {
                val space = Space(context).apply {
                    layoutParams = FlexboxLayout.LayoutParams(-1, -2).apply {
                        flexBasisPercent = 0.1f
                        height = keypad.dpToPx(1)
                    }
                }
                keypad.addView(space)
            }
        }
    }

    private fun createDigitView(): TextView {
        return createTextView(
            24,
            R.color.r
        )
    }

    private fun LinearLayout.setHintText(index: Int, chinese: String) {
        // Indexes of 3 or more are ignored, so taps beyond the third leave the views unchanged.
        if (index < 3) {
            (getChildAt(index) as? TextView)?.text = chinese
        }
    }

    private fun clearInputs() {
        for (i in 0 until inputRow.childCount) {
            (inputRow.getChildAt(i) as? TextView)?.text = ""
        }
    }

    private fun addInput(number: Int) {
        inputs.add(number)

        // The comparison runs only when the third digit arrives.
        if (inputs.size == 3) {
            if (isSequenceMatched()) {
                callback?.invoke(true)
            } else {
                vibrateAndReset()
                callback?.invoke(false)
            }
        }
    }

    private fun vibrateAndReset() {
        // The clear waits 300 ms, so the wrong third digit stays visible while the phone vibrates.
        inputRow.postDelayed({ resetAfterError(this) }, 300)
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Waits 0 ms, then vibrates for 500 ms; a repeat index of -1 plays the pattern once.
        vibrator.vibrate(longArrayOf(0, 500), -1)
    }

    private fun isSequenceMatched(): Boolean {
        // Example: targets [2, 0, 8] show 叁 壹 玖. Inputs [3, 1, 9] match because each input minus 1
        // equals the target at its position.
        return inputs.size == 3 && inputs.foldIndexed(true) { index, acc, number ->
            acc && targetSequence.getOrNull(index)?.let { it == number - 1 } == true
        }
    }

    companion object {
        private fun setupEmptyBackground(et: TextView, emptyDrawable: Drawable, text: _TextWatcher) {
            // The listener is set on the watcher, so every text change re-checks whether the slot
            // is empty.
            text.setOnTextChangedListener { c, _, _, _ -> et.background = if (c.isNullOrEmpty()) emptyDrawable else null }
        }

        private fun onDigitPressed(checkView: NumberCheckView, number: Int, key: View) {
            // The digit is added before it is echoed, so inputs.size - 1 is the slot for the digit
            // just pressed.
            checkView.addInput(number)
            with(checkView) {
                inputRow.setHintText(inputs.size - 1, number.toString())
            }
        }

        private fun resetAfterError(checkView: NumberCheckView) {
            repeat(3) {
                checkView.inputs.clear()
                checkView.clearInputs()
            }
        }
    }
}
