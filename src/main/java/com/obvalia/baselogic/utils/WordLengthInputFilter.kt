/*
 * Limits input by display width, as measured by FormatUtils.getDisplayWidth, instead of by
 * character count. It measures the text the edit would produce, and if that is too wide it keeps
 * only the longest leading part of the inserted text that still fits.
 */
package com.obvalia.baselogic.utils

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import com.obvalia.utils.FormatUtils

class WordLengthInputFilter(private val maxLength: Int) : InputFilter {
    override fun filter(
        source: CharSequence?, start: Int, end: Int, dest: Spanned?,
        dstart: Int, dend: Int
    ): CharSequence? {

        val input = dest?.replaceRange(dstart, dend, source?.subSequence(start, end) ?: "") // 获取即将输入得字符

        val count = FormatUtils.getDisplayWidth(input)

        if (count <= maxLength) {
            return source?.subSequence(start, end) ?: ""
        }

        // Deletions and empty replacements pass through, even when the remaining text is still too
        // wide.
        if (TextUtils.isEmpty(source)) {
            return ""
        }


        for (index in start..end) {

            val input = dest?.replaceRange(dstart, dend, source?.subSequence(start, index) ?: "")

            // 得到新字符串的长度
            val count = FormatUtils.getDisplayWidth(input)

            // 判断新字符串的长度是否超过限制
            if (count > maxLength) {

                // 将截取后的字符串去除新添加的字符串，重新截取
                return if (source != null) {
                    // The prefix ending before index fit on the previous pass. For example, if
                    // adding the third inserted char overflows, the first two are kept, and if
                    // nothing fits the result is empty.
                    source.subSequence(start, maxOf(start, index - 1))
                } else {
                    ""
                }
            }

            if (index == end) {
                break
            }
        }

        return ""
    }
}
