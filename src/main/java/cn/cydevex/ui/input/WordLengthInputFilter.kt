package cn.cydevex.ui.input

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

import com.obvalia.utils.FormatUtils

open class WordLengthInputFilter(private val maxLength: Int) : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Builds the text the field would hold after the edit, so the width check covers the whole
        // result and not just the inserted part.
        val destText = dest?.replaceRange(dstart, dend, source?.subSequence(start, end) ?: "")
        if (FormatUtils.getDisplayWidth(destText) <= maxLength) {
            return source?.subSequence(start, end) ?: ""
        }

        // Over the limit with nothing to insert: keep dest as it is by accepting no characters.
        if (TextUtils.isEmpty(source)) {
            return ""
        }

        // Grows the inserted prefix one char at a time; the first prefix that overflows means the
        // previous one is the longest that fits. With i == start nothing fits, so none is accepted.
        for (i in start..end) {
            val sourceText = dest?.replaceRange(dstart, dend, source?.subSequence(start, i) ?: "")
            if (FormatUtils.getDisplayWidth(sourceText) > maxLength) {
                return source?.subSequence(start, maxOf(start, i - 1)) ?: ""
            }
        }

        return ""
    }
}
