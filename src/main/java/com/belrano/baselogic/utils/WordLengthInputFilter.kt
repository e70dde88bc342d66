/*
 * Limits a text field to maxLength as measured by FormatUtils.getWordLength. The whole insertion
 * is accepted when the resulting text fits; otherwise the filter keeps the longest prefix of the
 * insertion that still fits.
 */
package com.belrano.baselogic.utils

import android.text.InputFilter
import android.text.Spanned
import com.obvalia.utils.FormatUtils

class WordLengthInputFilter(private val maxLength: Int) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Builds the text the field would hold after the edit by replacing dest[dstart, dend) with
        // the inserted range.
        val destText = dest?.replaceRange(
            dstart,
            dend,
            source?.subSequence(start, end) ?: ""
        )
        if (FormatUtils.getWordLength(destText) <= maxLength) {
            return source?.subSequence(start, end) ?: ""
        } else {
            if (source.isNullOrEmpty()) return ""
            for (i in start..end) {
                if (FormatUtils.getWordLength(
                        dest?.replaceRange(
                            dstart,
                            dend,
                            source.subSequence(
                                start,
                                i
                            )
                        )
                    ) > maxLength
                ) {
                    // The first i whose prefix overflows means that the prefix ending before i - 1
                    // is the longest one that fits: if a one-character prefix fits and a
                    // two-character one does not, one character is kept. maxOf handles i == start,
                    // where even an empty insertion overflows, and returns nothing.
                    return source.subSequence(start, maxOf(start, i - 1))
                } else if (i == end) {
                    return ""
                }
            }
        }
        return ""
    }
}
