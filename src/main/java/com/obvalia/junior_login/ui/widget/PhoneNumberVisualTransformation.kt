/*
 * Formats phone input for display. For country code "86" it spaces the digits as 3-4-4 and
 * supplies an offset mapping so that cursor and selection positions convert between the raw and
 * spaced text. Any other code passes the text through unchanged. Equality and hash use only the
 * country code, so instances with the same code count as the same transformation.
 */
package com.obvalia.junior_login.ui.widget

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class PhoneNumberVisualTransformation(private val countryCode: String) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        // Identity is correct here because the shown text is the input itself.
        if (countryCode != "86") {
            return TransformedText(text, OffsetMapping.Identity)
        }

        // Groups the digits as 3-4-4 by inserting spaces before the 4th and 8th characters
        val trimmed = buildString {
            var spaceCount = 0
            text.text.forEach {
                // A space appears only once a 4th or 8th character exists, so "1381" shows as "138
                // 1" while "138" stays unspaced.
                if (spaceCount == 3 || spaceCount == 7) {
                    append(" ")
                }
                append(it)
                spaceCount++
            }
        }

        val phoneNumberOffsetTransformer = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                var force = offset
                // Offset 8 maps to 10, past both spaces, and offset 4 maps to 5. Offset 3 stays 3,
                // which leaves the cursor before the first space.
                if (offset > 7) {
                    force += 2
                } else if (offset > 3) {
                    force += 1
                }
                return force
            }

            // This subtracts one above 3 and two above 8, so 13 maps back to 11.
            override fun transformedToOriginal(offset: Int): Int {
                var force = offset
                if (offset > 8) {
                    force -= 2
                } else if (offset > 3) {
                    force -= 1
                }
                return force
            }
        }

        return TransformedText(AnnotatedString(trimmed), phoneNumberOffsetTransformer)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhoneNumberVisualTransformation) return false
        return countryCode == other.countryCode
    }

    override fun hashCode(): Int {
        return countryCode.hashCode()
    }

    companion object
}
