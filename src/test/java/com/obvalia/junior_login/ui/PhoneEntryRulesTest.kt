/*
 * Checks two plain rules without a device: tablet layout chosen from the screen size, and how a
 * typed phone number is spaced together with the cursor offset mapping.
 */
package com.obvalia.junior_login.ui

import androidx.compose.ui.text.AnnotatedString
import com.obvalia.junior_login.ui.widget.PhoneNumberVisualTransformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules the phone sign-in screen rests on: its tablet layout and how it shows the number. */
class PhoneEntryRulesTest {

    @Test
    fun theSmallerSideDecidesTabletLayoutAndNoSizeMeansPhone() {
        // 1024 x 600 counts as a tablet, 411 x 891 does not, and a zero side falls back to phone.
        assertTrue(LoginScreenAdaptation.isTablet(1024, 600))
        assertFalse(LoginScreenAdaptation.isTablet(411, 891))
        assertFalse(LoginScreenAdaptation.isTablet(0, 800))
    }

    @Test
    fun chineseNumbersShowAs3_4_4AndOtherCodesAsTyped() {
        val shown = PhoneNumberVisualTransformation("86").filter(AnnotatedString("13812345678"))
        assertEquals("138 1234 5678", shown.text.text)
        // Two spaces are added, so offset 11 maps to 13. Transformed offset 8, just after "138
        // 1234", maps back to original offset 7.
        assertEquals(13, shown.offsetMapping.originalToTransformed(11))
        assertEquals(7, shown.offsetMapping.transformedToOriginal(8))

        val other = PhoneNumberVisualTransformation("65").filter(AnnotatedString("91234567"))
        assertEquals("91234567", other.text.text)
    }
}
